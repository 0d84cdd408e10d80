package com.daldetor.sleepsound;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.myservice.BootService;
import com.daldetor.sleepsound.myservice.PlayNannyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the app under Robolectric as Android would, and prints what the main screen shows. Run
 * with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Only the host's part is done here: the services the activity starts are created, BootService's
 * binder is handed to the bind call, and the media player is told its sources exist.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Opens the main screen with its services running, on a fresh copy of the bundled database. */
    public static MainActivity launch() {
        new File(DBManager.DB_PATH, "sleepsound3.db").delete();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        BootService boot = Robolectric.buildService(BootService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BootService.class),
                boot.onBind(new Intent(app, BootService.class)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PlayNannyService.class, started).create().startCommand(0, 1);
        idleMainLooper();
        return activity;
    }

    @Test
    public void start() {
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
