/*
 * Plays one saved custom sound mix and runs a sleep countdown alongside it. onCreate reads the
 * Customize passed under Constant.KEY_ID, then loads its sounds from DBManager into the shared
 * BinderManager queue. It then starts the shared CountDownTimer from the stored customize
 * duration. Play-state and countdown changes arrive through the PlayerStateInformer and
 * CountDownInformer singletons. These are registered in onCreate and unregistered in onDestroy,
 * and their callbacks swap the timer icons and countdown text. The edit button releases playback
 * and opens SoundManagerActivity with request code 2. When that screen returns, onActivityResult
 * rebuilds the queue from the database.
 */
package com.daldetor.sleepsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.sdk_v2.MyBannerAds;
import com.daldetor.sleepsound.base.App;
import com.daldetor.sleepsound.base.BaseActivity;
import com.daldetor.sleepsound.mediaplayer.PlayerStateInformer;
import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.myservice.BinderManager;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.Share;
import com.daldetor.sleepsound.util.Util;
import com.daldetor.sleepsound.util.countDown.CountDownInformer;
import com.daldetor.sleepsound.util.countDown.CountDownTimer;
import com.daldetor.sleepsound.view.CoolImageView;
import com.daldetor.sleepsound.view.ProgressView;

import java.util.ArrayList;

public class CustomizePlayerActivity extends BaseActivity implements View.OnClickListener, PlayerStateInformer.IPlayerStateListener, CountDownInformer.ICountDownListener {
    private TextView title, countDownTiming;
    private CoolImageView background;
    private ProgressView progressView;
    private ImageView playState, bigTiming, smallTiming;
    private ScrollView layoutTimer;
    private FrameLayout bannerContainer;

    /**
     * Set once in getData from the intent extra and reused later by the edit action and by the
     * queue reload in onActivityResult.
     */
    private Customize customize;

