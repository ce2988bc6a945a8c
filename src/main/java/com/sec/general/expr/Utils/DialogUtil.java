/*
 * Builds and shows modal dialogs for one Context and reports each button press to a single
 * registered OnDialogCallBackListener as (tag, true) for confirm or (tag, false) for cancel. Two
 * separate slots hold the dialogs. alertDialog holds the platform AlertDialog variants, and each
 * new request closes and replaces the one before it. normalTwoDialog holds the custom-layout
 * variants, and a new request is dropped while one is still showing. Custom dialogs appear only
 * when AppUtil.isApplicationTop reports this package on top. When no listener has been set through
 * setCallback, presses still close the dialogs but nobody is told.
 */
package com.sec.general.expr.Utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.general.expr.R;

public class DialogUtil {

    // default state
    public static final int NOTI_DIALOG_TYPE_DEFAULT = 2000;
    /**
     * Tag values are handed back to the listener unchanged, and this class never branches on them,
     * so they only need to be distinct from one another.
     */
    public static final int NOTI_DIALOG_TYPE_FINISH = 2001;
    // network reading proccess
    public static final int NOTI_DIALOG_TYPE_RENDING = 2002;
    // network connect fail
    public static final int NOTI_DIALOG_TYPE_NETWORK_FAIL = 2003;
    // expired finish
    public static final int NOTI_DIALOG_TYPE_APP_EXPIRED = 2004;
    public static final int NOTI_DIALOG_TYPE_APP_PASS = 2005;
    // there are newest app but not download
    public static final int NOTI_DIALOG_TYPE_APP_DOWNLOAD = 2006;
    // this is for login fail
    public static final int NOTI_DIALOG_TYPE_LOGIN_FAIL = 2007;
    // maybe network fail
    public static final int NOTI_DIALOG_TYPE_NETWORK_RETRY = 2008;
    // export Log Noti
    public static final int NOTI_DIALOG_TYPE_EXPORT_LOGS = 2009;
    public static final int NOTI_DIALOG_TYPE_IS_PROGRESS_RUNNING = 2010;
    // login success
    public static final int NOTI_DIALOG_TYPE_LOGIN_SUCCESS = 2011;
    public static final int NOTI_DIALOG_TYPE_LANG_CHANGE = 2012;
    public static final int NOTI_DIALOG_TYPE_INSTALL_PLAYER_APP_UPDATE = 2013;
    public static final int NOTI_DIALOG_TYPE_DELETE_FILE = 2014;
    public static final int NOTI_DIALOG_TYPE_DELETEALL_FILE = 2015;
    public static final int NOTI_DIALOG_TYPE_TAB_LAUNCHER = 2016;
    public static final int NOTI_DIALOG_TYPE_PATCH_DOWNLOAD = 2017;
    public static final int NOTI_DIALOG_TYPE_PATCH_INSTALL = 2018;

    //alert
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    private TextView tv_status;

    private TextView progressTitle;
    private ProgressBar commonProgress;

    private Dialog normalDialog;
    private Dialog normalProgressDialog;

    /**
     * Static, so every instance shares it. A value above zero overrides the theme that
     * showNotificationDialog would otherwise pick.
     */
    private static int dialogThemeResId;
    private static int progressDialogThemeResId;

    /**
     * Used to build every dialog and, in the Wi-Fi variant, to start the settings activity.
     * Showing a Dialog needs a context that has a window, and show() failures are caught below.
     */
    private Context mContext;
    /**
     * Read when a click happens, not when the dialog is built, so replacing the listener also
     * redirects presses on dialogs that are already showing.
     */
    private OnDialogCallBackListener mButtonListener;

    public DialogUtil(Context context) {
        mContext = context;
    }

    public void setCallback(OnDialogCallBackListener buttonListener) {
        mButtonListener = buttonListener;
    }

    /**
     * tag is whatever value was passed to the show call. status is true for the confirm button and
     * false for cancel; the custom dialogs also send false when showing fails.
     */
    public interface OnDialogCallBackListener {
        void onButtonListener(final int tag, boolean status);
    }

