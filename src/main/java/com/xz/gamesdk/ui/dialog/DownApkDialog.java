/*
 * Shows a non-cancellable dialog that can download an APK from the given URL and hand it to the
 * system installer, or close the host Activity. A tap on the update button starts a plain
 * background thread that streams the response into update.apk. The file goes in the app's external
 * files directory, or in the cache directory when that is unavailable. Each chunk's percentage and
 * the final result are posted back through runOnUiThread, because the progress bar, the button and
 * the installer Intent must be touched on the main thread. The update button stays disabled while
 * a download runs and is enabled again on failure or once the installer is launched.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.gamesdk.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 强制更新：下载新安装包并打开安装
 */
public class DownApkDialog extends BaseDialog {
    private Activity activity;
    private String url;
    private ProgressBar progressPb;
    private TextView updateTv;

    public DownApkDialog(Activity context, String url) {
        super(context);
        this.activity = context;
        this.url = url;
        // With cancel off, the back key and outside touches do not close the dialog, so the only
        // ways out are the update and exit buttons.
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_down_apk");
        progressPb = getView("pb_sda_progress");
        updateTv = getView("tv_sda_update");
    }

    @Override
    protected void initListener() {
        setOnClick(updateTv);
        setOnClick(getView("tv_sda_exit"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_sda_update")) {
            // Disabling the button before starting the thread stops a second tap from starting
            // another thread that writes the same update.apk.
            updateTv.setEnabled(false);
            download();
        } else if (viewId == getViewId("tv_sda_exit")) {
            dismiss();
            activity.finish();
        }
    }

    // HttpURLConnection goes through the system's proxy settings
    private void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length, and then the
                    // total > 0 check below leaves the bar unchanged for the whole download.
                    int total = conn.getContentLength();
                    File dir = activity.getExternalFilesDir(null);
                    // The name is fixed, so each download overwrites the previous update.apk in
                    // the same directory.
                    final File apk = new File(dir != null ? dir : activity.getCacheDir(), "update.apk");
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        for (int len; (len = in.read(buf)) > 0; ) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // sum is a long, so sum * 100 cannot overflow on large files; for
                                // example, 4,194,304 bytes of 8,388,608 gives 50. Each chunk posts
                                // its own Runnable to the UI thread.
                                setProgress((int) (sum * 100 / total));
                            }
                        }
                    } finally {
                        // The streams are closed first by try-with-resources, then the connection
                        // is disconnected, whether the copy finished or threw.
                        conn.disconnect();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    // Any IOException from connecting, reading or writing the file lands here: the
                    // bar goes back to 0 and the button is enabled again so the user can retry.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("下载失败，请重试");
                            progressPb.setProgress(0);
                            updateTv.setEnabled(true);
                        }
                    });
                }
            }
        }).start();
    }

    private void setProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressPb.setProgress(progress);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // from Android 7 a file is handed to another app only through a content Uri
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        // The Uri chosen above comes, from Android 7 on, from a FileProvider whose authority is
        // the package name plus .fileprovider; getUriForFile throws IllegalArgumentException if no
        // provider with that authority covers the file's directory.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task, and the read grant lets the installer
        // open the content Uri it is handed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        // Enabled again so that a user who backs out of the installer can tap update once more.
        updateTv.setEnabled(true);
    }
}
