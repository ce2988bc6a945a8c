/*
 * Receives lifecycle events from a GVideoPlayer: preparation, buffering percent, start, pause and
 * completion. It also gets retry and submit with the source Uri, taps on the video frame, and
 * errors with their exception.
 */
package com.sec.general.expr.video;

import android.net.Uri;

public interface GVideoCallback {

    void onPreparing(GVideoPlayer player);
    void onPrepared(GVideoPlayer player);
    void onBuffering(int percent);
    void onStarted(GVideoPlayer player);
    void onPaused(GVideoPlayer player);
    void onCompletion(GVideoPlayer player);
    void onRetry(GVideoPlayer player, Uri source);
    void onSubmit(GVideoPlayer player, Uri source);
    void onClickVideoFrame(GVideoPlayer player);
    void onError(GVideoPlayer player, Exception e);
}
