/*
 * Robolectric tests of the track and mix player screens, each bound to a BootService from
 * Host.bound(). serve() starts a loopback HttpServer on a free port that answers every path with
 * body. It returns a url with a unique .mp3 name, so each test gets its own cache file, and
 * stopServer() shuts the server down after each test. The track tests cover the storage permission
 * request, the download into cacheFile(url), playback, the first countdown event, the low-volume
 * hint, and refused or cut-off downloads. The mix test covers playing a stored mix and rebuilding
 * its players from the database after the edit screen returns. toggle() checks pause and resume
 * the same way on both screens.
 */
package com.daldetor.sleepsound;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.sleepsound.mediaplayer.PlayerManager;
import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.myservice.BootService;
import com.daldetor.sleepsound.network.Http;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.daldetor.sleepsound.Host.STORAGE;
import static com.daldetor.sleepsound.Host.cacheFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track player (MyPlayerActivity) and mix player (CustomizePlayerActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] body = "a short track".getBytes();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 uses its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The nanoTime in the path keeps urls distinct, so cacheFile(url) never matches an earlier
        // test's download.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/t" + System.nanoTime() + ".mp3";
    }

    /** Play/pause: a tap pauses, the next resumes. */
    private static void toggle(Activity screen, BootService boot) {
        View playState = screen.findViewById(R.id.playState);
        playState.performClick();
        assertEquals(PlayerManager.PLAYSTATE.PAUSE, boot.playerManager.getPlaystate());
        playState.performClick();
        assertEquals(PlayerManager.PLAYSTATE.PLAYING, boot.playerManager.getPlaystate());
    }

    @Test
    public void trackAsksPermissionDownloadsPlaysCountsDownAndToggles() throws Exception {
        BootService boot = Host.bound();
        // Music volume 1 is low, so the R.string.sound_small hint toast is expected once playback
        // starts.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        List<String> events = Host.events();
        String url = serve();
        MyPlayerActivity activity = Host.track(url);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // No HTTP call runs yet: the download waits for the permission result.
        assertEquals(0, Http.getInstance().getOkHttpClient().dispatcher().runningCallsCount());
        // denied: no download, the failure shows
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The denied result still starts no call, and Host.waitFor polls until the downloading
        // label shows the failure text.
        assertEquals(0, Http.getInstance().getOkHttpClient().dispatcher().runningCallsCount());
        Host.waitFor(() -> app.getString(R.string.downloadFailed).equals(activity.downloading.getText().toString()));

        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TextView timing = activity.findViewById(R.id.countDownTiming);
        // The countdown label turning visible marks that the download finished and playback began.
        Host.waitFor(() -> timing.getVisibility() == View.VISIBLE);
        assertArrayEquals(body, Files.readAllBytes(cacheFile(url).toPath()));
        // The service plays the local cache file path, not the http url.
        assertEquals(cacheFile(url).getAbsolutePath(), boot.playingItem.url);
        assertTrue(boot.playerManager.isPlaying());
        assertEquals(View.GONE, activity.downloading.getVisibility());
        // The first event is 900000 ms, 15 minutes, so the label reads 15:00 or, after a few
        // ticks, 14:5x.
        assertEquals("900000", events.get(0));
        assertTrue(timing.getText().toString().matches("15:00|14:5\\d"));
        // The hint toast has a custom view, so its text is read from that view.
        TextView hint = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(app.getString(R.string.sound_small), hint.getText().toString());
        toggle(activity, boot);
    }

    @Test
    public void trackFailedDownloadShowsMessageAndCachedCopyPlays() throws Exception {
        BootService boot = Host.bound();
        shadowOf(app).grantPermissions(STORAGE);
        // Opening and closing a ServerSocket yields a port nothing listens on, so the download's
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/c" + System.nanoTime() + ".mp3";
        String failed = app.getString(R.string.downloadFailed);
        MyPlayerActivity activity = Host.track(url);
        Host.waitFor(() -> failed.equals(activity.downloading.getText().toString()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // A copy in the cache plays without a download; at half volume there is no hint.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // Host.cache(url) stands for a copy already at cacheFile(url), which plays without a
        // request.
        Host.track(Host.cache(url));
        assertEquals(cacheFile(url).getAbsolutePath(), boot.playingItem.url);
        assertTrue(boot.playerManager.isPlaying());
        // The failure toast is the only one shown, which confirms no hint appeared.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void trackCutOffShowsFailureAndLeavesNoPartialCopy() throws Exception {
        Host.bound();
        shadowOf(app).grantPermissions(STORAGE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // the connection drops half way through the body
            exchange.sendResponseHeaders(200, body.length * 2);
            exchange.getResponseBody().write(body);
            exchange.getResponseBody().flush();
            exchange.getHttpContext().getServer().stop(0);
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p" + System.nanoTime() + ".mp3";
        String failed = app.getString(R.string.downloadFailed);
        MyPlayerActivity activity = Host.track(url);
        Host.waitFor(() -> failed.equals(activity.downloading.getText().toString()));
        // The truncated download must not leave a file at the cache path.
        assertFalse(cacheFile(url).exists());
    }

    @Test
    public void mixPlaysTogglesAndIsRebuiltAfterEdit() throws Exception {
        BootService boot = Host.bound();
        List<String> events = Host.events();
        // Host.mix(2) gives a stored mix of two sounds, so two players are expected.
        Customize mix = Host.mix(2);
        CustomizePlayerActivity activity = Host.play(mix);
        assertEquals(2, boot.playerManager.getPlayerNum());
        assertTrue(boot.playerManager.isPlaying());
        ImageView cover = activity.findViewById(R.id.background);
        // bigCover holds a drawable resource id as a decimal string, parsed here to compare with
        // the background.
        assertEquals(Integer.parseInt(mix.bigCover), shadowOf(cover.getDrawable()).getCreatedFromResId());
        Host.waitFor(() -> !events.isEmpty());
        // A mix starts its countdown at 300000 ms, 5 minutes, against 900000 for a track.
        assertEquals("300000", events.get(0));
        toggle(activity, boot);

        activity.findViewById(R.id.edit).performClick();
        // Edit stops all players before opening SoundManagerActivity with request code 2 and the
        // mix id.
        assertEquals(0, boot.playerManager.getPlayerNum());
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SoundManagerActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(2, edit.requestCode);
        assertEquals(mix.id, edit.intent.getStringExtra(Constant.KEY_ID));
        // The sound manager saved a third sound into the mix.
        DBManager db = DBManager.getInstance(app);
        db.insertItemToCustom(mix.id, db.getAllSounds().get(2));
        // Even RESULT_CANCELED with no data makes the screen reload the mix from the database,
        // giving three players including the inserted sound.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, boot.playerManager.getPlayerNum());
        assertTrue(boot.playerManager.isPlaying());
    }
}
