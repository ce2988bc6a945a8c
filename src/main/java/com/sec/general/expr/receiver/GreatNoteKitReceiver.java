package com.sec.general.expr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class GreatNoteKitReceiver extends BroadcastReceiver {

    private static PowerManager.WakeLock sCpuWakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        String TARGET_APP_NAME = intent.getStringExtra("TARGET_APP_NAME");
        String TARGET_APP_PACKAGE = intent.getStringExtra("TARGET_APP_PACKAGE");
        String TARGET_APP_LIFE = intent.getStringExtra("TARGET_APP_LIFE");
        // The page extra defaults to 0 when the intent does not carry it.
        int TARGET_APP_PAGE = intent.getIntExtra("TARGET_APP_PAGE", 0);

        try {
            Log.e("onReceive", "TARGET_APP_NAME : " + TARGET_APP_NAME
                    + "   TARGET_APP_PACKAGE : " + TARGET_APP_PACKAGE
                    + "   TARGET_APP_LIFE : " + TARGET_APP_LIFE
                    + "   TARGET_APP_PAGE : " + TARGET_APP_PAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the page is 6, the receiver only logs.
        if (TARGET_APP_PAGE != 6) {
            boolean isScreenOn;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isInteractive();
            Log.e("GreatNoteKitReceiver", "PowerManager isInteractive : " + pm.isInteractive());

            if (!isScreenOn) {
                try {
                    // A lock that is still held makes the receiver return without calling
                    // setIntentAction.
                    if (sCpuWakeLock != null) {
                        return;
                    }

                    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. ON_AFTER_RELEASE
                    // resets the user-activity timer, so the screen stays on for a while after the
                    // immediate release below.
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
                // isOff tells setIntentAction that the screen was off when the broadcast arrived.
                setIntentAction(context, TARGET_APP_PAGE, true);
            } else {
                setIntentAction(context, TARGET_APP_PAGE, false);
            }
        }

    }

    private void setIntentAction(Context context, int TARGET_APP_PAGE, boolean isOff) {
    }
}
