/*
 * Plays a demo video whose file name comes from the VIDEO_PATH extra, asking first for storage
 * permission on API 23 and above. In landscape it shows a frame animation and polls until the last
 * frame, then locks portrait and starts playback; in portrait it plays at once. Progress callbacks
 * from GVideoPlayer show a skip button in two time windows, and the static STEP_FRAME tells its
 * click how far to seek. On completion a blurred screenshot with a retry button appears and the
 * screen finishes after 3 seconds unless retry is pressed. Any pause that isLock does not mark
 * finishes the screen.
 */
package com.sec.general.expr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.enrique.stackblur.StackBlurManager;
import com.sec.general.expr.Constants.AppConstants;
import com.sec.general.expr.Utils.AppUtil;
import com.sec.general.expr.video.GVideoCallback;
import com.sec.general.expr.video.GVideoPlayer;
import com.sec.general.expr.video.GVideoProgressCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera experience activity used to display the video demonstration.
 */
public class CameraExperienceActivity extends BaseActivity implements GVideoCallback, View.OnClickListener, GVideoProgressCallback {

    private TextView tv_step00, tv_step01, tv_step02, tv_step03, tv_step04, tv_step05, tv_caption, tvDisclaimer;
    private View viewRotate, retryBg;
    private ImageView custom_loading;

    private static final int MY_PERMISSIONS_REQUEST = 0;

    private RelativeLayout.LayoutParams circlelparam;
    /**
     * Static and shared across instances: 1 during the 4–8 s window, 2 during the 19–23 s window,
     * and reset to 0 on create, retry and destroy; the ProgressAni click reads it to pick a seek
     * target.
     */
    private static int STEP_FRAME = 0;
    private boolean normalInto = true;
    /**
     * Set by onUserLeaveHint; together with normalInto, it decides in onPause whether to finish
     * only this screen or all tracked screens.
     */
    private boolean homeOut = false;
    private Timer nSecTimer;
    private TimerTask nSecTimerTask;
    private StackBlurManager stackBlurManager;
    private Button btnRetryMv, ProgressAni;
    private boolean isKit;
    /**
     * Static one-shot flag: when true, the next onPause is ignored and clears it. It is set from
     * the IS_LOCK extra and before the permission request.
     */
    private static boolean isLock = false;
    /**
     * IS_KIT extra, -1 when absent; any value of 0 or more enables the lock-screen window flags
     * and the return to WhatIsNewActivity on back.
     */
    private int KIT_CONN;

    /**
     * Taken from the layout in setLayout and set to null in onDestroy.
     */
    private GVideoPlayer player;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLock = getIntent().getBooleanExtra("IS_LOCK", false);
        KIT_CONN = getIntent().getIntExtra("IS_KIT", -1);

        if (KIT_CONN > -1) {
            try {
                // Lets the screen show over the keyguard and turn the display on for kit launches.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isKit = true;
        }
        setContentView(R.layout.activity_camera);
        // STEP_FRAME is static, so a value left by an earlier instance is reset here.
        STEP_FRAME = 0;
        normalInto = true;
        homeOut = false;
        setLayout();

        String videoPath = getIntent().getStringExtra("VIDEO_PATH");
        source = AppConstants.EX_FOLDER_PATH + "/" + videoPath;

        viewRotate = findViewById(R.id.viewRotate);
        custom_loading = (ImageView) findViewById(R.id.custom_loading);
        // The background must be an AnimationDrawable, because setCustomProgress, setHideProgress
        // and checkIfAnimationDone cast it.
        custom_loading.setBackgroundResource(R.drawable.rotate_vertical_progress);
        TextView tvRotateTitle = (TextView) findViewById(R.id.tvRotateTitle);

        AppUtil.changeTypefaceAsset(CameraExperienceActivity.this, tvRotateTitle, "SamsungSharpSans-Bold.ttf");

        // Playback starts only through permissionCheck, after setLayout, because startVideoAction
        // needs player and viewRotate.
        this.permissionCheck();

    }