    /**
     * Closes only the AlertDialog and keeps the reference; the two-button dialog is closed by
     * isTwoDialogDismiss.
     */
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * @param tag         NOTI_DIALOG_TYPE
     * @param title       titleText
     * @param message     msgText
     * @param isTwoButton Cancel & OK Way
     */
    @SuppressLint("NewApi")
    public void showNotificationDialog(final int tag, final String title,
                                       final String message, final boolean isTwoButton) {

        // Only one AlertDialog is kept. Opening a new one closes the previous one without calling
        // the listener for it.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        String titleText = "";
        if (title != null && title.length() > 0) {
            titleText = title;
        }

        AlertDialog.Builder builder;
        // Theme priority is: dialogThemeResId when it is positive, then Holo Light when
        // DeviceInfoUtil.checkPlatformVersion() returns true, and otherwise the context's own
        // default theme.
        if (dialogThemeResId > 0) {
            builder = new AlertDialog.Builder(mContext, dialogThemeResId);
        } else {
            // 기본 테마와 상관없이 흰 배경으로 표시
            if (DeviceInfoUtil.checkPlatformVersion()) {
               builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                builder = new AlertDialog.Builder(mContext);
            }
        }
        // Because the dialog is not cancelable, the back key and outside touches do not close it.
        // Only a button or dismiss() can close it.
        builder.setCancelable(false);
        builder.setTitle(titleText);
        builder.setMessage(message);
        // AlertDialog buttons close their dialog by themselves, so the listener does not have to
        // dismiss it.
        builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mButtonListener != null) {
                    mButtonListener.onButtonListener(tag, true);
                }
            }
        });
        if (isTwoButton) {
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, false);
                    }
                }
            });
        }
        alertDialog = builder.create();
        try {
            // show() can throw, for example when the activity behind mContext is finishing. The
            // exception is only logged, no callback is made, and alertDialog still points at the
            // dialog that never appeared.
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behaviour as the overload above, but the caller supplies both button labels, and the
     * whole body sits inside one try, so a failure while building is also only logged.
     */
    @SuppressLint("NewApi")
    public void showNotificationDialog(final int tag, final String title,
                                       final String message, final boolean isTwoButton, String okStr, String noStr) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            String titleText = "";
            if (title != null && title.length() > 0) {
                titleText = title;
            }

            AlertDialog.Builder builder;
            if (dialogThemeResId > 0) {
                builder = new AlertDialog.Builder(mContext, dialogThemeResId);
            } else {
                // 기본 테마와 상관없이 흰 배경으로 표시
                if (DeviceInfoUtil.checkPlatformVersion()){
                    builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(mContext);
                }
            }

            builder.setCancelable(false);
            builder.setTitle(title != null && title.length() > 0 ? title : "");
            builder.setMessage(message);
            // noStr is used only when isTwoButton is true. With one button, okStr is the only way
            // to close the dialog.
            builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, true);
                    }
                }
            });
            if (isTwoButton) {
                builder.setNegativeButton(noStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mButtonListener != null) {
                            mButtonListener.onButtonListener(tag, false);
                        }
                    }
                });
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every showNormalTwoButtonDialog overload and by isTwoDialogDismiss and
     * isTwoDialogShowing, so at most one custom dialog exists per instance.
     */
    private Dialog normalTwoDialog;

    /**
     * Custom-layout dialog with a title and a confirm label. isClose decides whether the cancel
     * button is visible. Unlike the other overloads, building and showing share one try block, so
     * a failure at either stage reports (tag, false).
     */
    public void showNormalTwoButtonDialog(final int tag, String title, String btnOkName, boolean isClose) {

        try {
            // A hidden or stale dialog is thrown away and rebuilt. A visible one wins, and this
            // call returns with no callback, so the second request is lost.
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                normalTwoDialog.dismiss();
                normalTwoDialog = null;
            } else if (normalTwoDialog != null && normalTwoDialog.isShowing()) {
                return;
            }

            normalTwoDialog = new Dialog(mContext);
            // The buttons close their own dialog, even if the listener has closed or replaced it.
            final Dialog dialog = normalTwoDialog;
            // The title feature has to be requested before setContentView, because
            // requestWindowFeature throws once content has been added.
            normalTwoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background removes the default dialog frame, so only the
            // layout's own drawables show.
            normalTwoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            normalTwoDialog.setContentView(R.layout.normal_two_dialog_layout);
            normalTwoDialog.setCancelable(false);

            // The layout must define tvTitle, btn_no and btn_ok. A missing id leaves a null here
            // and a NullPointerException below, which the catch at the end turns into (tag,
            // false).
            TextView dialogTitle = (TextView) normalTwoDialog.findViewById(R.id.tvTitle);
            Button btnNo = (Button) normalTwoDialog.findViewById(R.id.btn_no);
            Button btnConfirm = (Button) normalTwoDialog.findViewById(R.id.btn_ok);

            dialogTitle.setText(title);
            btnConfirm.setText(btnOkName);

            // With isClose false only the confirm button is left, so the listener can only receive
            // true from a press.
            if (!isClose) {
                btnNo.setVisibility(View.GONE);
            } else {
                btnNo.setVisibility(View.VISIBLE);
            }

            // The listener runs while the dialog is still showing, so a showNormalTwoButtonDialog
            // call made from inside the listener returns early and shows nothing.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, true);
                    }
                    // The field keeps pointing at the closed dialog. The next show call finds it
                    // not showing and replaces it.
                    dialog.dismiss();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, false);
                    }
                    dialog.dismiss();
                }
            });

            // Shown only when AppUtil.isApplicationTop holds for this package. Otherwise the
            // dialog stays built but hidden, no callback is made, and the next call replaces it.
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                if (AppUtil.isApplicationTop(mContext, mContext.getPackageName())) {
                    normalTwoDialog.show();
                }
            }

        } catch (Exception e) {
            // Reporting false here means the listener still hears an answer even though no dialog
            // appeared.
            if (mButtonListener != null) {
                mButtonListener.onButtonListener(tag, false);
            }
            e.printStackTrace();
        }

    }

    /**
     * Same dialog as above, but both buttons are always visible and the cancel button keeps its
     * label from the layout. A build failure is only logged, while a show failure reports (tag,
     * false).
     */
    public void showNormalTwoButtonDialog(final int tag, String title, String btnOkName) {

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                normalTwoDialog.dismiss();
                normalTwoDialog = null;
            } else if (normalTwoDialog != null && normalTwoDialog.isShowing()) {
                return;
            }

            normalTwoDialog = new Dialog(mContext);
            final Dialog dialog = normalTwoDialog;
            normalTwoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            normalTwoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            normalTwoDialog.setContentView(R.layout.normal_two_dialog_layout);
            normalTwoDialog.setCancelable(false);

            TextView dialogTitle = (TextView) normalTwoDialog.findViewById(R.id.tvTitle);
            Button btnCancel = (Button) normalTwoDialog.findViewById(R.id.btn_no);
            Button btnConfirm = (Button) normalTwoDialog.findViewById(R.id.btn_ok);

            dialogTitle.setText(title);
            btnConfirm.setText(btnOkName);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, true);
                    }
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, false);
                    }
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                if (AppUtil.isApplicationTop(mContext, mContext.getPackageName())) {
                    normalTwoDialog.show();
                }
            }

        } catch (Exception e) {
            if (mButtonListener != null) {
                mButtonListener.onButtonListener(tag, false);
            }
            e.printStackTrace();
        }
    }

    /**
     * Like the three-argument overload, but the cancel label comes from btnCancelName.
     */
    public void showNormalTwoButtonDialog(final int tag, String title, String btnOkName, String btnCancelName) {

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                normalTwoDialog.dismiss();
                normalTwoDialog = null;
            } else if (normalTwoDialog != null && normalTwoDialog.isShowing()) {
                return;
            }

            normalTwoDialog = new Dialog(mContext);
            final Dialog dialog = normalTwoDialog;
            normalTwoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            normalTwoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            normalTwoDialog.setContentView(R.layout.normal_two_dialog_layout);
            normalTwoDialog.setCancelable(false);

            TextView dialogTitle = (TextView) normalTwoDialog.findViewById(R.id.tvTitle);
            Button btnCancel = (Button) normalTwoDialog.findViewById(R.id.btn_no);
            Button btnConfirm = (Button) normalTwoDialog.findViewById(R.id.btn_ok);

            dialogTitle.setText(title);
            btnConfirm.setText(btnOkName);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, true);
                    }
                    dialog.dismiss();
                }
            });

            btnCancel.setText(btnCancelName);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, false);
                    }
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                if (AppUtil.isApplicationTop(mContext, mContext.getPackageName())) {
                    normalTwoDialog.show();
                }
            }

        } catch (Exception e) {
            if (mButtonListener != null) {
                mButtonListener.onButtonListener(tag, false);
            }
            e.printStackTrace();
        }
    }

    /**
     * Adds a blue underlined line under the title when isConnect is true. Tapping that line opens
     * the system Wi-Fi settings without closing the dialog or calling the listener.
     */
    public void showNormalTwoButtonDialog(final int tag, String title, String btnOkName, boolean isConnect, final String UUID) {

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                normalTwoDialog.dismiss();
                normalTwoDialog = null;
            } else if (normalTwoDialog != null && normalTwoDialog.isShowing()) {
                return;
            }

            normalTwoDialog = new Dialog(mContext);
            final Dialog dialog = normalTwoDialog;
            normalTwoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            normalTwoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            normalTwoDialog.setContentView(R.layout.normal_two_dialog_layout);
            normalTwoDialog.setCancelable(false);

            TextView dialogTitle = (TextView) normalTwoDialog.findViewById(R.id.tvTitle);
            TextView tvConnect = (TextView) normalTwoDialog.findViewById(R.id.tvConnect);

            if (isConnect) {
                tvConnect.setVisibility(View.VISIBLE);
                tvConnect.setTextColor(Color.parseColor("#00b1ff"));

                // UUID appears twice, once as given and once in lower case: "AB12" shows as
                // [AB12|ab12]. A null UUID throws here, and because this is the build block that
                // exception is only logged.
                tvConnect.setText(Html.fromHtml("<u>WIFI Direct connection</u><br>[" + UUID
                        + "|" + UUID.toLowerCase() + "]"));

                tvConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // The dialog is not dismissed, so it is still there when the user comes
                        // back from settings.
                        mContext.startActivity(intent);
                    }
                });
            }

            Button btnCancel = (Button) normalTwoDialog.findViewById(R.id.btn_no);
            Button btnConfirm = (Button) normalTwoDialog.findViewById(R.id.btn_ok);

            dialogTitle.setText(title);
            btnConfirm.setText(btnOkName);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, true);
                    }
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, false);
                    }
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                if (AppUtil.isApplicationTop(mContext, mContext.getPackageName())) {
                    normalTwoDialog.show();
                }
            }

        } catch (Exception e) {
            if (mButtonListener != null) {
                mButtonListener.onButtonListener(tag, false);
            }
            e.printStackTrace();
        }
    }


    /**
     * Closes and forgets the custom dialog without calling the listener, so the next show call
     * builds a fresh one instead of being blocked.
     */
    public void isTwoDialogDismiss() {
        if (normalTwoDialog != null) {
            normalTwoDialog.dismiss();
            normalTwoDialog = null;
        }
    }

    /**
     * False when none has been built, or after isTwoDialogDismiss.
     */
    public boolean isTwoDialogShowing() {
        if (normalTwoDialog != null)
            return normalTwoDialog.isShowing();
        else
            return false;
    }

    /**
     * Five-argument form that also makes tvSubTitle visible and fills it with Subtitle. The other
     * overloads leave that view at the layout's own visibility.
     */
    public void showNormalTwoButtonDialog(final int tag, String title, String Subtitle, String btnOkName, String btnCancelName) {

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                normalTwoDialog.dismiss();
                normalTwoDialog = null;
            } else if (normalTwoDialog != null && normalTwoDialog.isShowing()) {
                return;
            }

            normalTwoDialog = new Dialog(mContext);
            final Dialog dialog = normalTwoDialog;
            normalTwoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            normalTwoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            normalTwoDialog.setContentView(R.layout.normal_two_dialog_layout);
            normalTwoDialog.setCancelable(false);

            TextView dialogTitle = (TextView) normalTwoDialog.findViewById(R.id.tvTitle);
            dialogTitle.setText(title);

            TextView dialogSubTitle = (TextView) normalTwoDialog.findViewById(R.id.tvSubTitle);
            dialogSubTitle.setVisibility(View.VISIBLE);
            dialogSubTitle.setText(Subtitle);

            Button btnCancel = (Button) normalTwoDialog.findViewById(R.id.btn_no);
            Button btnConfirm = (Button) normalTwoDialog.findViewById(R.id.btn_ok);

            btnConfirm.setText(btnOkName);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, true);
                    }
                    dialog.dismiss();
                }
            });

            btnCancel.setText(btnCancelName);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener != null) {
                        mButtonListener.onButtonListener(tag, false);
                    }
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (normalTwoDialog != null && !normalTwoDialog.isShowing()) {
                if (AppUtil.isApplicationTop(mContext, mContext.getPackageName())) {
                    normalTwoDialog.show();
                }
            }

        } catch (Exception e) {
            if (mButtonListener != null) {
                mButtonListener.onButtonListener(tag, false);
            }
            e.printStackTrace();
        }
    }

    public interface OnNetworkCallbackListener {
        public void OnConfirmListener(String oldSum, String newSum, boolean b);
    }
}
