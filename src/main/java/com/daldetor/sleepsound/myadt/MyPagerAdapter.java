/*
 * Serves a fixed list of prebuilt GridViews to a ViewPager. Each page view is added to the
 * container when needed and removed when the pager drops it, and the view itself serves as the
 * page key.
 */
package com.daldetor.sleepsound.myadt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages through the given grids, one grid a page.
 */
public class MyPagerAdapter extends PagerAdapter {
    private ArrayList<GridView> pages;

    public MyPagerAdapter(ArrayList<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
