/*
 * Static helpers for the Robolectric tests. storage() points the shadowed external storage at the
 * parent of the content folder, then empties that folder and deletes any pack zip, so each test
 * starts with nothing downloaded. The other helpers grant storage permission, run the main looper,
 * find the dialog on screen, read TextView text and fetch the next started activity.
 */
package com.sec.general.expr;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sec.general.expr.Constants.AppConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: one external storage folder that AppConstants (read once per sandbox) and the
 * code that asks Environment both see, with an empty content folder; storage permission given.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static File storage() {
        File content = new File(AppConstants.EX_FOLDER_PATH);
        // The folder comes from AppConstants, whose value is fixed once loaded. Pointing
        // Environment at its parent makes both see the same place.
        File storage = content.getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        delete(content);
        // A zip left behind by an earlier test would be unpacked instead of offered.
        new File(storage, "ExperienceGalaxyNote8.zip").delete();
        return storage;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The two-button dialog on screen, or null. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog also returns a dialog that is already dismissed, so isShowing filters
        // those out.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Children are deleted first because File.delete fails on a folder that isn't empty. listFiles
     * gives null for a plain or missing file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
