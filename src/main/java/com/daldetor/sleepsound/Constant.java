/*
 * Central constants shared across the app: intent and preference keys, broadcast and player type
 * tags, alarm keys with default clock times, and numeric billing codes. The timer and ads values
 * are durations in milliseconds, kept in int fields. Callers pass them to helpers such as
 * Share.get as fallbacks, and to CountDownTimer.setMillisInFuture.
 */
package com.daldetor.sleepsound;

public class Constant {
    /**
     * Intent extra key. CustomizePlayerActivity reads its Customize under this key and sends the
     * mix id to the editor under the same key.
     */
    public static String KEY_ID = "id";
    public final static String KEY_RECOMMEND_TIMER = "_key_recommend_timer_";
    public final static String KEY_CUSTOMIZE_TIMER = "_key_customize_timer_";
    /**
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     */
    public final static int DEFAULT_RECOMMEND_TIMER = 15 * 60 * 1000;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is 5 minutes. CustomizePlayerActivity.initTimer uses it
     * when no customize timer has been stored under KEY_CUSTOMIZE_TIMER.
     */
    public final static int DEFAULT_CUSTOMIZE_TIMER = 5 * 60 * 1000;
    public final static int DEFAULT_ADS_LIMIT = 60 * 1000;
    /**
     * Upper bound on optional players, kept as a count rather than a duration.
     */
    public final static int OPTIONAL_MAX_PLAYER = 3;
    public final static String BROADCAST_UPDATE_PLAY_STATE = "_broadcast_player_update_play_state_";
    public final static String TYPE_PLAYER_CUSTOMIZE = "_type_player_customize_";
    public final static String TYPE_PLAYER_OPTIONAL = "_type_player_optional_";
    public final static String TYPE_PLAYER_RECOMMEND = "_type_player_recommend_";
    public final static String KEY_MEDITATION = "_key_meditation_";
    public final static String TYPE_ALARM_MEDITATION = "_type_alarm_meditation_";
    public final static String KEY_SLEEP_MUSIC = "_key_sleep_music_";
    public final static String TYPE_ALARM_SLEEP_MUSIC = "_type_alarm_sleep_music_";
    public final static String KEY_WAKE_UP = "_key_wake_up_";
    public final static String TYPE_ALARM_WAKE_UP = "_type_alarm_wake_up_";

    public final static String KEY_MEDITATION_TIME = "_key_meditation_time_";
    /**
     * Default alarm times are "hour:minute" strings in 24-hour form; 22:00 and 06:00 follow the
     * same pattern.
     */
    public final static String DEFAULT_MEDITATION_TIME = "12:00";

    public final static String KEY_SLEEP_MUSIC_TIME = "_key_sleep_music_time_";
    public final static String DEFAULT_SLEEP_MUSIC_TIME = "22:00";

    public final static String KEY_WAKE_UP_TIME = "_key_wake_up_time_";
    public final static String DEFAULT_WAKE_UP_TIME = "06:00";

    public static String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Four distinct integer codes that identify billing plans.
     */
    public static final int PAYMENT_WEEK_BILL = 1;
    public static final int PAYMENT_MONTH_BILL = 2;
    public static final int PAYMENT_WEEK_BILL_1 = 3;
    public static final int PAYMENT_MONTH_BILL_1 = 4;
}
