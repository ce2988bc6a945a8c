/*
 * Plays videos in the video and camera screens under Robolectric's MediaPlayer shadow, and moves
 * the main looper's clock with idle to check playback, the replay overlay, closing, the landscape
 * rotate prompt, the permission path and the camera skip button. video registers a file under
 * EX_FOLDER_PATH with its length so the shadow player can prepare it, and start and open pass only
 * the file name in VIDEO_PATH. The create listener set in setUp stores each MediaPlayer a screen
 * creates in player, so assertions read the most recent one.
 */
package com.sec.general.expr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.sec.general.expr.Constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import static com.sec.general.expr.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The video screen and the camera screen, with the host told each video's media info as a
 * phone's decoder would.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Overwritten each time any MediaPlayer is created, and stays null until the screen creates
     * one.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        AppTestSupport.storage();
        AppTestSupport.grantStorage();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    private static Uri video(String name, int duration) {
        Uri uri = Uri.parse(AppConstants.EX_FOLDER_PATH + "/" + name);
        // MediaInfo takes the duration and a preparation delay, both in milliseconds; here
        // preparation finishes 100 ms of looper time after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(duration, 100));
        return uri;
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("VIDEO_PATH", name);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> screen, String name) {
        return start(screen, name).get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void videoPlaysThenOffersReplayOverItsBlurredLastFrame() throws Exception {
        Uri uri = video("SPen.mp4", 10000);
        // The frame is keyed in microseconds: 10000 ms × 1000 = 10,000,000, which is the last
        // moment of the 10-second video and the source of the replay background.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, 10000 * 1000L,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SPenActivity screen = open(SPenActivity.class, "SPen.mp4");
        idle(4000);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, visibility(screen, R.id.btnRetryMv));

        // After 11,000 ms in total, the 10,000 ms video plus its 100 ms preparation has completed,
        // so the replay button and its bitmap background are showing.
        idle(7000);
        assertEquals(View.VISIBLE, visibility(screen, R.id.btnRetryMv));
        assertEquals(View.VISIBLE, visibility(screen, R.id.retryBg));
        assertTrue(screen.findViewById(R.id.retryBg).getBackground() instanceof BitmapDrawable);

        screen.findViewById(R.id.btnRetryMv).performClick();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 1000);
        assertEquals(View.GONE, visibility(screen, R.id.retryBg));
        // idle moves only the looper clock, so real time is slept: 3.5 s is past the three-second
        // close shown in untouchedReplayClosesAfterThreeSeconds, and idle(0) then runs whatever is
        // due.
        Thread.sleep(3500);
        idle(0);
        assertFalse("replay stops the close", screen.isFinishing());
    }

    @Test
    public void aTapOnThePlayingVideoReachesTheScreen() {
        video("DeX.mp4", 10000);
        for (Class<? extends Activity> type : Arrays.asList(GreatVideoActivity.class, CameraExperienceActivity.class)) {
            Activity screen = open(type, "DeX.mp4");
            idle(1000);
            assertTrue(player.isPlaying());
            screen.findViewById(R.id.player).performClick();
            // The screen type is the failure message; the toast is reset so the next screen's
            // check cannot see this one's toast.
            assertEquals(type.getSimpleName(), "Click video frame.", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    @Test
    public void untouchedReplayClosesAfterThreeSeconds() throws Exception {
        video("DeX.mp4", 2000);
        Activity screen = open(GreatVideoActivity.class, "DeX.mp4");
        // After 3000 ms, the 2000 ms video has ended and replay is offered, but the screen stays
        // open until real time passes.
        idle(3000);
        assertEquals(View.VISIBLE, visibility(screen, R.id.btnRetryMv));
        assertFalse(screen.isFinishing());
        Thread.sleep(4000);
        idle(0);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheRotatePromptFirst() {
        video("MultiWindow.mp4", 10000);
        Activity screen = open(GreatVideoActivity.class, "MultiWindow.mp4");
        // In landscape, the rotate prompt covers the screen and no MediaPlayer exists yet.
        assertEquals(View.VISIBLE, visibility(screen, R.id.viewRotate));
        assertEquals(View.GONE, visibility(screen, R.id.player));
        assertNull(player);

        // After 3000 ms, the prompt has cleared and playback has started.
        idle(3000);
        assertEquals(View.GONE, visibility(screen, R.id.viewRotate));
        assertEquals(View.VISIBLE, visibility(screen, R.id.player));
        assertTrue(player.isPlaying());
    }

    @Test
    @Config(qualifiers = "land")
    public void leavingDuringTheRotatePromptStopsItsPolling() {
        for (Class<? extends Activity> type : Arrays.asList(GreatVideoActivity.class, CameraExperienceActivity.class)) {
            // The screen is destroyed while the prompt is up; after 3000 ms, a next task time of
            // zero means nothing remains queued on the main looper.
            start(type, "DeX.mp4").destroy();
            idle(3000);
            assertEquals(type.getSimpleName(), Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
        }
    }

    @Test
    public void thePermissionDialogLeavesTheScreenOpenAndAGrantPlays() {
        video("DeX.mp4", 10000);
        for (Class<? extends Activity> type : Arrays.asList(GreatVideoActivity.class, CameraExperienceActivity.class)) {
            // Denied again on each pass, because the grant from the previous iteration persists.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityController<? extends Activity> screen = start(type, "DeX.mp4");
            // Pausing while the permission request is pending must not finish the screen.
            screen.pause();
            assertFalse(type.getSimpleName(), screen.get().isFinishing());
            AppTestSupport.grantStorage();
            screen.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            screen.resume();
            idle(1000);
            assertTrue(player.isPlaying());
        }
    }

    @Test
    public void anUnplayableVideoStartsNothing() {
        // No media info is registered for this name, so nothing plays: after 3000 ms the screen is
        // still open and no replay is offered.
        Activity screen = open(GreatVideoActivity.class, "Missing.mp4");
        idle(3000);
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, visibility(screen, R.id.btnRetryMv));
    }

    @Test
    public void cameraSkipButtonJumpsAheadAndTheEndOffersRetry() {
        video("Camera.mp4", 30000);
        Activity screen = open(CameraExperienceActivity.class, "Camera.mp4");
        View skip = screen.findViewById(R.id.ProgressAni);
        // The skip button stays hidden at 2 s and is shown by 5 s; a click seeks to about 10,000
        // ms, within 300 ms, and hides the button.
        idle(2000);
        assertEquals(View.GONE, skip.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        idle(100);
        assertEquals(10000, player.getCurrentPosition(), 300);
        assertEquals(View.GONE, skip.getVisibility());

        // At about 20 s it shows again, and this click seeks to about 25,000 ms.
        idle(10000);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        idle(100);
        assertEquals(25000, player.getCurrentPosition(), 300);

        // About 6 s later, the 30,000 ms video has ended and replay is offered; the retry click
        // restarts it near zero.
        idle(6000);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(screen, R.id.retryBg));
        screen.findViewById(R.id.btnRetryMv).performClick();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 1000);
        assertEquals(View.GONE, visibility(screen, R.id.retryBg));
    }
}
