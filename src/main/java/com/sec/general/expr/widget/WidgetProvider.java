/*
 * Runs a home-screen widget that shows an indicator when a file exists on the device (otherwise a
 * tap opens MainActivity) and cycles three images in turn on each widget. Each update broadcast
 * cancels the previous one-shot alarm and sets a new one that resends the same intent 5 seconds
 * later, so updates keep arriving. onUpdate stores the context, manager and every widget id in
 * instance fields, then restarts a static Timer whose task redraws each widget every 300 ms while
 * the screen is on. Timer, task, alarm, receiver and per-widget counters are static, so they are
 * shared by every provider object the system creates.
 */
package com.sec.general.expr.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sec.general.expr.MainActivity;
import com.sec.general.expr.R;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Static so a later broadcast, handled by a different provider object, can cancel the timer an
     * earlier one started.
     */
    private static Timer widgetUpdateTimer;
    /**
     * Delay in milliseconds before the alarm resends the update broadcast.
     */
    private static final int WIDGET_UPDATE_INTERVAL = 5000;

    private static TimerTask timetask;
    private static int tickCnt = 0;
    /**
     * Per-widget counter keyed by widget id; updateAppWidget keeps each value in the range 0 to 2.
     */
    private static HashMap<Integer, Integer> tickMap = new HashMap<>();
    /**
     * Set only by onUpdate and read by the timer task and setWidgetTimer.
     */
    private Context mContext;
    private AppWidgetManager _appWidgetManager;
    private int[] _appWidgetIds;
    /**
     * Static like the timer: the time-set receiver of the latest broadcast, the only one kept
     * registered.
     */
    private static BroadcastReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches to onUpdate, onDisabled or onDeleted first, so for an update
        // the fields and timer are already set when the alarm code below runs.
        super.onReceive(context, intent);
        String action = intent.getAction();

        Log.w("GifHeaderParser", action);
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            Log.w("GifHeaderParser", "android.appwidget.action.APPWIDGET_UPDATE");

            // 알람을 중지 후
            removePreviousAlarm();

            // 현재 시각을 기준으로 일정 시간 후 알람
            long firstTime = System.currentTimeMillis() + WIDGET_UPDATE_INTERVAL;
            // Wraps the received update intent itself with request code 0, so when the alarm fires
            // it delivers the same action and this branch schedules the next alarm.
            mSender = PendingIntent.getBroadcast(context, 0, intent, 0);
            mManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC is a one-shot alarm that does not wake the device; the loop continues only
            // because every delivery sets another one.
            mManager.set(AlarmManager.RTC, firstTime, mSender);

        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            Log.w("GifHeaderParser", "android.appwidget.action.APPWIDGET_DISABLED");
            removePreviousAlarm();
        }

        // The receiver is registered on the application context so it outlives this broadcast;
        // removing the old one first keeps a single registration.
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // compareTo returning 0 means the strings are equal, so only a clock change
                // restarts the timer.
                if (intent.getAction().compareTo("android.intent.action.TIME_SET") == 0){
                    Log.e("TEST", "ACTION_TIME_TICK");
                    setWidgetTimer();
                }
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter("android.intent.action.TIME_SET"));
    }

    // 여러 개의 위젯을 관리하기 위해 모두 다 가져와서 상태 업데이트.
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.mContext = context;
        _appWidgetManager = appWidgetManager;
        // Reads every id bound to this provider rather than the passed array, so the timer redraws
        // all widgets, not just those in this broadcast.
        _appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
        Log.e("TEST", "appWidgetIds : " + appWidgetIds + "   appWidgetIds.length"+appWidgetIds.length);
        setWidgetTimer();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last widget is removed; purge drops cancelled tasks and cancel ends the
        // timer thread.
        if (widgetUpdateTimer != null) {
            widgetUpdateTimer.purge();
            widgetUpdateTimer.cancel();
            widgetUpdateTimer = null;
        }
        if(timetask != null){
            timetask.cancel();
            timetask = null;
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * onAppWidgetOptionsChanged needs a newer API level than the minimum, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Builds the same click and indicator state as updateAppWidget but leaves the three
        // cycling images untouched.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        File file = new File("/efs/sec_efs/retailmode/credential.txt");
        boolean exist = file.exists();

        if(exist){
            views.setViewVisibility(R.id.bgGreat, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.mLayout, null);
        }else {
            Intent launchIntent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.mLayout, pendingIntent);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Update Widget
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Called from the timer thread for each widget every 300 ms, so the file check below
        // repeats on every tick.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        File file = new File("/efs/sec_efs/retailmode/credential.txt");
        boolean exist = file.exists();

        if(exist){
            views.setViewVisibility(R.id.bgGreat, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.mLayout, null);
        }else {
            Intent launchIntent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.mLayout, pendingIntent);
        }

        Log.e("TEST", "here:" + String.valueOf(tickMap.get(appWidgetId)));
        // A widget seen for the first time starts at 0.
        if (tickMap.get(appWidgetId) == null) {
            tickMap.put(appWidgetId, 0);
        }
        // Values stay in 0 to 2, so the remainder equals the value: 0 shows ivMore1 and stores 1,
        // 1 shows ivMore2 and stores 2, 2 shows ivMore3 and stores 0, giving one full cycle every
        // 900 ms.
        if (tickMap.get(appWidgetId) % 3 == 0) {
            tickMap.put(appWidgetId, tickMap.get(appWidgetId) + 1);
            views.setViewVisibility(R.id.ivMore1, View.VISIBLE);
            views.setViewVisibility(R.id.ivMore2, View.GONE);
            views.setViewVisibility(R.id.ivMore3, View.GONE);
        } else if (tickMap.get(appWidgetId) % 3 == 1) {
            tickMap.put(appWidgetId, tickMap.get(appWidgetId) + 1);
            views.setViewVisibility(R.id.ivMore1, View.GONE);
            views.setViewVisibility(R.id.ivMore2, View.VISIBLE);
            views.setViewVisibility(R.id.ivMore3, View.GONE);
        } else if (tickMap.get(appWidgetId) % 3 == 2) {
            tickMap.put(appWidgetId, 0);
            views.setViewVisibility(R.id.ivMore1, View.GONE);
            views.setViewVisibility(R.id.ivMore2, View.GONE);
            views.setViewVisibility(R.id.ivMore3, View.VISIBLE);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Static so removePreviousAlarm can reach the alarm set during an earlier broadcast.
     */
    private static AlarmManager mManager;
    private static PendingIntent mSender;

    // 설정되어있던 알람 중지
    public void removePreviousAlarm() {
        // 알람을 중지한다.
        if (mManager != null && mSender != null) {
            // Cancelling the PendingIntent as well as the alarm voids the old sender, so it cannot
            // fire again.
            mSender.cancel();
            mManager.cancel(mSender);
        }
    }

    /**
     * The task reads this object's fields when it runs, so it redraws the widgets captured by the
     * onUpdate that created it.
     */
    public TimerTask timerTaskMaker(){
        return new TimerTask(){
            @Override
            public void run(){
                // The catch keeps a failed redraw from escaping run, because an uncaught exception
                // in a TimerTask ends the Timer for good.
                try {
                    for (int i = 0; i < _appWidgetIds.length; ++i) {
                        updateAppWidget(mContext, _appWidgetManager, _appWidgetIds[i]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Screen on: any running timer is torn down and a fresh one started, because a cancelled Timer
     * cannot take new tasks; the first run comes after 500 ms, then every 300 ms. Screen off: the
     * timer is stopped and not restarted until the next update or clock change.
     */
    private void setWidgetTimer() {
        try {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // isInteractive reports whether the device is ready to interact with the user, which
            // is how screen on or off is decided here.
            boolean isScreenOn = powerManager.isInteractive();

            // Screen On
            if (isScreenOn) {
                Log.e("TEST", "isScreen On");
                if (widgetUpdateTimer == null){
                    timetask = timerTaskMaker();
                    widgetUpdateTimer = new Timer();
                    widgetUpdateTimer.scheduleAtFixedRate(timetask , 500, 300);
                } else {
                    // 생성되있는 Timer 거두어들이기
                    widgetUpdateTimer.purge();
                    widgetUpdateTimer.cancel();
                    widgetUpdateTimer = null;

                    // 새로 생성
                    timetask = timerTaskMaker();
                    widgetUpdateTimer = new Timer();
                    widgetUpdateTimer.scheduleAtFixedRate(timetask, 500, 300);
                }
            }
            // Screen Off
            else {
                Log.e("TEST", "isScreen Off");
                if (widgetUpdateTimer != null) {
                    widgetUpdateTimer.purge();
                    widgetUpdateTimer.cancel();
                    widgetUpdateTimer = null;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
