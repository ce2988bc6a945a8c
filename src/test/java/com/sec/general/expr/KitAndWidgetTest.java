/*
 * Exercises GreatNoteKitReceiver, WidgetProvider and the three elastic interpolators under
 * Robolectric. Kit broadcasts carry TARGET_APP_PAGE: page 1 with the screen off must start
 * CameraExperienceActivity in kit and lock mode, and page 6 must start nothing. The widget tests
 * place a widget through ShadowAppWidgetManager, watch its three dots, check its click, and check
 * that repeated updates keep one time-change receiver and one alarm. The provider is deleted or
 * disabled in finally blocks, so the state it sets up does not outlive the test.
 */
package com.sec.general.expr;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import com.samsung.android.view.animation.Elastic70;
import com.samsung.android.view.animation.Elastic80;
import com.samsung.android.view.animation.Elastic90;
import com.sec.general.expr.receiver.GreatNoteKitReceiver;
import com.sec.general.expr.widget.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashSet;
import java.util.Set;

import static com.sec.general.expr.AppTestSupport.idle;
import static com.sec.general.expr.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kit broadcast, the home-screen widget and the elastic curves.
 */
@RunWith(RobolectricTestRunner.class)
public class KitAndWidgetTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.storage();
        AppTestSupport.grantStorage();
    }

    private void sendKitPage(int page) {
        app.sendBroadcast(new Intent(app, GreatNoteKitReceiver.class).putExtra("TARGET_APP_PAGE", page));
        // Idling with 0 ms runs the queued main-looper work, which delivers the broadcast to the
        // receiver.
        idle(0);
    }

    @Test
    public void kitPageWakesTheScreenAndOpensItsScreenInKitMode() {
        // A non-interactive screen is the case in which the started activity must carry IS_LOCK
        // and show over the lock screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        sendKitPage(1);
        Intent started = nextStarted();
        assertEquals(CameraExperienceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Camera.mp4", started.getStringExtra("VIDEO_PATH"));
        assertEquals(1, started.getIntExtra("IS_KIT", -1));
        assertTrue(started.getBooleanExtra("IS_LOCK", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<CameraExperienceActivity> camera = Robolectric.buildActivity(CameraExperienceActivity.class, started).setup();
        assertTrue(shadowOf(camera.get().getWindow()).getFlag(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED));
        // The first pause comes from the screen turning on, and the activity must survive it. The
        // next pause, after a resume, finishes it.
        camera.pause();
        assertFalse("the pause of the screen turning on is skipped", camera.get().isFinishing());
        camera.resume().pause();
        assertTrue(camera.get().isFinishing());

        // Back in kit mode leads to WhatIsNewActivity, with IS_KIT set to 0.
        camera.get().onBackPressed();
        Intent back = nextStarted();
        assertEquals(WhatIsNewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("IS_KIT", -1));
    }

    @Test
    public void kitPageSixOnlyLogs() {
        sendKitPage(6);
        assertNull(nextStarted());
    }

    @Test
    public void placedWidgetCyclesItsDotsAndOpensHome() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(id);
        int[] dots = {R.id.ivMore1, R.id.ivMore2, R.id.ivMore3};
        Set<Integer> seen = new HashSet<>();
        try {
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 s, until each of the three dots has been seen visible at least
            // once while the loop sleeps.
            while (System.currentTimeMillis() < end && seen.size() < 3) {
                for (int i = 0; i < dots.length; i++) {
                    if (widget.findViewById(dots[i]).getVisibility() == View.VISIBLE) {
                        seen.add(i);
                    }
                }
                Thread.sleep(20);
            }
        } finally {
            // Deleting and disabling the provider runs even when the polling fails.
            new WidgetProvider().onDeleted(app, new int[]{id});
            new WidgetProvider().onDisabled(app);
        }
        assertEquals(3, seen.size());
        assertEquals(View.GONE, widget.findViewById(R.id.bgGreat).getVisibility());

        // A click on the widget layout must open the home screen.
        widget.findViewById(R.id.mLayout).performClick();
        idle(0);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void widgetUpdateReArmsItsAlarm() {
        long before = System.currentTimeMillis();
        try {
            // Three updates must still leave a single receiver for ACTION_TIME_CHANGED, so
            // registering again does not add listeners.
            for (int i = 0; i < 3; i++) {
                new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            }
            assertEquals("one time-set listener", 1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_CHANGED)).size());
        } finally {
            new WidgetProvider().onDeleted(app, new int[0]);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm must be RTC and fire about 5 s after the test started, within a tolerance of 1
        // s.
        assertEquals(before + 5000, alarm.triggerAtTime, 1000);
        // getNextScheduledAlarm removes what it returns, so a null here means the three updates
        // left exactly one alarm.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void elasticCurvesStartAtZeroOvershootAndEndAtOne() {
        Interpolator[] curves = {new Elastic70(), new Elastic80(), new Elastic90()};
        for (Interpolator curve : curves) {
            assertEquals(0f, curve.getInterpolation(0f), 0f);
            assertEquals(1f, curve.getInterpolation(1f), 0f);
            float max = 0f;
            // The curves are sampled from 0.01 to 0.99 in steps of 0.01, and at least one sample
            // must rise above 1, which shows the overshoot.
            for (float t = 0.01f; t < 1f; t += 0.01f) {
                max = Math.max(max, curve.getInterpolation(t));
            }
            assertTrue(max > 1f);
        }
    }
}
