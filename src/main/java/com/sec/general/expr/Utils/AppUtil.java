package com.sec.general.expr.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.general.expr.Constants.AppConstants;

import java.io.File;
import java.util.List;

/**
 * Static helpers shared by the screens: fonts, images from the content folder, app state.
 */
public class AppUtil {

    /**
     * Sets the system typeface family of that name, such as "Roboto-Medium".
     */
    public static void changeTypeface(TextView tv, String family) {
        tv.setTypeface(Typeface.create(family, Typeface.NORMAL));
    }

    /**
     * Sets the typeface from the app's font asset of that file name.
     */
    public static void changeTypefaceAsset(Context context, TextView tv, String fileName) {
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), fileName));
    }

    /**
     * Shows the image of that name from the content folder. When the file is not there the view
     * keeps what it has.
     */
    public static void setLocalImageCheck(Context context, String fileName, ImageView iv) {
        File file = new File(AppConstants.EX_FOLDER_PATH, fileName);
        if (file.exists()) {
            iv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    /**
     * The last path segment of the url, e.g. the zip's file name.
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * The installed versionName, or null when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True while a process of that package runs in the foreground, that is, one of its activities
     * is in front.
     */
    public static boolean isApplicationTop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(packageName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
