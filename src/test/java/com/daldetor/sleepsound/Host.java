/*
 * Static setup helpers for the player and timer tests. They start a process with the playback
 * services bound, poll for asynchronous results, and record countdown events. They also place a
 * track file in the external-storage cache and launch MyPlayerActivity on a single track or
 * CustomizePlayerActivity on a stored mix.
 */
package com.daldetor.sleepsound;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.myservice.BootService;
import com.daldetor.sleepsound.myservice.PlayNannyService;
import com.daldetor.sleepsound.util.countDown.CountDownInformer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Steps the player and timer tests share. */
final class Host {
    /**
     * Both storage permissions, granted before the cached file is written.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A new process with BootService bound through PlayNannyService. */
    static BootService bound() throws Exception {
        BootService boot = Start.newProcess();
        Robolectric.buildService(PlayNannyService.class).create();
        idleMainLooper();
        return boot;
    }

    /** Polls up to 5 s, idling the main looper each round. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so a result that is already there returns
        // without waiting; the final assert fails the test if time runs out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Records the countdown's ticks and finishes: "2000", "finish true". */
    static List<String> events() {
        // Copy-on-write, so reading the list while the listener adds to it cannot throw.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownInformer.getInstance().register(new CountDownInformer.ICountDownListener() {
            public void onTick(long millisUntilFinished) {
                events.add("" + millisUntilFinished);
            }

            public void onFinish(boolean timeEnd) {
                events.add("finish " + timeEnd);
            }
        });
        return events;
    }

    static File cacheFile(String url) {
        // Keeps only what follows the last slash: "a/b/rain.mp3" gives .cacheFiles/rain.mp3 under
        // external storage, and a url with no slash is used whole.
        return new File(new File(Environment.getExternalStorageDirectory(), ".cacheFiles"), url.substring(url.lastIndexOf('/') + 1));
    }

    /** Grants storage and puts a copy of the track in the cache. */
    static String cache(String url) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        cacheFile(url).getParentFile().mkdirs();
        // The file only needs to exist at the path that cacheFile gives.
        Files.write(cacheFile(url).toPath(), new byte[]{1, 2, 3});
        return url;
    }

    static MyPlayerActivity track(String url) {
        Item item = new Item();
        item.id = "1";
        item.title = "Night Rain";
        item.url = url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPlayerActivity.class).putExtra("data", item);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(MyPlayerActivity.class, intent).setup().get();
    }

    /** A stored mix of the first n bundled sounds. */
    static Customize mix(int n) {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.openDatabase();
        String id = db.createCustomize("Evening", "cover_2", "cover_big_2");
        for (int i = 0; i < n; i++) {
            db.insertItemToCustom(id, db.getAllSounds().get(i));
        }
        ArrayList<Customize> all = db.getCustomize();
        // The new mix is taken to be the last one in getCustomize's order.
        return all.get(all.size() - 1);
    }

    static CustomizePlayerActivity play(Customize mix) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizePlayerActivity.class).putExtra(Constant.KEY_ID, mix);
        return Robolectric.buildActivity(CustomizePlayerActivity.class, intent).setup().get();
    }
}
