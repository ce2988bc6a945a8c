/*
 * Plays one video Uri through a MediaPlayer that renders into a TextureView child. Call setSource
 * and setCallback before setVideoPlay, which releases any earlier player, builds a new one and
 * prepares it asynchronously. onPrepared marks it prepared and starts it at once, and start and
 * seekTo do nothing before then. The surface and mediaPlayer fields are shared by the texture
 * callbacks and the playback calls, so whichever arrives second attaches the surface. While
 * playing, progressUpdater reposts itself every 200 ms, and pause, completion, error and reset
 * remove it.
 */
package com.sec.general.expr.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A video view over android.media.MediaPlayer. Playback doesn't wait for a display surface: the
 * surface is attached whenever it becomes available. Events go to the GVideoCallback, and the
 * position goes to the GVideoProgressCallback while playing, and a tap on the frame goes to
 * GVideoCallback.onClickVideoFrame.
 */
public class GVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

    /**
     * At 200 ms the progress callback gets about five updates a second.
     */
    private static final int PROGRESS_INTERVAL = 200;
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri source;
    private GVideoCallback callback;
    private GVideoProgressCallback progressCallback;
    private boolean prepared;
    private boolean autoFullscreen;

    /**
     * The runnable stops rescheduling itself once the player is gone or not playing, so its chain
     * also ends on its own.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                progressCallback.onVideoProgressUpdate(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public GVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The listener is set before the view is added, so the surface becoming available reaches
        // this object.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSource(Uri source) {
        this.source = source;
    }

    public void setCallback(GVideoCallback callback) {
        this.callback = callback;
        // Taps are only listened for once a callback is set, because onClick forwards to it.
        setOnClickListener(this);
    }

    public void setProgressCallback(GVideoProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * When true, the system bars are hidden while the video plays.
     */
    public void setAutoFullscreen(boolean autoFullscreen) {
        this.autoFullscreen = autoFullscreen;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Prepares the source and plays it once prepared.
     */
    public void setVideoPlay() {
        // Releasing the earlier player and clearing prepared first means start and seekTo ignore
        // the new player until its own onPrepared arrives.
        reset();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // If the texture is already available, the surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext(), source);
            callback.onPreparing(this);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // The half-set player is released, so isPrepared stays false and getScreenshot returns
            // null after a failed source.
            reset();
            callback.onError(this, e);
        }
    }

    public void start() {
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        if (autoFullscreen) {
            setSystemUiVisibility(FULLSCREEN_FLAGS);
        }
        callback.onStarted(this);
        // Removing before posting keeps repeated starts, e.g. from restart, from running two
        // updater chains at twice the rate.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopProgress();
            callback.onPaused(this);
        }
    }

    /**
     * Plays again from the start.
     */
    public void restart() {
        // Both steps return without effect until the player is prepared, so restart does nothing
        // before onPrepared.
        seekTo(0);
        start();
    }

    public void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    /**
     * Releases the MediaPlayer; setVideoPlay builds a new one.
     */
    public void reset() {
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The frame at the current position, or null when there is none.
     */
    public Bitmap getScreenshot() {
        if (mediaPlayer == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), source);
            // The retriever takes microseconds, so the position in milliseconds is multiplied by
            // 1000L. The long keeps large positions correct: 2,200,000 ms × 1000 is 2.2 billion,
            // past the int limit. OPTION_CLOSEST_SYNC gives the nearest key frame, so the frame
            // may lie slightly off the position.
            return retriever.getFrameAtTime(mediaPlayer.getCurrentPosition() * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private void stopProgress() {
        handler.removeCallbacks(progressUpdater);
        if (autoFullscreen) {
            // The system bars are shown again only in the mode where start hid them.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        callback.onPrepared(this);
        // Playback starts on its own as soon as preparation ends.
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopProgress();
        callback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopProgress();
        callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        callback.onBuffering(percent);
    }

    @Override
    public void onClick(View v) {
        callback.onClickVideoFrame(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released, so it never renders into a
            // released surface.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // True lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the player, so setVideoPlay must be called again after the
        // view is reattached.
        reset();
    }
}
