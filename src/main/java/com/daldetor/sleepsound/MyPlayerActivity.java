/*
 * Plays one sound item passed in the intent, fetching its audio into a hidden cache folder on
 * external storage and then handing the local path to BinderManager for playback. onCreate binds
 * views first, then reads the item, adds the banner and registers with PlayerStateInformer and
 * CountDownInformer, and only then calls checkFile, which asks for storage permissions or goes
 * straight to the cache-or-download step. Once a local file exists, playback starts, the sleep
 * countdown is armed with the stored default and a low-volume hint may be shown. Player and
 * countdown callbacks update the play button, progress animation and timer icons by posting to the
 * UI thread. onDestroy cancels the download, unregisters both listeners, cancels the countdown and
 * stops playback of the item.
 */
package com.daldetor.sleepsound;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.base.sdk_v2.MyBannerAds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daldetor.sleepsound.base.BaseActivity;
import com.daldetor.sleepsound.mediaplayer.PlayerStateInformer;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.myservice.BinderManager;
import com.daldetor.sleepsound.network.Http;
import com.daldetor.sleepsound.network.IHttpDownloadCallback;
import com.daldetor.sleepsound.util.DataHolder;
import com.daldetor.sleepsound.util.MainHandler;
import com.daldetor.sleepsound.util.Share;
import com.daldetor.sleepsound.util.Util;
import com.daldetor.sleepsound.util.countDown.CountDownInformer;
import com.daldetor.sleepsound.util.countDown.CountDownTimer;
import com.daldetor.sleepsound.view.CircleProgressView;
import com.daldetor.sleepsound.view.CoolImageView;
import com.daldetor.sleepsound.view.ProgressView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public class MyPlayerActivity extends BaseActivity implements View.OnClickListener, PlayerStateInformer.IPlayerStateListener, CountDownInformer.ICountDownListener {

    /**
     * Read from the "data" intent extra in getData. Its url is replaced with the local cache path
     * once the file is available, and the field is nulled in onDestroy.
     */
    public Item item = null;

    private TextView title;
    public CoolImageView background;
    private ProgressView progressView;
    private ImageView playState;
    private ImageView bigTiming;
    private TextView countDownTiming;
    private ImageView smallTiming;
    private ScrollView layoutTimer;
    private FrameLayout bannerContainer;
    public TextView downloading;
    public CircleProgressView layoutDownload;
    /**
     * Last path segment of the item's url, used both as the cache file name and as the key for the
     * download task that onDestroy cancels.
     */
    public String fileName;

    @Override
    public void onBackPressed() {
        // Back first closes an open timer panel and leaves the activity only when the panel is
        // hidden.
        if ((layoutTimer != null) && (layoutTimer.getVisibility() == View.VISIBLE)) {
            layoutTimer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_player);
        init();
        getData();
        getBanner();
        // Registered after init, because both listeners' callbacks write to the views that init
        // binds.
        PlayerStateInformer.getInstance().register(this);
        CountDownInformer.getInstance().register(this);
        checkFile();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop halts the progress animation, so on return it is restarted and the play button
        // reselected whenever playback kept running.
        if (BinderManager.getInstance().isPlaying()) {
            if (progressView != null) {
                progressView.start();
            }
            if (playState != null) {
                playState.setSelected(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressView != null) {
            progressView.stop();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // fileName stays null when the item has no url; any exception from the cancel is
            // caught so the rest of the teardown still runs.
            Http.getInstance().cancelTask(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerStateInformer.getInstance().unregister(this);
        CountDownInformer.getInstance().unregister(this);
        CountDownTimer.getInstance().cancel();
        // Relies on item having been set in getData, since it is dereferenced here before being
        // cleared.
        BinderManager.getInstance().stop(item.id);
        item = null;
        if (layoutDownload != null) {
            layoutDownload.destroy();
        }
        if (background != null) {
            background.stop();
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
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
        downloading = findViewById(R.id.downloading);
        layoutDownload = findViewById(R.id.layoutDownload);
    }

    private void getBanner() {
        try {
            // The banner is added only for users not marked as paid.
            if (!DataHolder.getInstance().isHavePayed()) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(new MyBannerAds(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // The "data" extra must be present, because item.title is dereferenced right away.
        item = getIntent().getParcelableExtra("data");
        title.setText(item.title);
        try {
            // Shows the picture directly, while the bitmap request below feeds the same view and
            // starts its animation once the image is ready.
            Glide.with(this).load(item.bg_pic).into(background);
            Glide.with(this).asBitmap().load(item.bg_pic).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its normal failure handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // The bitmap is applied on the UI thread, and the null check skips it once the
                    // view is gone.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (background != null) {
                                background.setImageBitmap(bitmap);
                                background.start();
                            }
                        }
                    });
                    return false;
                }
            }).submit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the player state before any playback of this item begins.
        BinderManager.getInstance().clear();
    }

    private void checkFile() {

        // The progress animation runs while the file is still being fetched.
        if (progressView != null)
            progressView.start();
        if (item != null && item.url != null) {
            // A url ending in "sounds/rain.mp3" gives "rain.mp3"; with no '/' at all, lastIndexOf
            // returns -1, so the whole url is taken.
            fileName = item.url.substring(item.url.lastIndexOf("/") + 1, item.url.length());
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult waits for. Without both
                // permissions, the download waits for that callback, and starts only if both are
                // granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else
                downloadFile();

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the permission request in checkFile. Both results must be
        // granted; a cancelled request gives an empty grantResults and counts as a failure.
        if (requestCode == 1) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                downloadFile();
            else
                onDownloadFailed();
        }
    }

    private void downloadFile() {
        if (fileName != null) {
            // The cache folder ".cacheFiles" sits at the root of external storage and is created
            // on first use; the mkdirs result is not checked.
            final File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ".cacheFiles");
            if (!cacheFile.exists())
                cacheFile.mkdirs();
            final File nameFile = new File(cacheFile.getAbsolutePath(), fileName);
            // A file already cached under this name is played at once, with no network request.
            if (nameFile.exists()) {
                item.url = nameFile.getAbsolutePath();
                BinderManager.getInstance().clear();
                // item.url now points at the local file, so the player reads from disk.
                BinderManager.getInstance().play(Constant.TYPE_PLAYER_RECOMMEND, item);
                initTimer();
                if (downloading != null)
                    downloading.setVisibility(View.GONE);
                if (layoutDownload != null)
                    layoutDownload.setVisibility(View.GONE);
                getAudio();
            } else
                Http.getInstance().download(item.url, fileName, new IHttpDownloadCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        // The streams close however the copy ends.
                        try (InputStream is = response.body().byteStream();
                             BufferedInputStream input = new BufferedInputStream(is);
                             OutputStream output = new FileOutputStream(nameFile)) {

                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            byte data[] = new byte[1024];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }

                            output.flush();
                            output.close();
                            input.close();

                            // Playback switches to the local path only after the whole body has
                            // been written.
                            item.url = nameFile.getAbsolutePath();
                            BinderManager.getInstance().clear();
                            BinderManager.getInstance().play(Constant.TYPE_PLAYER_RECOMMEND, item);
                            initTimer();
                            // View changes are posted to the UI thread, while the player and timer
                            // calls above are made directly from this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloading != null)
                                        downloading.setVisibility(View.GONE);
                                    if (layoutDownload != null)
                                        layoutDownload.setVisibility(View.GONE);
                                }
                            });
                            // The volume check runs here too, as it does for a cached file.
                            getAudio();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body cut off part way is reported, and leaves no partial copy to
                            // be played as the cached one next time.
                            nameFile.delete();
                            onDownloadFailed();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Network failure is reported the same way as a failed copy or denied
                        // permission.
                        onDownloadFailed();
                    }
                });
        }
    }

    public void onDownloadFailed() {
        // Posted through MainHandler because the permission callback and the download callbacks
        // all lead here. The isFinishing check skips the toast and label once the screen is
        // closing.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    toast(R.string.downloadFailed);
                    if (downloading != null)
                        downloading.setText(R.string.downloadFailed);
                }
            }
        });
    }

    public void initTimer() {
        // Duration comes from the stored preference, with the default when none has been saved.
        long timer = Share.get(this, Constant.KEY_RECOMMEND_TIMER, Constant.DEFAULT_RECOMMEND_TIMER);
        // Cancelling first replaces any running countdown, so only one is active.
        CountDownTimer.getInstance().cancel();
        CountDownTimer.getInstance().setMillisInFuture(timer);
        CountDownTimer.getInstance().start();
    }

    public synchronized void getAudio() {
        // audioManager is inherited and is created on first use.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With volume 3 of 15 the ratio is 0.2, which is at or below the threshold and so can
        // trigger the hint.
        float f = (current * 1f) / max;
        // The hint layout is shown only when the ratio is at most 0.2 and
        // Util.isShouldShowInternal also agrees.
        if (f <= 0.2f && Util.isShouldShowInternal()) {
            toast(LayoutInflater.from(this).inflate(R.layout.sound_small, null));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.smallTiming:
            case R.id.bigTiming:
                layoutTimer.setVisibility(View.VISIBLE);
                break;
            case R.id.playState:
                // A selected button means playing. The click only sends pause or resume, and the
                // icon changes later through onPlayStateChanged.
                if (playState.isSelected())
                    BinderManager.getInstance().pause();
                else
                    BinderManager.getInstance().resume();
                break;
        }
    }

    @Override
    public void onPlayStateChanged(final boolean play) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playState.setSelected(play);
                if (play) {
                    progressView.start();
                } else {
                    progressView.stop();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the duration picked for request code 1. The "hour" and "minu" extras are strings
        // such as "00" or "05".
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            String hour = data.getStringExtra("hour");
            String min = data.getStringExtra("minu");
            int h = 0;
            int m = 0;
            // "00" is skipped because stripping its leading zeros leaves an empty string, which
            // parseInt rejects; "05" becomes "5".
            if (!hour.equals("00"))
                h = Integer.parseInt(hour.replaceAll("^(0+)", ""));
            if (!min.equals("00"))
                m = Integer.parseInt(min.replaceAll("^(0+)", ""));
            // "01" hours and "30" minutes give (60 + 30) * 60 * 1000 = 5,400,000 ms.
            long timer = (h * 60 + m) * 60 * 1000;
            // A zero duration cancels the countdown and runs onFinish(true) at once, pausing the
            // music and restoring the timer icons.
            if (timer > 0) {
                CountDownTimer.getInstance().cancel();
                CountDownTimer.getInstance().setMillisInFuture(timer);
                CountDownTimer.getInstance().start();
            } else {
                CountDownTimer.getInstance().cancel();
                onFinish(true);
            }
            layoutTimer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countDownTiming != null) {
                    countDownTiming.setText(Util.formatDate(millisUntilFinished));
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
    public void onFinish(final boolean pauseMusic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pauseMusic)
                    BinderManager.getInstance().pause();
                if (countDownTiming != null) {
                    countDownTiming.setVisibility(View.GONE);
                }
                if (bigTiming != null)
                    bigTiming.setVisibility(View.VISIBLE);
                if (smallTiming != null)
                    smallTiming.setVisibility(View.GONE);
            }
        });
    }
}
