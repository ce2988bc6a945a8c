package com.sec.general.expr;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Sets up FileDownloader before MainActivity uses it for the content pack.
 */
public class ExperienceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setup(this);
    }
}
