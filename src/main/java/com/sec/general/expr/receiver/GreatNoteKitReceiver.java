/*
 * Receives a broadcast that names a target page, logs its extras, and opens the matching
 * experience screen unless the page is 6. When the device is not interactive, it first acquires
 * and releases a short screen wake lock to turn the display on. It then starts the screen with
 * isOff set to true; otherwise isOff is false. setIntentAction turns the page number into the
 * activity, video and flags to launch.
 */
package com.sec.general.expr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.sec.general.expr.CameraExperienceActivity;
import com.sec.general.expr.GreatVideoActivity;
import com.sec.general.expr.SPenActivity;

public class GreatNoteKitReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance; while it is non-null, a screen-off
     * broadcast returns without opening anything.
     */
    private static PowerManager.WakeLock sCpuWakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        String TARGET_APP_NAME = intent.getStringExtra("TARGET_APP_NAME");
        String TARGET_APP_PACKAGE = intent.getStringExtra("TARGET_APP_PACKAGE");
        String TARGET_APP_LIFE = intent.getStringExtra("TARGET_APP_LIFE");
        // A missing page extra reads as 0, which opens the SPen screen.
        int TARGET_APP_PAGE = intent.getIntExtra("TARGET_APP_PAGE", 0);

        try {
            Log.e("onReceive", "TARGET_APP_NAME : " + TARGET_APP_NAME
                    + "   TARGET_APP_PACKAGE : " + TARGET_APP_PACKAGE
                    + "   TARGET_APP_LIFE : " + TARGET_APP_LIFE
                    + "   TARGET_APP_PAGE : " + TARGET_APP_PAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Page 6 is ignored entirely: no wake lock and no activity.
        if (TARGET_APP_PAGE != 6) {
            boolean isScreenOn;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isInteractive();
            Log.e("GreatNoteKitReceiver", "PowerManager isInteractive : " + pm.isInteractive());

            if (!isScreenOn) {
                try {
                    // Returns before setIntentAction, so this broadcast starts no screen.
                    if (sCpuWakeLock != null) {
                        return;
                    }

                    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE
                    // keeps it lit a while after release, so acquiring and then releasing at once
                    // is enough to wake the display.
                    sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE, "");
                    sCpuWakeLock.acquire();

                    if (sCpuWakeLock != null) {
                        sCpuWakeLock.release();
                        sCpuWakeLock = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setIntentAction(context, TARGET_APP_PAGE, true);
            } else {
                setIntentAction(context, TARGET_APP_PAGE, false);
            }
        }

    }

    /**
     * Opens the screen that What's New row TARGET_APP_PAGE opens, in kit mode: IS_KIT is the
     * page and IS_LOCK tells that the screen was off.
     */
    private void setIntentAction(Context context, int TARGET_APP_PAGE, boolean isOff) {
        Intent intent;
        // Pages 0 and 1 have their own activities, and pages 2 to 5 share GreatVideoActivity with
        // a different video. Only pages 2 and 3 add a VIEW_TYPE, and any other number returns
        // without launching.
        switch (TARGET_APP_PAGE) {
            case 0:
                intent = new Intent(context, SPenActivity.class).putExtra("VIDEO_PATH", "SPen.mp4");
                break;
            case 1:
                intent = new Intent(context, CameraExperienceActivity.class).putExtra("VIDEO_PATH", "Camera.mp4");
                break;
            case 2:
                intent = new Intent(context, GreatVideoActivity.class).putExtra("VIDEO_PATH", "InfinityDisplay_1.mp4").putExtra("VIEW_TYPE", "INFINITY");
                break;
            case 3:
                intent = new Intent(context, GreatVideoActivity.class).putExtra("VIDEO_PATH", "MultiWindow.mp4").putExtra("VIEW_TYPE", "MULTI");
                break;
            case 4:
                intent = new Intent(context, GreatVideoActivity.class).putExtra("VIDEO_PATH", "DeX.mp4");
                break;
            case 5:
                intent = new Intent(context, GreatVideoActivity.class).putExtra("VIDEO_PATH", "BixBy.mp4");
                break;
            default:
                return;
        }
        intent.putExtra("IS_KIT", TARGET_APP_PAGE).putExtra("IS_LOCK", isOff);
        // Required because the context handed to a receiver is not an Activity, and starting an
        // activity from such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
