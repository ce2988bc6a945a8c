/*
 * Starts the app as a launcher would, by resolving the MAIN/LAUNCHER intent against the merged
 * manifest, and checks what the home screen requests, shows and opens. Storage permission is
 * granted through AppTestSupport either before launch or while answering the request, depending on
 * what the test checks. answerPermission delivers the user's choice straight to
 * onRequestPermissionsResult, because Robolectric shows no system prompt. The remaining tests
 * cover behaviour shared across screens: the experience state broadcasts and the shutdown when a
 * retail-mode file exists.
 */
package com.sec.general.expr;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static com.sec.general.expr.AppTestSupport.nextStarted;
import static com.sec.general.expr.AppTestSupport.shownDialog;
import static com.sec.general.expr.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: resolves the launcher intent from the manifest, launches that activity, answers
 * the storage permission as the user would and prints what the first screen shows. Also the home
 * screen's test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set in setUp from Robolectric's per-test application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.storage();
    }

    private Activity launch() throws Exception {
        // setPackage limits the query to this app; the first match is used, and get(0) throws if
        // the manifest declares no launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> home = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(home, launcher).setup().get();
    }

    private static void answerPermission(Activity activity, int result) {
        // Request code 0 with one permission and one result, in the same order as the arrays the
        // platform would deliver.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void launcherOpensHomeAndOffersTheContentPack() throws Exception {
        Activity home = launch();
        // On start, the home screen requests WRITE_EXTERNAL_STORAGE; the grant is recorded before
        // the answer arrives, so any check the activity makes afterwards sees it granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        AppTestSupport.grantStorage();
        answerPermission(home, PackageManager.PERMISSION_GRANTED);

        int[][] entries = {{R.id.tvTitle00, R.id.tvSubTitle00}, {R.id.tvTitle01, R.id.tvSubTitle01},
                {R.id.tvTitle02, R.id.tvSubTitle02}, {R.id.tvTitle03, R.id.tvSubTitle03}};
        // This output is for a reader of the test log and is not asserted.
        System.out.println("Home screen of " + home.getClass().getSimpleName() + ":");
        for (int[] entry : entries) {
            System.out.println("  " + text(home, entry[0]) + " - " + text(home, entry[1]));
        }
        Dialog dialog = shownDialog();
        // The print is skipped when no dialog is shown, but the final assertion still reads the
        // dialog's title.
        if (dialog != null) {
            System.out.println("Dialog: " + text(dialog, R.id.tvTitle) + " [" + text(dialog, R.id.btn_no)
                    + "] [" + text(dialog, R.id.btn_ok) + "]");
        }

        assertEquals(MainActivity.class, home.getClass());
        assertEquals("What's New", text(home, R.id.tvTitle00));
        assertEquals("Phone Plus", text(home, R.id.tvTitle01));
        assertEquals("Service", text(home, R.id.tvTitle02));
        assertEquals("Spec", text(home, R.id.tvTitle03));
        // The dialog title is patch_msg01 formatted with 200.
        assertEquals(app.getString(R.string.patch_msg01, 200), text(dialog, R.id.tvTitle));
    }

    @Test
    public void entriesAndPlayOpenTheirScreens() throws Exception {
        AppTestSupport.grantStorage();
        Activity home = launch();
        // The last two entries both open GreatVideoActivity, and only they carry a VIDEO_PATH,
        // Overview.mp4.
        int[] entries = {R.id.list00, R.id.list01, R.id.list02, R.id.list03, R.id.btnMore, R.id.container};
        Class<?>[] screens = {WhatIsNewActivity.class, PhonePlusActivity.class, ServiceActivity.class,
                SpecActivity.class, GreatVideoActivity.class, GreatVideoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i >= 4) {
                assertEquals("Overview.mp4", started.getStringExtra("VIDEO_PATH"));
            }
        }
    }

    @Test
    public void deniedPermissionClosesHome() throws Exception {
        Activity home = launch();
        answerPermission(home, PackageManager.PERMISSION_DENIED);
        assertTrue(home.isFinishing());
    }

    @Test
    public void screensBroadcastTheExperienceState() {
        AppTestSupport.grantStorage();
        ActivityController<SpecActivity> spec = Robolectric.buildActivity(SpecActivity.class).setup();
        // setup followed by pause gives the screen one full visible period: its first broadcast
        // says start and its last says end.
        spec.pause();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.samsung.android.experienceapp.action.EXPERIENCE_STATE", sent.get(0).getAction());
        assertEquals("start", sent.get(0).getStringExtra("state"));
        assertEquals("end", sent.get(sent.size() - 1).getStringExtra("state"));
    }

    @Test
    public void retailModeClosesEveryScreenAndEndsTheExperience() throws Exception {
        AppTestSupport.grantStorage();
        Activity open = Robolectric.buildActivity(SpecActivity.class).setup().get();
        // This path on the host file system is what the screens check for retail mode; parent
        // directories are created so that createNewFile can succeed.
        File retail = new File("/efs/sec_efs/retailmode/credential.txt");
        retail.getParentFile().mkdirs();
        retail.createNewFile();
        try {
            // Creating another screen while the file exists finishes both that screen and the one
            // already open, then broadcasts end.
            Activity next = Robolectric.buildActivity(ServiceActivity.class).create().get();
            assertTrue(open.isFinishing());
            assertTrue(next.isFinishing());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals("end", sent.get(sent.size() - 1).getStringExtra("state"));
        } finally {
            // Deletes the file and then each parent up to, but not including, the root; delete
            // fails quietly on a directory that is not empty, so directories that held other files
            // stay.
            for (File f = retail; f != null && f.getParentFile() != null; f = f.getParentFile()) {
                f.delete();
            }
        }
    }
}
