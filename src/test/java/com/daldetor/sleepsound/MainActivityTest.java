/*
 * Robolectric tests of MainActivity. They check the three title tabs and the view pager kept in
 * step, the ongoing notification and the playback binder, and the pages after recreation. They
 * also check the rating dialog that appears on the second launch. Each call to Start.launch()
 * within a test counts as one more launch of the app.
 */
package com.daldetor.sleepsound;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.base.BaseFragment;
import com.daldetor.sleepsound.mydialog.ParseDialog;
import com.daldetor.sleepsound.myfrgm.OptionalFragment;
import com.daldetor.sleepsound.myservice.BinderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchPagerAndServiceBindsBoot() throws Exception {
        MainActivity activity = Start.launch();
        TextView[] titles = {activity.findViewById(R.id.titleRecommend),
                activity.findViewById(R.id.titleOptional), activity.findViewById(R.id.titleCustomize)};
        // Tab 0 is current at start.
        assertCurrent(activity, titles, 0);
        titles[1].performClick();
        assertCurrent(activity, titles, 1);
        titles[2].performClick();
        assertCurrent(activity, titles, 2);
        // a swipe highlights the title as well
        activity.viewPager.setCurrentItem(0);
        assertCurrent(activity, titles, 0);

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the activity is up, notification id 2 must be posted and the binder must be set.
        assertNotNull(shadowOf(nm).getNotification(2));
        assertNotNull(BinderManager.getInstance().binder);
    }

    @Test
    public void pagesSurviveRecreationAndNewViews() throws Exception {
        Start.newProcess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreated as after a rotation: the fields reach the pages the pager restored
        controller.recreate();
        MainActivity activity = controller.get();
        idleMainLooper();
        BaseFragment[] pages = {activity.recommend, activity.optional, activity.customize};
        for (BaseFragment page : pages) {
            assertTrue(page.isAdded());
        }
        // each page's view made anew shows its list once
        FragmentManager fm = activity.getSupportFragmentManager();
        for (BaseFragment page : pages) {
            // Detaching and then attaching destroys each page's view and builds it again.
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
        }
        idleMainLooper();
        RecyclerView grid = activity.recommend.getView().findViewById(R.id.recyclerView);
        // The list must still hold 22 entries after its view has been rebuilt.
        assertEquals(22, grid.getAdapter().getItemCount());
        OptionalFragment optional = (OptionalFragment) activity.optional;
        // The optional tab has one page per pageNum sounds out of 12, rounded up: a pageNum of 9
        // gives 2 pages.
        assertEquals((int) Math.ceil(12.0 / optional.pageNum), optional.viewPager.getAdapter().getCount());
    }

    private static void assertCurrent(MainActivity activity, TextView[] titles, int pos) {
        assertEquals(pos, activity.viewPager.getCurrentItem());
        for (int i = 0; i < titles.length; i++) {
            // Only the current title is selected.
            assertEquals(i == pos, titles[i].isSelected());
        }
    }

    @Test
    public void secondLaunchAsksForRatingOnce() throws Exception {
        Start.launch();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        MainActivity second = Start.launch();
        // The second launch shows exactly one dialog, and the third adds no other.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog parse = ShadowDialog.getLatestDialog();
        assertTrue(parse instanceof ParseDialog);
        assertTrue(parse.isShowing());
        Start.launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // no Play Store here: rate opens the store page in the browser
        parse.findViewById(R.id.rate).performClick();
        // Rate closes the dialog and starts a view intent for the app's store page.
        assertFalse(parse.isShowing());
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.daldetor.sleepsound", store.getDataString());

        // A new dialog is shown by hand, because the first one is closed and later launches do not
        // show it again.
        ParseDialog again = new ParseDialog(second);
        again.show();
        again.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback starts an email intent addressed with the mailto scheme.
        assertEquals("mailto", mail.getData().getScheme());
    }
}
