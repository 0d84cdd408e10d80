/*
 * Tests of the sleep timer panel and TimePickActivity on the main, track and mix screens, read
 * through the shared CountDownTimer singleton and the event list from Host.events(). panel() finds
 * the timer panel, drag() fakes a vertical drag on a picker wheel, and pick() opens the panel,
 * starts the custom picker and feeds back an hour and minu result. The tests cover the preset
 * buttons, the picker's save and cancel results, custom times that restart or stop the countdown
 * on each screen, and a short countdown that pauses playback.
 */
package com.daldetor.sleepsound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.daldetor.sleepsound.myservice.BinderManager;
import com.daldetor.sleepsound.util.Share;
import com.daldetor.sleepsound.util.countDown.CountDownTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private List<String> events;

    private static View panel(Activity screen) {
        // The panel is the grandparent of the 15-minute button, so its visibility covers every
        // timer control.
        return (View) screen.findViewById(R.id.min15).getParent().getParent();
    }

    /** Drags a wheel by rows; negative is up. */
    private static void drag(View wheel, int rows) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // A row counts as a fifth of the wheel height. For a 500px wheel and rows -1 the touch
        // moves from y 250 to 150.
        float to = y + rows * wheel.getHeight() / 5f;
        // Down, move and up at 0, 10 and 20 ms form one drag gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void panelButtonsStartOpenPickerAndStop() throws Exception {
        MainActivity activity = Start.launch();
        events = Host.events();
        View panel = panel(activity);
        int[] buttons = {R.id.min15, R.id.min30, R.id.min60, R.id.min90};
        int[] mins = {15, 30, 60, 90};
        for (int i = 0; i < buttons.length; i++) {
            activity.optional.getView().findViewById(R.id.layoutTimer).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            panel.findViewById(buttons[i]).performClick();
            // Each preset is minutes times 60000; 15 gives 900000 ms.
            assertEquals(mins[i] * 60000L, CountDownTimer.getInstance().getMillisInFuture());
            assertEquals(View.GONE, panel.getVisibility());
        }

        panel.findViewById(R.id.timerCustom).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TimePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.requestCode);
        // After the presets, the picker is started with hour "00" and minu "30".
        assertEquals("00", picker.intent.getStringExtra("hour"));
        assertEquals("30", picker.intent.getStringExtra("minu"));

        idleMainLooper();
        // The panel is shown directly, not through layoutTimer, before timerFinish is pressed.
        panel.setVisibility(View.VISIBLE);
        panel.findViewById(R.id.timerFinish).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(CountDownTimer.getInstance().mCancelled);
        // Finishing from the panel cancels the countdown, and the last event must be "finish
        // false".
        assertEquals("finish false", events.get(events.size() - 1));
    }

    @Test
    public void pickerWheelsSaveOrCancel() throws Exception {
        Start.newProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimePickActivity.class)
                .putExtra("hour", "00").putExtra("minu", "30");
        Supplier<TimePickActivity> open = () -> Robolectric.buildActivity(TimePickActivity.class, intent).setup().get();
        TimePickActivity pick = open.get();
        assertEquals("00", pick.firstPicker.getSelectedItem());
        assertEquals("30", pick.secondPicker.getSelectedItem());
        // One row up takes the hour from 00 to 01, and 25 rows down takes the minutes from 30 to
        // 05.
        drag(pick.firstPicker, -1);
        drag(pick.secondPicker, 25);
        pick.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("01", shadowOf(pick).getResultIntent().getStringExtra("hour"));
        assertEquals("05", shadowOf(pick).getResultIntent().getStringExtra("minu"));

        // Both the unsave button and back must finish with RESULT_CANCELED.
        TimePickActivity unsave = open.get();
        unsave.findViewById(R.id.unsave).performClick();
        TimePickActivity back = open.get();
        back.onBackPressed();
        for (TimePickActivity cancelled : new TimePickActivity[]{unsave, back}) {
            assertTrue(cancelled.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        }
    }

    /** Opens the panel, then the picker, which returns hour and minu. */
    private static void pick(Activity screen, View opener, String hour, String minu) {
        opener.performClick();
        assertEquals(View.VISIBLE, panel(screen).getVisibility());
        panel(screen).findViewById(R.id.timerCustom).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker's result is delivered through the shadow, which triggers the screen's result
        // handler.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("hour", hour).putExtra("minu", minu));
        assertEquals(View.GONE, panel(screen).getVisibility());
    }

    @Test
    public void customTimeRestartsOrStopsCountdownInEachScreen() throws Exception {
        MainActivity main = Start.launch();
        events = Host.events();
        // The url is used only via Host.cache, so the track plays its cached copy and nothing is
        // fetched.
        Activity track = Host.track(Host.cache("http://127.0.0.1:9/k.mp3"));
        Activity mix = Host.play(Host.mix(2));
        Activity[] screens = {main, track, mix};
        View[] openers = {main.optional.getView().findViewById(R.id.layoutTimer),
                track.findViewById(R.id.bigTiming), mix.findViewById(R.id.bigTiming)};
        for (int i = 0; i < screens.length; i++) {
            // Playback is resumed for each screen so that a later pause can be seen.
            BinderManager.getInstance().resume();
            pick(screens[i], openers[i], "01", "05");
            // 01:05 is 65 minutes, and 65 times 60000 gives 3900000 ms.
            assertEquals(3900000L, CountDownTimer.getInstance().getMillisInFuture());
            assertFalse(CountDownTimer.getInstance().mCancelled);
            // A 00:00 result cancels the countdown instead of starting one.
            pick(screens[i], openers[i], "00", "00");
            assertTrue(CountDownTimer.getInstance().mCancelled);
            // The main screen reports the finish; the players pause through their own onFinish.
            if (i == 0) {
                assertEquals("finish true", events.get(events.size() - 1));
            } else {
                assertFalse(BinderManager.getInstance().isPlaying());
            }
        }
    }

    @Test
    public void countdownEndingPausesPlayback() throws Exception {
        Host.bound();
        events = Host.events();
        CountDownTimer.getInstance().setCountdownInterval(10);
        Context app = RuntimeEnvironment.getApplication();
        // Both stored timer lengths are 2000 ms, so the track's countdown reports 2000, 1000 and 0
        // and then finishes.
        Share.put(app, Constant.KEY_RECOMMEND_TIMER, 2000);
        Share.put(app, Constant.KEY_CUSTOMIZE_TIMER, 2000);
        Activity track = Host.track(Host.cache("http://127.0.0.1:9/k.mp3"));
        Host.waitFor(() -> events.contains("finish true"));
        assertEquals(Arrays.asList("2000", "1000", "0", "finish true"), events);
        Host.waitFor(() -> !BinderManager.getInstance().isPlaying());
        // When the countdown ends, the small timing label hides and bigTiming shows again.
        assertEquals(View.GONE, track.findViewById(R.id.countDownTiming).getVisibility());
        assertEquals(View.VISIBLE, track.findViewById(R.id.bigTiming).getVisibility());

        // Events are cleared so the mix's finish is not confused with the track's.
        events.clear();
        Activity mix = Host.play(Host.mix(2));
        Host.waitFor(() -> events.contains("finish true"));
        Host.waitFor(() -> mix.findViewById(R.id.bigTiming).getVisibility() == View.VISIBLE);
        assertFalse(BinderManager.getInstance().isPlaying());
        assertEquals(View.GONE, mix.findViewById(R.id.countDownTiming).getVisibility());
    }
}