    @Override
    public void onBackPressed() {
        // Back first closes the timer panel if it is open, and only leaves the screen when the
        // panel is hidden.
        if (layoutTimer != null && layoutTimer.getVisibility() == View.VISIBLE) {
            layoutTimer.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_player);
        // init must run before getData, because getData writes into title and background, which
        // init looks up.
        init();
        getData();
        initTimer();
        getBanner();
        // Listeners are registered only after the views exist, since their callbacks write to
        // playState, progressView and the timer views.
        PlayerStateInformer.getInstance().register(this);
        CountDownInformer.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback can continue while the activity is stopped, so the UI is brought back in line
        // with the player's current state here.
        if (BinderManager.getInstance().isPlaying()) {
            if (progressView != null)
                progressView.start();
            if (playState != null)
                playState.setSelected(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressView != null)
            progressView.stop();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the shared timer and player are shut down. This stops
        // callbacks from reaching a destroyed activity.
        PlayerStateInformer.getInstance().unregister(this);
        CountDownInformer.getInstance().unregister(this);
        // The countdown is a shared singleton, so it is cancelled here; otherwise it would keep
        // ticking and could still pause playback after this screen is gone.
        CountDownTimer.getInstance().cancel();
        BinderManager.getInstance().release();
        if (background != null)
            background.stop();
        if (bannerContainer != null)
            bannerContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void init() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        title = findViewById(R.id.title);
        background = findViewById(R.id.background);
        progressView = findViewById(R.id.progressView);
        playState = findViewById(R.id.playState);
        bigTiming = findViewById(R.id.bigTiming);
        countDownTiming = findViewById(R.id.countDownTiming);
        smallTiming = findViewById(R.id.smallTiming);
        bigTiming.setOnClickListener(this);
        smallTiming.setOnClickListener(this);
        playState.setOnClickListener(this);
        layoutTimer = findViewById(R.id.layoutTimer);
        bannerContainer = findViewById(R.id.bannerContainer);
        findViewById(R.id.edit).setOnClickListener(this);
    }

    private void getData() {
        Intent intent = getIntent();
        // The intent must carry a Customize under KEY_ID. The title is set outside the try block,
        // so a missing extra is not caught here.
        customize = intent.getParcelableExtra(Constant.KEY_ID);
        title.setText(customize.title);
        BinderManager.getInstance().clear();
        try {
            // bigCover holds a mipmap resource id as a decimal string, produced by
            // DBManager.getCustomize. Any exception is caught once for the whole block, so a
            // failure at this point also skips loading the mix's sounds.
            background.setImageResource(Integer.parseInt(customize.bigCover));
            background.start();
            if (progressView != null)
                progressView.start();

            ArrayList<Item> items = DBManager.getInstance(App._instance()).getSoundsFromCustom(customize.id);
            BinderManager.getInstance().clear();
            // Every sound of the mix joins the queue tagged TYPE_PLAYER_CUSTOMIZE, using the
            // volume stored with it in the CUSTOM table.
            for (Item item : items){
                BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE,item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTimer() {
        // Share.get returns the stored duration, or 300000 ms if none is stored. Cancelling before
        // setting replaces any countdown still running from another screen.
        long timer = Share.get(this, Constant.KEY_CUSTOMIZE_TIMER, Constant.DEFAULT_CUSTOMIZE_TIMER);
        CountDownTimer.getInstance().cancel();
        CountDownTimer.getInstance().setMillisInFuture(timer);
        CountDownTimer.getInstance().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.bigTiming:
                layoutTimer.setVisibility(View.VISIBLE);
                break;
            case R.id.smallTiming:
                layoutTimer.setVisibility(View.VISIBLE);
                break;
            case R.id.playState:
                // The selected state mirrors playback. This branch only asks the player to change;
                // the icon and progress are updated afterwards in onPlayStateChanged.
                if (playState.isSelected())
                    BinderManager.getInstance().pause();
                else BinderManager.getInstance().resume();
                break;
            case R.id.edit:
                try {
                    Intent intent = new Intent(this, SoundManagerActivity.class);
                    intent.putExtra(Constant.KEY_ID,customize.id);
                    // Playback is released before the editor opens. Request code 2 lets
                    // onActivityResult rebuild the queue when the editor returns.
                    BinderManager.getInstance().release();
                    startActivityForResult(intent, 2);
                }catch (NullPointerException e){}
                break;
        }
    }

    private void getBanner() {
        try {
            // The banner is added only when DataHolder reports no purchase. Views are removed
            // first so the container holds at most one banner.
            if (!DataHolder.getInstance().isHavePayed()){
                bannerContainer.removeAllViews();
                bannerContainer.addView(new MyBannerAds(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        playState.setSelected(isPlaying);
        if (isPlaying) {
            progressView.start();
        } else {
            progressView.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 expects "hour" and "minu" extras as zero-padded strings. For example,
            // "01" and "30" become 1 and 30, giving (1 * 60 + 30) * 60 * 1000 = 5400000 ms.
            if (requestCode == 1) {
                String hour = data.getStringExtra("hour");
                String minu = data.getStringExtra("minu");

                // "00" is special-cased because stripping every leading zero would leave an empty
                // string, which parseInt rejects.
                int h = hour.equals("00") ? 0 : Integer.parseInt(hour.replaceAll("^(0+)", ""));
                int m = minu.equals("00") ? 0 : Integer.parseInt(minu.replaceAll("^(0+)", ""));
                long timerInMilisec = (h * 60 + m) * 60 * 1000;
                if (timerInMilisec > 0) {
                    CountDownTimer.getInstance().cancel();
                    CountDownTimer.getInstance().setMillisInFuture(timerInMilisec);
                    CountDownTimer.getInstance().start();
                } else {
                    CountDownTimer.getInstance().cancel();
                    onFinish(true);
                }
                layoutTimer.setVisibility(View.GONE);
            }
        } else {
            // Request code 2 is handled when the result is not RESULT_OK. The queue is rebuilt
            // from the CUSTOM rows, since the editor may have added or removed sounds.
            if (requestCode == 2) {
                BinderManager.getInstance().clear();
                ArrayList<Item> items =  DBManager.getInstance(this).getSoundsFromCustom(customize.id);
                for(Item item : items) {
                    BinderManager.getInstance().addPlayItem(Constant.TYPE_PLAYER_CUSTOMIZE,item);

                }
            }
        }
    }

    @Override
    public void onTick(final long millisUntilFinish) {
        // Countdown callbacks post their view updates through runOnUiThread, so the views are
        // changed on the UI thread whichever thread the timer calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countDownTiming != null) {
                    // While counting, the remaining time is shown as text and the small icon
                    // replaces the large one; onFinish reverses this.
                    countDownTiming.setText(Util.formatDate(millisUntilFinish));
                    countDownTiming.setVisibility(View.VISIBLE);
                }
                if (bigTiming != null)
                    bigTiming.setVisibility(View.GONE);
                if (smallTiming != null)
                    smallTiming.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFinish(final boolean isStopPlay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isStopPlay decides whether playback pauses. When it is false, only the timer
                // views are reset.
                if (isStopPlay)
                    BinderManager.getInstance().pause();
                if (countDownTiming != null)
                    countDownTiming.setVisibility(View.GONE);
                if (bigTiming != null)
                    bigTiming.setVisibility(View.VISIBLE);
                if (smallTiming != null)
                    smallTiming.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
