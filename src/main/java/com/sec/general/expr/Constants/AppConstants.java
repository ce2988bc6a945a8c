/*
 * Shared constants: key strings that pair a stored version with its JSON for each of two sets of
 * content, and an app folder path under external storage that is computed once, when the class
 * first loads.
 */
package com.sec.general.expr.Constants;

import android.os.Environment;

public class AppConstants {

    public static final String[] IMAGE_NAME = new String[]{""};

    //로컬에 저장되고있는 json Version

    public static final String PREFERENCE_WHAT_VERSION = "what_is_new_version";

    public static final String PREFERENCE_WHAT_JSON = "what_is_new_json";

    public static final String PREFERENCE_PHONE_VERSION = "phone_plus_version";

    public static final String PREFERENCE_PHONE_JSON = "phone_plus_json";

    // default path
    public static final String EX_FOLDER_PATH = Environment
                                              .getExternalStorageDirectory().getAbsolutePath() + "/ExperienceApp";

}
