/*
 * Builds the start screen of an experience app and makes sure its downloadable content is on
 * external storage before the screen is used. onCreate either calls setDestroyList when a
 * credential file exists at a fixed path, or lays out a header image, a play button and four list
 * rows that each open another activity, and then starts the storage permission check. Once the
 * permission is held, checkContentsFolder decides whether to offer a download. The download
 * listener and updatePatch unzip the archive into the ExperienceApp folder and then call
 * checkContentsFolder again, so the offer repeats until the content looks complete. A spinner
 * dialog covers the screen while this runs.
 */
package com.sec.general.expr;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sec.general.expr.Constants.AppConstants;
import com.sec.general.expr.Utils.AppUtil;
import com.sec.general.expr.Utils.CompressionUtil;
import com.sec.general.expr.Utils.DialogUtil;
import com.sec.general.expr.Utils.NetworkUtil;
import com.sec.general.expr.customview.RippleView;

import java.io.File;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv;
    private RelativeLayout container;
    private ImageView tvMainTop00;
    private View viewNavi;
    private Button btnMore;
    /**
     * Listener of the current download. The progress and error callbacks compare a task's listener
     * with this field and ignore events that do not match.
     */
    private FileDownloadLargeFileListener _DownloadListener;
    /**
     * Spinner dialog that the user cannot cancel. It shows the percentage as its message during
     * the download and the unzip, and it is dismissed after the unzip or on a download error.
     */
    private ProgressDialog progressDialog;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * answer.
     */
    private static final int MY_PERMISSIONS_REQUEST = 0;


    /**
     * Archive name taken from the download URL in showDownloadPopup. updatePatch reads it to
     * rebuild the same path, so it must be set before updatePatch runs.
     */
    private static String mZipFileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        // When this file exists, none of the screen is set up: setDestroyList is called instead,
        // and the permission check and the download never start.
        final boolean retailMode = new File ("/efs/sec_efs/retailmode/credential.txt").exists();
        if (retailMode) {
            setDestroyList();
        } else {
            // Lets the content draw behind the status bar while keeping the layout stable.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            viewNavi = findViewById(R.id.viewNavi);
            iv = (ImageView) findViewById(R.id.iv_mainheader);
            tvMainTop00 = (ImageView) findViewById(R.id.tvMainTop00);
            btnMore = (Button) findViewById(R.id.btnMore);

            AppUtil.changeTypeface(btnMore, "RobotoCondensed-Regular");
            Drawable img = getDrawable(R.drawable.great_exp_play);
            // Scales the play icon to 140% of its intrinsic size. setCompoundDrawables uses the
            // drawable's own bounds, so setBounds has to come first.
            img.setBounds(0, 0, (int) (img.getIntrinsicWidth() * 1.4), (int) (img.getIntrinsicHeight() * 1.4));
            btnMore.setCompoundDrawables(null, null, img, null);

            container = (RelativeLayout) findViewById(R.id.container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole container opens the overview video in GreatVideoActivity, the same
                    // as the button below, with no transition animation.
                    startActivity(new Intent(MainActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "Overview.mp4").putExtra("VIEW_TYPE", "MAIN"));
                    overridePendingTransition(0, 0);
                }
            });

            // The offsets depend on measured heights, so they are set only after a layout pass has
            // happened.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this run once; without it, every later
                    // layout pass would reposition the views again.
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    DisplayMetrics mDisplay = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(mDisplay);

                    int displayHeight = mDisplay.heightPixels;
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    // Half the screen height; for example, a 1920 px display gives 960.
                    params.height = displayHeight / 2;

                    // Offsets scale with the header's drawn height against a 378-unit reference.
                    // For a 756 px header, the title goes to 756*38/378 = 76 and the button to
                    // 756*130/378 = 260. Multiplying before dividing keeps integer truncation from
                    // losing the fraction.
                    tvMainTop00.setY(iv.getHeight() * 38 / 378);
                    btnMore.setY(iv.getHeight() * 130 / 378);
                }
            });

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "Overview.mp4").putExtra("VIEW_TYPE", "MAIN"));
                    overridePendingTransition(0, 0);
                }
            });

            DisplayMetrics mDisplay = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
            int mDisplayWidth = mDisplay.widthPixels;
            Log.e("mDisplayWidth", mDisplayWidth + "");

            AppUtil.setLocalImageCheck(MainActivity.this, "great_exp_main_bg.png", iv);
            // The header takes the full screen width at a 1080:1134 ratio; on a 1440 px wide
            // screen its height becomes 1134*1440/1080 = 1512.
            setLayoutSize(iv, mDisplayWidth, 1080, 1134);

            RippleView list00 = (RippleView) findViewById(R.id.list00);
            TextView tvTitle00 = (TextView) findViewById(R.id.tvTitle00);
            TextView tvSubTitle00 = (TextView) findViewById(R.id.tvSubTitle00);
            LinearLayout list01 = (LinearLayout) findViewById(R.id.list01);
            TextView tvTitle01 = (TextView) findViewById(R.id.tvTitle01);
            TextView tvSubTitle01 = (TextView) findViewById(R.id.tvSubTitle01);
            LinearLayout list02 = (LinearLayout) findViewById(R.id.list02);
            TextView tvTitle02 = (TextView) findViewById(R.id.tvTitle02);
            TextView tvSubTitle02 = (TextView) findViewById(R.id.tvSubTitle02);
            LinearLayout list03 = (LinearLayout) findViewById(R.id.list03);
            TextView tvTitle03 = (TextView) findViewById(R.id.tvTitle03);
            TextView tvSubTitle03 = (TextView) findViewById(R.id.tvSubTitle03);

            AppUtil.changeTypeface(tvTitle00, "Roboto-Medium");
            AppUtil.changeTypeface(tvSubTitle00, "RobotoCondensed-Regular");
            AppUtil.changeTypeface(tvTitle01, "Roboto-Medium");
            AppUtil.changeTypeface(tvSubTitle01, "RobotoCondensed-Regular");
            AppUtil.changeTypeface(tvTitle02, "Roboto-Medium");
            AppUtil.changeTypeface(tvSubTitle02, "RobotoCondensed-Regular");
            AppUtil.changeTypeface(tvTitle03, "Roboto-Medium");
            AppUtil.changeTypeface(tvSubTitle03, "RobotoCondensed-Regular");

            // Long subtitles scroll on one line instead of wrapping.
            setMarqText(tvSubTitle00);
            setMarqText(tvSubTitle01);
            setMarqText(tvSubTitle02);
            setMarqText(tvSubTitle03);

            list00.setOnClickListener(this);
            list01.setOnClickListener(this);
            list02.setOnClickListener(this);
            list03.setOnClickListener(this);

            // Starts the chain of steps that can end in the content download dialog.
            permissionCheck();

            // 첫 항목에 잠시 후 리플 효과 재생
            Handler h = new Handler();
            // The 300 ms delay lets the row finish layout so it has a width and height; the ripple
            // then starts from its centre.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RippleView list00 = (RippleView) findViewById(R.id.list00);
                    list00.animateRipple(list00.getWidth() / 2, list00.getHeight() / 2);
                }
            }, 300);
            container.invalidate();
        }
    }

    /**
     * setSelected(true) is what starts the marquee, since a marquee TextView scrolls only while it
     * is selected or focused.
     */
    private void setMarqText(TextView v) {
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        v.setSelected(true);
    }

    /**
     * Below API 23 nothing happens here, so the content check starts from this screen only on API
     * 23 and above.
     */
    private void permissionCheck() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
            } else {
                checkContentsFolder();
            }
        }
    }

    /**
     * A grant runs permissionCheck again, which now finds the permission and moves on to
     * checkContentsFolder. A denial, or an empty result from a cancelled request, closes the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    permissionCheck();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setDestroyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the ripple on the first row whenever the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        RippleView list00 = (RippleView) findViewById(R.id.list00);
        list00.stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps each of the four list rows to its own activity; any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list00:
                startActivity(new Intent(MainActivity.this, WhatIsNewActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.list01:
                startActivity(new Intent(MainActivity.this, PhonePlusActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.list02:
                startActivity(new Intent(MainActivity.this, ServiceActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.list03:
                startActivity(new Intent(MainActivity.this, SpecActivity.class));
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Sets the view width to maxw and the height in the ratio rH/rW by changing the existing
     * layout params in place.
     */
    private void setLayoutSize(View v, int maxw, int rW, int rH) {
        final int imageHeight = rH * maxw / rW; // Image 원본의 가로 입력값(maxWidth)용 세로사이즈 구하기
        v.getLayoutParams().width = maxw;
        v.getLayoutParams().height = imageHeight;
    }

    /**
     * Offers the download when the folder at EX_FOLDER_PATH is missing, or when the ExperienceApp
     * folder exists with fewer than nine entries; for example, seven extracted entries trigger the
     * offer. If only ExperienceApp is missing while the first folder exists, nothing is offered.
     */
    void checkContentsFolder() {
        File file = new File(AppConstants.EX_FOLDER_PATH);
        File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExperienceApp");
        if (!file.exists() || (destDir.exists() && destDir.listFiles().length < 9)) {
            showDownloadPopup();
        }
    }

    /**
     * With no network, a one-button dialog closes the activity. Otherwise, a confirm/cancel dialog
     * either fetches or reuses the archive, or closes the activity.
     */
    void showDownloadPopup() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            DialogUtil dialogUtil = new DialogUtil(MainActivity.this);
            dialogUtil.setCallback(new DialogUtil.OnDialogCallBackListener() {
                @Override
                public void onButtonListener(int Tag, boolean val) {
                    finish();
                }
            });
            // The callback ignores both of its arguments, so any answer finishes the activity.
            dialogUtil.showNormalTwoButtonDialog(-1, getString(R.string.patch_msg00), getString(R.string.btn_confirm), false);
        } else {
            // 콘텐츠 업데이트 권유
            DialogUtil dialogUtil = new DialogUtil(MainActivity.this);
            dialogUtil.setCallback(new DialogUtil.OnDialogCallBackListener() {
                @Override
                public void onButtonListener(int Tag, boolean val) {
                    if (val == true) {
                        String url = "https://files.example/patch/ExperienceGalaxyNote8.zip";

                        // The archive is saved at the storage root under the URL's file name, the
                        // same path that updatePatch rebuilds from mZipFileName.
                        mZipFileName = AppUtil.getFileName(url);
                        String patchSdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mZipFileName;
                        File pFile = new File(patchSdPath);

                        // An archive left by an earlier run is unzipped straight away instead of
                        // being downloaded again.
                        if (pFile.exists()) {
                            progressDialog.show();
                            updatePatch();
                        } else {
                            // Stored in the field before the start so the callbacks can recognise
                            // this task; the library retries a failed download up to five times.
                            _DownloadListener = createLisLarge();
                            FileDownloader.getImpl().create(url)
                                    .setPath(patchSdPath)
                                    .setAutoRetryTimes(5)
                                    .setListener(_DownloadListener)
                                    .setTag(10)
                                    .start();

                            progressDialog.setMessage("0%");
                            progressDialog.show();
                        }

                    } else {
                        finish();
                    }
                }
            });
            // The message string is formatted with 200 as its argument.
            dialogUtil.showNormalTwoButtonDialog(-1, getString(R.string.patch_msg01, 200), getString(R.string.btn_confirm), getString(R.string.btn_cancel));
        }
    }

    /**
     * Only progress, completed and error act on events; pending, paused and warn only log.
     */
    private FileDownloadLargeFileListener createLisLarge() {
        return new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                Log.e("DownloadListener", "pending");
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                Log.e("DownloadListener", "progress");
                if (task.getListener() == _DownloadListener) {
                    // Fraction of bytes received; for example, 50 of 200 bytes gives 0.25, which
                    // is shown as "25%".
                    float percent = ((float) (soFarBytes) / (float) (totalBytes));
                    int progress = (int) (percent * 100);
                    try {
                        progressDialog.setMessage(progress + "%");
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                Log.e("DownloadListener", "paused");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.e("DownloadListener", "completed");
                // The dialog stays open while the unzip runs and is dismissed when it ends.
                updatePatch();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e("DownloadListener", "error");
                e.printStackTrace();
                if (task.getListener() == _DownloadListener) {
                    progressDialog.dismiss();
                    // The content is still missing: offer the download again.
                    checkContentsFolder();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.e("DownloadListener", "warn");
            }
        };
    }

    /**
     * Unzips the archive into ExperienceApp on a background thread, then dismisses the dialog and
     * runs checkContentsFolder again, which offers the download once more if the folder still has
     * fewer than nine entries. The return value is always true and does not report whether the
     * unzip succeeded.
     */
    boolean updatePatch() {

        try {
            // Shows 100% while unzipping, whether the archive was just downloaded or left from an
            // earlier run.
            if (progressDialog != null) progressDialog.setMessage("100%");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File patchFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mZipFileName);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExperienceApp");
                try {
                    // Unzip failures are only printed; the result is judged afterwards, when
                    // checkContentsFolder counts the extracted entries.
                    new CompressionUtil().unzip(patchFile, destDir);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A bad zip is not kept for the next start: the download is offered again.
                    patchFile.delete();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the dialog can be dismissed and a new
                // one shown from here.
                progressDialog.dismiss();
                checkContentsFolder();
            }
        }.execute();

        return true;
    }
}
