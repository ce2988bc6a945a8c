/*
 * Plays one video file, with a landscape-only rotate prompt before playback and an auto-closing
 * replay screen after it ends. onCreate reads the intent extras and builds the file path, then
 * permissionCheck starts startVideoAction either at once or after the storage permission is
 * granted. In landscape, setCustomProgress and checkIfAnimationDone poll the prompt animation and
 * start playback on its last frame; in portrait, playback starts at once. When the video
 * completes, onCompletion shows the blurred retry screen and stepTimerTask schedules finish(),
 * which a replay tap or onDestroy cancels. Most pauses finish the screen, except a single pause
 * skipped through the static isLock flag.
 */
package com.sec.general.expr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.enrique.stackblur.StackBlurManager;
import com.sec.general.expr.Constants.AppConstants;
import com.sec.general.expr.Utils.AppUtil;
import com.sec.general.expr.video.GVideoCallback;
import com.sec.general.expr.video.GVideoPlayer;
import com.sec.general.expr.video.GVideoProgressCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays one video from AppConstants.EX_FOLDER_PATH. In landscape it first shows a rotate
 * animation. After the video ends it shows a replay button over a blurred frame and finishes
 * itself 3 seconds later unless replay is tapped.
 */
public class SPenActivity extends BaseActivity implements GVideoCallback,
		View.OnClickListener, GVideoProgressCallback {
	
	/**
	 * Request code for the storage permission; onRequestPermissionsResult acts only on this code.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 0;

	/**
	 * Set to true in onCreate and never changed here; onPause calls setDestroyList only when this
	 * and homeOut are both true.
	 */
	private boolean normalInto = true;
	/**
	 * Set by onUserLeaveHint, which runs before onPause when the user leaves on their own, so
	 * onPause can tell a home-button exit from other pauses.
	 */
	private boolean homeOut = false;
	/**
	 * Static, so the value outlives this instance. With IS_LOCK true, or while the permission
	 * dialog is asked for, onPause skips its handling exactly once and clears the flag, so later
	 * pauses finish the activity.
	 */
	private static boolean isLock = false;
	/**
	 * Value of the IS_KIT extra, -1 when it is absent; any value of 0 or more marks a kit launch.
	 */
	private int KIT_CONN = -1;
	
	/**
	 * Read by onBackPressed to decide whether to reopen WhatIsNewActivity after this screen
	 * closes.
	 */
	private boolean isKit = false;
	private GVideoPlayer player;
	private TextView tv_caption;
	private String source;
	private View viewRotate;
	private ImageView custom_loading;
	private Button btnRetryMv;
	private View retryBg;
	/**
	 * Held in a field so that onDestroy can drop the blur helper.
	 */
	private StackBlurManager stackBlurManager;
	/**
	 * The timer and task that close the screen 3 s after completion; a replay tap, a new
	 * completion or onDestroy cancels them.
	 */
	private Timer nSecTimer;
	private TimerTask nSecTimerTask;
	private TextView tvDisclaimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		normalInto = true;
		homeOut = false;
		isLock = getIntent().getBooleanExtra("IS_LOCK", false);
		KIT_CONN = getIntent().getIntExtra("IS_KIT", -1);
		
		// For example, IS_KIT 0 passes the check, while a missing extra gives -1 and leaves isKit
		// false.
		if(KIT_CONN > -1) {
			try {
				// Lets the screen show over the lock screen and turns the display on; if this
				// throws, the error is logged and isKit is still set.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			} catch (Exception e){
				e.printStackTrace();
			}
			isKit = true;
		}
		// Hides the status and navigation bars in sticky immersive mode; onWindowFocusChanged and
		// the replay tap apply the same flags again after they are cleared.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		setContentView(R.layout.activity_spen_video);
		
		tvDisclaimer = (TextView) findViewById(R.id.tvDisclaimer);
		retryBg = findViewById(R.id.retryBg);
		btnRetryMv = (Button) findViewById(R.id.btnRetryMv);
		btnRetryMv.setOnClickListener(this);
		// Stays hidden until the video completes and setRetryBgBlur shows it.
		btnRetryMv.setVisibility(View.GONE);
		player = (GVideoPlayer) findViewById(R.id.player);
		assert player != null;
		final String videoPath = getIntent().getStringExtra("VIDEO_PATH");
		// For example, VIDEO_PATH "SPen.mp4" gives EX_FOLDER_PATH + "/SPen.mp4". If the extra is
		// absent, string concatenation puts the word "null" in place of the name.
		source = AppConstants.EX_FOLDER_PATH + "/" + videoPath;

		tv_caption = (TextView) findViewById(R.id.tv_caption);

		viewRotate = findViewById(R.id.viewRotate);
		custom_loading = (ImageView) findViewById(R.id.custom_loading);
		// setCustomProgress and setHideProgress cast this background to AnimationDrawable, so the
		// resource must be an animation list for the rotate prompt to work.
		custom_loading.setBackgroundResource(R.drawable.rotate_vertical_progress);
		TextView tvRotateTitle = (TextView) findViewById(R.id.tvRotateTitle);
		AppUtil.changeTypefaceAsset(this, tvRotateTitle,
				"SamsungSharpSans-Bold.ttf");
		
		// Playback starts only through this call: either directly, or from
		// onRequestPermissionsResult after a grant.
		permissionCheck();
	}
	
	/**
	 * Takes a screenshot of the player, blurs it with radius 40 and uses it as the retry
	 * background. It then shows the system bars, the background and the replay button. If the blur
	 * returns null, the button is still shown over the old background. Any exception is logged,
	 * which can leave the button hidden while the 3 s close timer still runs.
	 */
	private void setRetryBgBlur(){
		try{
			Bitmap bmp = player.getScreenshot();
			stackBlurManager = new StackBlurManager(bmp);
			stackBlurManager.process(40);
			Bitmap blurredImage = stackBlurManager.returnBlurredImage();
			if(blurredImage != null){
				Drawable drawable = new BitmapDrawable(getResources(), blurredImage);
				retryBg.setBackground(drawable);
			}
			try{
				// Shows the system bars again so the retry screen is not immersive.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			catch (Exception e){
				e.printStackTrace();
			}
			tvDisclaimer.setVisibility(View.GONE);			
			retryBg.setVisibility(View.VISIBLE);
			btnRetryMv.setVisibility(View.VISIBLE);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void startVideoAction(){
		// Resets the player before giving it the source, then registers this activity for both the
		// event and the progress callbacks.
		player.reset();
		player.setSource(Uri.parse(source));
		player.setCallback(this);
		player.setProgressCallback(this);
		// Landscape shows the rotate prompt and delays playback. Portrait locks to sensor portrait
		// and plays at once with auto fullscreen. Any other orientation value starts nothing.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setCustomProgress();
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			player.setVideoPlay();
			player.setAutoFullscreen(true);
		}
	}
	
	private void permissionCheck(){
		// Check Permission
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){  
			// Only the external-storage write permission is checked; the video is read from a
			// folder under AppConstants.EX_FOLDER_PATH.
			if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				// The permission dialog pauses this screen: that pause must not finish it.
				isLock = true;
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
			} else {
				startVideoAction();
			}
		} else {
			// Permissions are granted at install time before Android M
			startVideoAction();
		}
	}

	// Handle Permission check results
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// A grant runs permissionCheck again, which now finds the permission and starts the video.
		// A denial, or an empty result when the dialog is cancelled, finishes the screen.
		switch(requestCode){
			case MY_PERMISSIONS_REQUEST:{
				if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
					permissionCheck();
				} else {
					finish();
				}
				return;
			}
		}
	}
	
	/**
	 * Swaps the rotate prompt for the player, stops the prompt animation and locks the screen to
	 * sensor portrait. The null check covers the case where onDestroy has already cleared player.
	 */
	private void setHideProgress() {
		if (player != null) {
			player.setVisibility(View.VISIBLE);
			viewRotate.setVisibility(View.GONE);
			try{
				// If the background is not an AnimationDrawable, the cast failure is logged and
				// the orientation is still locked.
				AnimationDrawable anim = (AnimationDrawable) custom_loading.getBackground();
				anim.stop();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}
	
	/**
	 * If the cast or the polling setup throws, the catch starts playback at once: setVideoPlay
	 * when the player isn't prepared yet, otherwise start.
	 */
	private void setCustomProgress() {
		viewRotate.setVisibility(View.VISIBLE);
		player.setVisibility(View.GONE);
		try {
			final AnimationDrawable a = (AnimationDrawable) custom_loading
					.getBackground();
			checkIfAnimationDone(a);
		} catch (Exception e) {
			e.printStackTrace();
			if (!player.isPrepared())
				player.setVideoPlay();
			else
				player.start();
		}
	}
	
	// Polls until the loading animation reaches its last frame, then starts playback
	private void checkIfAnimationDone(final AnimationDrawable a) {
		// Checks every 666 ms whether the last frame is showing. Polling goes on until a check
		// lands on that frame or the screen is destroyed. The Handler posts to the thread that
		// calls this, here the main thread, so the views can be touched.
		int timeBetweenChecks = 666;
	    // start() has no effect while the animation is already running, so the repeated calls from
	    // each poll don't rewind it.
	    a.start();
	    Handler h = new Handler();
	    h.postDelayed(new Runnable(){
	        public void run(){
	            // Stops polling after destroy, when player has been set to null and the views are
	            // gone.
	            if (isDestroyed()) return;
	            // For a 10-frame animation this compares against frame index 9; any earlier frame
	            // schedules another check 666 ms later.
	            if (a.getCurrent() != a.getFrame(a.getNumberOfFrames() - 1)){
	                    checkIfAnimationDone(a);
	            } else{
	            	setHideProgress();
		        	try{
		        		// A player that is not yet prepared needs setVideoPlay to load and play; a
		        		// prepared one only needs start.
		        		if (!player.isPrepared())
							player.setVideoPlay();
						else
							player.start();
		        	}
		        	catch (Exception e){
		        		e.printStackTrace();
		        	}
	            }               
	        }
	    }, timeBetweenChecks);
	} 

	@Override
	protected void onPause() {
		super.onPause();
		// Skips one pause, for example the one caused by the permission dialog, and clears the
		// flag so the next pause is handled.
		if (isLock) {
			isLock = false;
			return;
		}

		try{
			// Exceptions here, for example with player already null, are logged so that finish
			// still runs.
			player.pause();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// Every pause that is not skipped finishes the screen; a home-button exit also calls
		// setDestroyList.
		if (homeOut && normalInto == true) {
			finish();
			setDestroyList();
		} else {	
			finish();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		homeOut = true;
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
		Log.d("GPlayer", "onCompletion()");
		// Pausing at the end keeps the last frame on screen for the screenshot in setRetryBgBlur.
		player.pause();
		setRetryBgBlur();
		// Starts the 3 s countdown that closes the screen unless the user taps replay.
		stepTimerTask();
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
			try{
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
			catch (Exception e){
				
			}
			// Cancels the pending auto-close before replaying, so the screen doesn't finish during
			// the replay.
			if (nSecTimer != null) {
				nSecTimer.cancel();
				nSecTimer = null;
			}
			if (nSecTimerTask != null) {
				nSecTimerTask = null;
			}
			tvDisclaimer.setVisibility(View.GONE);			
			// INVISIBLE rather than GONE; onStarted later sets the background to GONE and drops
			// its blurred bitmap.
			retryBg.setVisibility(View.INVISIBLE);
			btnRetryMv.setVisibility(View.INVISIBLE);
			// Rewinds to position 0 so the replay starts from the beginning.
			player.seekTo(0);
			player.start();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so the scheduled finish() doesn't run after destroy.
		if (nSecTimer != null) {
			nSecTimer.cancel();
			nSecTimer = null;
		}
		if (nSecTimerTask != null) {
			nSecTimerTask = null;
		}
		if(stackBlurManager != null){
			stackBlurManager = null;
		}
		if(player != null)
			player = null;
		if(custom_loading != null){
			custom_loading.clearAnimation();
			// Removes the animation background so the drawable is no longer held by the view.
			custom_loading.setBackgroundResource(0);
		}
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again each time the window regains focus, for example after a dialog
        // closes or the bars are swiped in.
        if(hasFocus)
        		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

	@Override
	public void onStarted(GVideoPlayer player) {
		// Drop the blurred retry background once playback starts
		try{ 
			// Clearing the background drops the blurred bitmap that setRetryBgBlur set.
			retryBg.setBackgroundResource(0);
			retryBg.setBackground(null);
		}catch (Exception e){
			e.printStackTrace();
		}
		retryBg.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen; on a kit launch it then opens
		// WhatIsNewActivity with IS_KIT 0, which sets that screen's kit flag.
		if(isKit) startActivity(new Intent(SPenActivity.this, WhatIsNewActivity.class).putExtra("IS_KIT", 0));
    	
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onVideoProgressUpdate(int position, int duration) {
		Log.d("GPlayer", "position = "+position+"     duration = "+duration);
		// Clamp the position to the duration
		if(position > duration)
			position = duration;
		
		// Integer division by 1000 truncates, so 65400 becomes 65.
		int total = duration / 1000;
		int current = position / 1000;
	}
	
	/**
	 * Replaces any earlier task and timer with new ones and schedules finish() once, 3000 ms
	 * later. The TimerTask runs on the timer's own thread, so finish() is posted with
	 * runOnUiThread.
	 */
	private void stepTimerTask() {
		if (nSecTimerTask != null) {
			nSecTimerTask = null;
		}
		nSecTimerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		};
		// Cancels an earlier timer so two completions don't leave two pending finish calls.
		if (nSecTimer != null) {
			nSecTimer.cancel();
			nSecTimer = null;
		}
		nSecTimer = new Timer();
		nSecTimer.schedule(nSecTimerTask, 3000L);
	}
	
}
