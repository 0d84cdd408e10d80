/*
 * Tests of BootService's playback notification and player lifecycle, driven through the MyBinder
 * its onBind returns on a service from Start.newProcess(). item() builds a minimal Item with a
 * file path url. shown() inflates the RemoteViews of notification id 1 so its title can be read,
 * and statusIcon() reports which resource the status ImageView came from. The first test checks
 * the title and icon and that each BROADCAST_UPDATE_PLAY_STATE toggles pause and play. The second
 * checks that re-adding a sound releases its old player, and that only stopping the last player
 * ends playback, reports false and removes the notification.
 */
package com.daldetor.sleepsound;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.sleepsound.mediaplayer.Player;
import com.daldetor.sleepsound.mediaplayer.PlayerManager;
import com.daldetor.sleepsound.mediaplayer.PlayerStateInformer;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.myservice.BootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    private static Item item(String id, String title) {
        Item item = new Item();
        item.id = id;
        item.title = title;
        // For id "1" the url is /sdcard/1.mp3.
        item.url = "/sdcard/" + id + ".mp3";
        return item;
    }

    /** The posted notification's view. */
    private View shown() {
        // apply() inflates the notification's RemoteViews into a real view tree under a throwaway
        // FrameLayout, so findViewById works on it.
        return shadowOf(nm).getNotification(1).contentView.apply(app, new FrameLayout(app));
    }

    private int statusIcon() {
        return shadowOf(((ImageView) shown().findViewById(R.id.playStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPostsTitleAndBroadcastToggles() throws Exception {
        BootService boot = Start.newProcess();
        BootService.MyBinder binder = (BootService.MyBinder) boot.onBind(new Intent(app, BootService.class));
        binder.play(Constant.TYPE_PLAYER_RECOMMEND, item("1", "Night Rain"));
        assertEquals("Night Rain", ((TextView) shown().findViewById(R.id.title)).getText().toString());
        assertEquals(R.mipmap.ic_notification_playing, statusIcon());

        // Starting from PLAYING, the first broadcast should give PAUSE and the second PLAYING
        // again.
        for (PlayerManager.PLAYSTATE state : new PlayerManager.PLAYSTATE[]{PlayerManager.PLAYSTATE.PAUSE, PlayerManager.PLAYSTATE.PLAYING}) {
            app.sendBroadcast(new Intent(Constant.BROADCAST_UPDATE_PLAY_STATE));
            // The broadcast is delivered on the main looper, so it must be idled before the state
            // is read.
            idleMainLooper();
            assertEquals(state, boot.playerManager.getPlaystate());
            // The icon must follow isPlaying: the playing icon for PLAYING and the paused icon for
            // PAUSE.
            assertEquals(boot.playerManager.isPlaying() ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused, statusIcon());
        }
    }

    @Test
    public void stopsOnlyWithTheLastPlayer() throws Exception {
        BootService boot = Start.newProcess();
        BootService.MyBinder binder = (BootService.MyBinder) boot.onBind(new Intent(app, BootService.class));
        List<Boolean> states = new ArrayList<>();
        PlayerStateInformer.getInstance().register(states::add);
        binder.addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE, item("1", "Rain"));
        // the same sound again replaces its player, which is released
        Field players = PlayerManager.class.getDeclaredField("players");
        players.setAccessible(true);
        Player first = ((Map<String, Player>) players.get(boot.playerManager)).get("1");
        binder.addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE, item("1", "Rain"));
        Field mediaPlayer = Player.class.getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        // A null mediaPlayer on the replaced Player shows it was released.
        assertNull(mediaPlayer.get(first));
        binder.addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE, item("2", "Wind"));
        // Events from adding players are dropped so that only the stops are counted.
        states.clear();

        // With "2" still playing, stopping "1" keeps PLAYING, emits no state and keeps the
        // notification.
        binder.stop("1");
        assertEquals(PlayerManager.PLAYSTATE.PLAYING, boot.playerManager.getPlaystate());
        assertTrue(states.isEmpty());
        assertNotNull(shadowOf(nm).getNotification(1));
        binder.stop("2");
        assertEquals(PlayerManager.PLAYSTATE.STOPPED, boot.playerManager.getPlaystate());
        // Stopping the last player emits exactly one false.
        assertEquals(Arrays.asList(false), states);
        assertNull(shadowOf(nm).getNotification(1));
    }
}
