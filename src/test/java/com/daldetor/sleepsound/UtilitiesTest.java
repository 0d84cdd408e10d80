/*
 * Checks small helpers in isolation: Http against a local server that answers in the app's encoded
 * form, the cache size report and clearing, sound pool playback timing, and time and pixel
 * formatting. Every test first calls Start.newProcess, so the singletons these helpers use start
 * empty.
 */
package com.daldetor.sleepsound;

import android.media.SoundPool;
import android.os.Environment;

import com.daldetor.sleepsound.mediaplayer.Cache;
import com.daldetor.sleepsound.mediaplayer.CustomSoundPool;
import com.daldetor.sleepsound.network.Http;
import com.daldetor.sleepsound.util.Display;
import com.daldetor.sleepsound.network.IHttpCallback;
import com.daldetor.sleepsound.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    // The server's encoding: first byte the offset, then each byte of the text plus the offset.
    private static String encode(String text, int offset) {
        // With offset 23, '{' (123) becomes 146, which the byte cast keeps as -110, and the two
        // UTF-8 bytes of é shift the same way, so decoding must undo the shift on wrapped signed
        // bytes.
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[plain.length + 1];
        data[0] = (byte) offset;
        for (int i = 0; i < plain.length; i++) {
            data[i + 1] = (byte) (plain[i] + offset);
        }
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Sends one request through the Http singleton and waits up to 5 seconds for its single
     * callback; a timeout returns null, which fails the caller's assertEquals, and onFailed comes
     * back as the text failed.
     */
    private static String call(boolean post, String url, Map<String, String> params) throws Exception {
        BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onFailed() {
                result.add("failed");
            }

            @Override
            public void onSucceed(String text) {
                result.add(text);
            }
        };
        if (post) {
            Http.getInstance().post(url, params, null, callback);
        } else {
            Http.getInstance().get(url, params, null, callback);
        }
        return result.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void httpDecodesTheServersAnswers() throws Exception {
        Start.newProcess();
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Records what the server got: the query string for a GET, or the raw body when there
            // is none, so the POST form can be compared too.
            requests.add(query != null ? query : new String(exchange.getRequestBody().readAllBytes()));
            // Only /bad answers with text that is not Base64, and that answer must reach onFailed.
            byte[] body = (exchange.getRequestURI().getPath().equals("/bad") ? "not base64 ~~"
                    : encode("{\"name\":\"Pluie é\"}", 23)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("{\"name\":\"Pluie é\"}", call(false, base + "/list", Collections.singletonMap("q", "1")));
            assertEquals("q=1", requests.poll());
            assertEquals("{\"name\":\"Pluie é\"}", call(true, base + "/list", Collections.singletonMap("a", "b")));
            assertEquals("a=b", requests.poll());
            // a post without parameters sends an empty form
            assertEquals("{\"name\":\"Pluie é\"}", call(true, base + "/list", null));
            assertEquals("", requests.poll());
            assertEquals("failed", call(false, base + "/bad", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        Start.newProcess();
        // The test writes files straight into this folder and expects Cache to measure and empty
        // it.
        File dir = new File(Environment.getExternalStorageDirectory(), "WhiteNoise/cache/");
        dir.mkdirs();
        assertEquals("0B", Cache.getCacheSize());
        Files.write(new File(dir, "a").toPath(), new byte[1500]);
        // 1500 bytes, about 1.46 KB, must read as 1.0KB, not 1.5KB.
        assertEquals("1.0KB", Cache.getCacheSize());
        Files.write(new File(dir, "b").toPath(), new byte[1024 * 1024]);
        // Together with the first file this is 1,050,076 bytes, just over 1024 × 1024, shown as
        // 1.0MB.
        assertEquals("1.0MB", Cache.getCacheSize());
        Cache.clearCache();
        assertEquals("0B", Cache.getCacheSize());
    }

    @Test
    public void soundPoolPlaysRawSound() throws Exception {
        Start.newProcess();
        CustomSoundPool pool = new CustomSoundPool();
        pool.playSound(RuntimeEnvironment.getApplication(), R.raw.sound_rain);
        Field field = CustomSoundPool.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool soundPool = (SoundPool) field.get(pool);
        // Playback waits for the load: nothing has played until the shadow reports the resource
        // loaded, and then it has.
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.sound_rain));
        shadowOf(soundPool).notifyResourceLoaded(R.raw.sound_rain, true);
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.sound_rain));
    }

    @Test
    public void formatDateAndPixelConversions() throws Exception {
        Start.newProcess();
        // Robolectric's default screen density is 1, so 3 px stays 3 dp.
        assertEquals(3, Display.pxToDp(RuntimeEnvironment.getApplication(), 3));
        assertEquals("00:00", Util.formatDate(0));
        assertEquals("01:05", Util.formatDate(65000));
        // 3725000 ms is 1 h 2 min 5 s; below one hour the hour field is left out, as 65000 ms
        // gives 01:05.
        assertEquals("01:02:05", Util.formatDate(3725000));
        // 25 hours comes out as 01:00:00, so whole days are dropped from the hour field.
        assertEquals("01:00:00", Util.formatDate(25 * 3600 * 1000L));
    }
}