    private void startVideoAction() {
        // Callbacks are set before any playback so that onStarted, onCompletion and progress
        // updates reach this activity.
        player.setSource(Uri.parse(source));
        player.setCallback(this);
        player.setProgressCallback(this);

        // Landscape defers playback until the frame animation ends; portrait locks sensor portrait
        // and plays at once. Any other orientation value starts nothing.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setCustomProgress();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            player.setVideoPlay();
        }
    }

    private void permissionCheck() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permission is required from Android 6.0
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The permission dialog pauses this screen: that pause must not finish it.
                isLock = true;
                // The answer arrives in onRequestPermissionsResult with request code 0.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
            } else {
                startVideoAction();
            }
        } else {
            startVideoAction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // On grant, permissionCheck runs again and now reaches startVideoAction; on denial
                // or an empty result, such as a cancelled dialog, the screen closes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionCheck();
                } else {
                    finish();
                }
                return;
            }
        }
    }

    private void setHideProgress() {
        // Swaps the animation layer for the video, stops the frame animation and locks sensor
        // portrait.
        if (player != null) {
            player.setVisibility(View.VISIBLE);
            viewRotate.setVisibility(View.GONE);

            try {
                ((AnimationDrawable) custom_loading.getBackground()).stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void setCustomProgress() {
        viewRotate.setVisibility(View.VISIBLE);
        player.setVisibility(View.GONE);

        try {
            // If the cast fails, playback starts at once, preparing first when the player is not
            // yet prepared.
            checkIfAnimationDone((AnimationDrawable) custom_loading.getBackground());
        } catch (Exception e) {
            e.printStackTrace();
            if (!player.isPrepared()) {
                player.setVideoPlay();
            } else {
                player.start();
            }
        }
    }

    private void checkIfAnimationDone(final AnimationDrawable a) {
        a.start();

        // Polls every 666 ms, rescheduling itself until the last frame is current or the screen
        // is destroyed.
        int timeBetweenChecks = 666;
        // The Handler binds to the calling thread's looper, so when this starts from onCreate the
        // check runs on the UI thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                // Polling ends only when a check lands while the last frame is the current one;
                // until then it reschedules itself.
                if (a.getCurrent() != a.getFrame(a.getNumberOfFrames() - 1)) {
                    checkIfAnimationDone(a);
                } else {
                    setHideProgress();
                    try {
                        // setVideoPlay is used while the player is not prepared, and start() once
                        // it is.
                        if (player.isPrepared() == false) {
                            player.setVideoPlay();
                        } else {
                            player.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, timeBetweenChecks);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Only kit launches reopen WhatIsNewActivity, passing IS_KIT 0, after the default back
        // handling has finished this screen.
        if (isKit)
            startActivity(new Intent(this, WhatIsNewActivity.class).putExtra("IS_KIT", 0));
    }

    private void setLayout() {
        retryBg = findViewById(R.id.retryBg);
        btnRetryMv = (Button) findViewById(R.id.btnRetryMv);
        btnRetryMv.setOnClickListener(this);
        tv_caption = (TextView) findViewById(R.id.tv_caption);
        tvDisclaimer = (TextView) findViewById(R.id.tvDisclaimer);

        player = (GVideoPlayer) findViewById(R.id.player);
        assert player != null;

        tv_step00 = (TextView) this.findViewById(R.id.tv_step00);
        tv_step01 = (TextView) this.findViewById(R.id.tv_step01);
        tv_step02 = (TextView) this.findViewById(R.id.tv_step02);
        tv_step03 = (TextView) this.findViewById(R.id.tv_step03);
        tv_step04 = (TextView) this.findViewById(R.id.tv_step04);
        tv_step05 = (TextView) this.findViewById(R.id.tv_step05);

        AppUtil.changeTypefaceAsset(this, tv_step00, "SamsungSharpSans-Bold.ttf");
        AppUtil.changeTypefaceAsset(this, tv_step01, "SamsungSharpSans-Bold.ttf");
        AppUtil.changeTypefaceAsset(this, tv_step02, "SamsungSharpSans-Bold.ttf");
        AppUtil.changeTypefaceAsset(this, tv_step03, "SamsungSharpSans-Bold.ttf");
        AppUtil.changeTypefaceAsset(this, tv_step04, "SamsungSharpSans-Bold.ttf");
        AppUtil.changeTypefaceAsset(this, tv_step05, "SamsungSharpSans-Bold.ttf");

        DisplayMetrics mDisplay = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        int displayHeight = mDisplay.heightPixels;
        // Puts every step label a quarter of the way down the display; a 1920-pixel-high display
        // gives Y = 480, since integer division drops any remainder.
        tv_step00.setY(displayHeight / 4);
        tv_step01.setY(displayHeight / 4);
        tv_step02.setY(displayHeight / 4);
        tv_step03.setY(displayHeight / 4);
        tv_step04.setY(displayHeight / 4);
        tv_step05.setY(displayHeight / 4);

        ProgressAni = (Button) findViewById(R.id.ProgressAni);
        ProgressAni.setOnClickListener(this);

    }

    private void setSelectPositionAnim() {
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Any pause except the one IS_LOCK or the permission dialog skips pauses the video and
        // finishes this screen.
        if (isLock) {
            isLock = false;
        } else {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A home-button exit (onUserLeaveHint runs before this pause) finishes all tracked
            // screens through setDestroyList; any other pause finishes only this one.
            if (homeOut == true && normalInto == true) {
                finish();
                setDestroyList();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        homeOut = true;
    }

    @Override
    public void onStarted(GVideoPlayer player) {
        try {
            // Drops the blurred screenshot that setRetryBgBlur set, so the view no longer holds
            // that bitmap once playback starts again.
            retryBg.setBackgroundResource(0);
            retryBg.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        retryBg.setVisibility(View.GONE);
    }

    @Override
    public void onPaused(GVideoPlayer player) {

    }

    @Override
    public void onPreparing(GVideoPlayer player) {
        Log.d("GPlayer", "onPreparing()");
    }

    @Override
    public void onPrepared(GVideoPlayer player) {
        Log.d("GPlayer", "onPrepared()");
    }

    @Override
    public void onBuffering(int percent) {
        Log.d("GPlayer", "onBuffering(): " + percent + "%");
    }

    @Override
    public void onError(GVideoPlayer player, Exception e) {
        Log.d("GPlayer", "onError(): " + e.getMessage());
    }

    @Override
    public void onCompletion(GVideoPlayer player) {
        // Completion brings up the retry overlay and starts the 3-second auto-close.
        stepTimerTask();
        Log.d("GPlayer", "onCompletion()");

    }

    private void setRetryBgBlur() {

        // The current frame is blurred with radius 40 and becomes the overlay background; if no
        // blurred bitmap comes back, the overlay shows without one.
        Bitmap bmp = player.getScreenshot();
        stackBlurManager = new StackBlurManager(bmp);
        stackBlurManager.process(40);
        Bitmap blurred = stackBlurManager.returnBlurredImage();
        if (blurred != null) {
            Drawable drawable = new BitmapDrawable(getResources(), blurred);
            retryBg.setBackground(drawable);
        }
        try {
            // Shows the system bars while the overlay is up; pressing retry hides them again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDisclaimer.setVisibility(View.GONE);
        retryBg.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRetry(GVideoPlayer player, Uri source) {
        Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmit(GVideoPlayer player, Uri source) {
        Toast.makeText(this, "Submit", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickVideoFrame(GVideoPlayer player) {
        Toast.makeText(this, "Click video frame.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetryMv:
                // Cancelling the timer stops the pending 3-second finish that stepTimerTask
                // scheduled.
                if (nSecTimer != null) {
                    nSecTimer.cancel();
                    nSecTimer = null;
                }

                try {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } catch (Exception e) {

                }

                tv_caption.setText("");

                // Reset so that the skip button's seek target comes from the next progress window.
                STEP_FRAME = 0;

                player.restart();


                break;
            case R.id.ProgressAni:
                hideCaption();
                ProgressAni.setVisibility(View.GONE);
                // Step 1 seeks to 10 s and step 2 to 25 s, both past the end of their windows (8 s
                // and 23 s), so the next progress update hides the button. With STEP_FRAME 0, no
                // seek happens.
                if (STEP_FRAME == 1) {
                    player.seekTo(10000);
                } else if (STEP_FRAME == 2) {
                    player.seekTo(25000);
                }

                break;
        }
    }

    @Override
    public void onVideoProgressUpdate(int position, int duration) {
        Log.d("GPlayer", "position = " + position + "     duration = " + duration);

        // Clamps position so that an update past the end never yields a later second than the
        // duration.
        if (position > duration) {
            position = duration;
        }

        // Truncates to whole seconds: 8999 ms is second 8, so the first window lasts from 4.0 s
        // through 8.999 s.
        int currentPosition = position / 1000;

        // Windows 4–8 s and 19–23 s set the step and show the skip button. The 12–13 s range
        // leaves the button as it is, and every other range hides it. Every branch hides the step
        // labels.
        if (currentPosition >= 4 && currentPosition <= 8) {
            STEP_FRAME = 1;
            setSelectPositionAnim();
            ProgressAni.setVisibility(View.VISIBLE);
            hideCaption();
        } else if (currentPosition >= 12 && currentPosition <= 13) {
            hideCaption();
        } else if (currentPosition >= 19 && currentPosition <= 23) {
            STEP_FRAME = 2;
            setSelectPositionAnim();
            ProgressAni.setVisibility(View.VISIBLE);
            hideCaption();
        } else if (currentPosition >= 24 && currentPosition <= 27) {
            ProgressAni.setVisibility(View.GONE);
            hideCaption();
        } else if (currentPosition >= 28 && currentPosition <= 30) {
            ProgressAni.setVisibility(View.GONE);
            hideCaption();
        } else {
            ProgressAni.setVisibility(View.GONE);
            hideCaption();
        }

    }

    private void hideCaption() {
        tv_step00.setVisibility(View.GONE);
        tv_step01.setVisibility(View.GONE);
        tv_step02.setVisibility(View.GONE);
        tv_step03.setVisibility(View.GONE);
        tv_step04.setVisibility(View.GONE);
        tv_step05.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // STEP_FRAME is static, so it is cleared for the next instance; the timer is cancelled so
        // that no finish stays scheduled after destruction.
        STEP_FRAME = 0;

        if (nSecTimer != null) {
            nSecTimer.cancel();
            nSecTimer = null;
        }
        if (nSecTimerTask != null) {
            nSecTimerTask = null;
        }
        if (stackBlurManager != null) {
            stackBlurManager = null;
        }

        if (player != null) {
            player = null;
        }
        if (custom_loading != null) {
            custom_loading.clearAnimation();
            custom_loading.setBackgroundResource(0);
        }

    }

    /**
     * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode it.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    // Re-applies immersive fullscreen each time the window regains focus, for example after the
    // permission dialog closes.
    if( hasFocus ) {
        getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void stepTimerTask() {
        // Drops any earlier task; the old timer is cancelled below before a new one is made, so
        // only one auto-close is ever pending.
        if (nSecTimerTask != null) {
            nSecTimerTask = null;
        }

        setRetryBgBlur();

        nSecTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so finish is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                });
            }
        };

        if (nSecTimer != null) {
            nSecTimer.cancel();
            nSecTimer = null;
        }
        nSecTimer = new Timer();
        // Closes the screen 3000 ms after completion unless retry cancels the timer first.
        nSecTimer.schedule(nSecTimerTask, 3000);
    }
}
