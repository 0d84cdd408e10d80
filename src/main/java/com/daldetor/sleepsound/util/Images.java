/*
 * Loads a URL or drawable resource into an ImageView through Glide. Three loaders apply rounded
 * corners with radius 5 px and a margin of 8 dp converted by Display.dpToPx, and the fourth crops
 * the image to a centered square. The context and view are wrapped in weak references but
 * dereferenced at once, so each call uses them directly.
 */
package com.daldetor.sleepsound.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class Images {

    public static final void loadImage(Context context, String url, ImageView image) throws Exception {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        // Failures while building the request are printed and swallowed, so the view keeps its
        // previous content.
        try {
            Glide.with(weakReference.get())
                    .load(url)
                    .transform(new RoundedCornersTransformation(5, Display.dpToPx(context, 8)))
                    .into(new WeakReference<>(image).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * skipMemoryCache(true) keeps the decoded resource out of Glide's memory cache, so each load
     * decodes it again. loadImageMemory is the same request with the cache left on.
     */
    public static final void loadImage(Context context, int resource, ImageView image) throws Exception {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        try {
            Glide.with(weakReference.get())
                    .load(resource)
                    .transform(new RoundedCornersTransformation(5, Display.dpToPx(context, 8)))
                    .skipMemoryCache(true)
                    .into(new WeakReference<>(image).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void loadImageMemory(Context context, int resource, ImageView image) throws Exception {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        try {
            Glide.with(weakReference.get())
                    .load(resource)
                    .transform(new RoundedCornersTransformation(5, Display.dpToPx(context, 8)))
                    .into(new WeakReference<>(image).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This loader has no try block, so Glide exceptions reach the caller through the declared
     * throws clause.
     */
    public static final void loadConerImage(Context context, String url, ImageView image) throws Exception {
        WeakReference<Context> weakReference = new WeakReference<>(context);

        Glide.with(weakReference.get())
                .load(url)
                .transform(new CropSquareTransformation())
                .into(new WeakReference<>(image).get());

    }
}
