package com.daldetor.sleepsound;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk_v2.MyFullAds;

import com.daldetor.sleepsound.mediaplayer.PlayerStateInformer;
import com.daldetor.sleepsound.mediaplayer.notification.CustomNotificationManager;
import com.daldetor.sleepsound.myservice.BinderManager;
import com.daldetor.sleepsound.myservice.BootService;
import com.daldetor.sleepsound.myservice.PlayNannyService;
import com.daldetor.sleepsound.network.Http;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.PaymentInformer;
import com.daldetor.sleepsound.util.Util;
import com.daldetor.sleepsound.util.countDown.CountDownInformer;
import com.daldetor.sleepsound.util.countDown.CountDownTimer;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the app under Robolectric as Android would, and prints what the main screen shows. Run
 * with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Only the host's part is done here: a new process, the services the activity starts are
 * created, BootService's binder is handed to the bind call, and the media player is told its
 * sources exist. The tests open the app through the same calls.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * A new process: the app's singletons start empty, the bundled database is copied out afresh
     * and the ad stand-ins answer no fill. Then BootService is created and its binder registered.
     */
    public static BootService newProcess() throws Exception {
        CountDownTimer.getInstance().cancel();
        for (Class<?> c : new Class<?>[]{BinderManager.class, DBManager.class, PlayerStateInformer.class,
                PaymentInformer.class, CountDownInformer.class, CountDownTimer.class, DataHolder.class,
                CustomNotificationManager.class, Http.class}) {
            reset(c, "_instance", null);
        }
        reset(Util.class, "pre_time", 0L);
        reset(MyFullAds.class, "adsIsLoading", false);
        reset(MyFullAds.class, "fullClosed", true);
        reset(MyFullAds.class, "callbackFull", null);
        reset(MyFullAds.class, "callbackReward", null);
        MobileAds.setFill(false);
        AudienceNetworkAds.setFill(false);
        new File(DBManager.DB_PATH, "sleepsound3.db").delete();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        BootService boot = Robolectric.buildService(BootService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BootService.class),
                boot.onBind(new Intent(app, BootService.class)));
        return boot;
    }

    private static void reset(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Opens the main screen in a new process, then creates the services it starts. */
    public static MainActivity launch() throws Exception {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PlayNannyService.class, started).create().startCommand(0, 1);
        idleMainLooper();
        return activity;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        for (int id : new int[]{R.id.titleRecommend, R.id.titleOptional, R.id.titleCustomize}) {
            TextView title = activity.findViewById(id);
            System.out.println((title.isSelected() ? "[" + title.getText() + "]" : title.getText()));
        }
        RecyclerView list = activity.recommend.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
