/*
 * Receives the playback position and total duration, both in milliseconds.
 */
package com.sec.general.expr.video;

public interface GVideoProgressCallback {
    void onVideoProgressUpdate(int progressMills, int totalMills);
}
