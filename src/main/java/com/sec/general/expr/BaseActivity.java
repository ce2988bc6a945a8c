/*
 * Gives subclasses shared lifecycle handling. When a credential file marks retail mode, creation
 * finishes this activity and every tracked one; otherwise it broadcasts an experience state of
 * "start". All instances share one static list of live activities: each one is added in onCreate
 * and removed in onDestroy, and setDestroyList finishes them in bulk. Resume broadcasts "start"
 * and pause broadcasts "end", so the state follows whichever subclass screen is in front.
 */
package com.sec.general.expr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sec.general.expr.receiver.GreatNoteKitReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Base Activity which contains the common features of all activities.
 */
public class BaseActivity extends AppCompatActivity {
    private GreatNoteKitReceiver myReceiver;
    /**
     * Static, so it is shared by every subclass instance; holds each activity from onCreate until
     * onDestroy, without duplicates.
     */
    private static ArrayList<Activity> ActList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean retailMode;
        File RetailFile;

        RetailFile = new File("/efs/sec_efs/retailmode/credential.txt");
        // Only the file's presence matters; its content is never read.
        retailMode = RetailFile.exists();

        if (retailMode) {
            finish();
            // Finishes every tracked screen and then broadcasts "end", so a retail-mode start
            // leaves no experience screen open.
            setDestroyList();
        } else {
            doBlockAircommand();
        }
        // Runs in both branches, so even a screen finished above is registered until its onDestroy
        // removes it.
        getActivity(this);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; when the identifier is not found, 0 is
        // returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        // airbutton Feature blocking
        super.onResume();
        doBlockAircommand();
    }

    @Override
    protected void onPause() {
        // airbutton Feature Recover
        super.onPause();
        doRecoverAircommand();
    }

    private void getActivity(Activity act) {
        try {
            if (!ActList.contains(act)) {
                ActList.add(act);
            }
        } catch (Exception e) {

        }

    }

    private void removeActivity(Activity act) {
        try {
            if (ActList.contains(act)) {
                ActList.remove(act);
            }
        } catch (Exception e) {

        }

    }

    public void setDestroyList() {
        try {
            // Iterates a copy, so changes to ActList during the loop cannot disturb the iterator;
            // the set also drops duplicates.
            HashSet<Activity> actSet = new HashSet<>(ActList);
            Iterator<Activity> it;

            it = actSet.iterator();
            while (it.hasNext()) {
                Activity mAct = it.next();
                mAct.finish();
                // Passing 0, 0 suppresses the closing animation.
                mAct.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {

        }
        // Broadcasts "end" even when nothing was tracked or a finish call threw.
        doRecoverAircommand();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    private void doBlockAircommand() {

        Intent intent = new Intent();
        // Uses the same action as doRecoverAircommand; only the "state" extra ("start" or "end")
        // tells the two apart.
        intent.setAction("com.samsung.android.experienceapp.action.EXPERIENCE_STATE");
        intent.putExtra("state", "start");
        sendBroadcast(intent);
    }

    private void doRecoverAircommand() {

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.experienceapp.action.EXPERIENCE_STATE");
        intent.putExtra("state", "end");
        sendBroadcast(intent);

    }
}
