/*
 * Runs a user-started app update: it fetches a JSON version record from a server path built from
 * the app name, compares its versionCode with the installed one, and leads the user through a
 * chain of dialogs to a DownloadManager download and an install prompt. Each step dismisses the
 * single shared dialog in updateDialog, shows its replacement and records the step in updateStage.
 * The steps that follow the check stop if the checking dialog has been closed. newVersion and
 * appName are set during the check and feed the later download steps, and the static requestId
 * links the finished download to the receiver that opens the installer.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrovia.net.DzHttpUtil;
import com.syrovia.net.DzNetUtil;
import com.syrovia.view.DzAlertDialog;
import com.syrovia.view.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DzCheckUpdate {
    public final static DzLog Log = DzLog.getLog("DzCheckUpdate");

    /**
     * The version record comes from URL_HEAD + appName + URL_TAIL and the package from URL_HEAD +
     * appName + APK_EXT, so an appName of Foo gives .../android/Foo_V.html and
     * .../android/Foo.apk.
     */
    private static final String URL_HEAD = "http://updates.example/android/";
    private static final String URL_TAIL = "_V.html";
    private static final String APK_EXT = ".apk";
    /**
     * The dialog currently in use; each stage dismisses it if it is showing and then stores its
     * replacement here, so the callbacks act on the newest dialog.
     */
    private AlertDialog updateDialog;
    /**
     * Filled from the server reply in onSuccess and read again by the Wi-Fi prompt's button and by
     * startDownload, so it must be set before either of them runs.
     */
    private VersionInfo newVersion;
    /**
     * Set by check before the request goes out; used in both URLs and in the download notification
     * text.
     */
    private String appName;

    /**
     * Derives the app name from the package name through DzClass.getSimpleName, then runs the same
     * check as the two-argument form.
     */
    public void check(final Context context) {
        String appPackage = context.getPackageName();
        String name = DzClass.getSimpleName(appPackage);
        check(context, name);

    }

    public void check(final Context context, String appName) {
        // Does nothing for a null context or an empty name. With no network it only shows a toast,
        // so no dialog appears and appName stays as it was.
        if (context == null || TextUtils.isEmpty(appName)) return;
        if (!DzNetUtil.isNetworkAvailable(context)) {
            DzToast.show(context, R.string.dzview_msg_not_open_network, Toast.LENGTH_LONG);
            return;
        }
        this.appName = appName;
        String url = URL_HEAD + appName + URL_TAIL;
        checkUpdate(url, context);
    }

    private void checkUpdate(String url, final Context context) {
        // The checking dialog is shown before the request starts, so updateDialog is non-null when
        // the callbacks run. An exception while starting the request is only logged, which leaves
        // that dialog open.
        showCheckUpdateDialog(context);
        try {
            DzHttpUtil.asyncRequest(url, new DzHttpUtil.RequestListener() {
                @Override
                public void onSuccess(String content) {
                    // parseVersion returns null for bad JSON or for a record with no fields set,
                    // and the next check treats that as a failed check.
                    newVersion = VersionInfo.parseVersion(content);

                    PackageInfo packInfo = DzApplication.getPackageInfo(context);
                    if (packInfo == null || newVersion == null || newVersion.isEmpty()) {
                        Log.e("Failed to check update for invalid version info!");
                        updateDialog.dismiss();
                        return;
                    }

                    // An update is offered only when the server code is strictly greater:
                    // installed 12 against server 13 goes on, while 13 against 13 shows the
                    // no-update message. On Wi-Fi the download prompt comes straight away;
                    // otherwise the Wi-Fi prompt comes first, and its positive button leads to the
                    // download prompt.
                    if (packInfo.versionCode < newVersion.versionCode) {
                        if (DzNetUtil.isWifi(context)) {
                            showCheckDownloadDialog(context, newVersion);
                        } else {
                            showCheckWifiDialog(context);
                        }
                    } else {
                        setNoUpdateStage(context);
                    }
                }

                @Override
                public void onFailed(int responseCode, String message) {
                    updateDialog.dismiss();
                    DzToast.show(context, R.string.dzview_msg_error_requesthttp, Toast.LENGTH_LONG);
                }
            });
        } catch (java.lang.Exception e) {
            Log.e("DzCheckUpdate.checkUpdate() failed for " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Tracks the current dialog step. Only Stage_CheckUpdate is ever read, by the guards that drop
     * a late result once the checking dialog is no longer showing.
     */
    private int updateStage = 0;
    private static final int Stage_CheckUpdate = 1;
    private static final int Stage_CheckWifi = 2;
    private static final int Stage_CheckDownload = 3;
    private static final int Stage_Download = 4;
    private static final int Stage_NoUpdate = 5;

    private void showCheckUpdateDialog(Context context) {
        // Starts the flow: it sets the stage, then shows the checking dialog with an empty click
        // listener and a relabelled negative button.
        updateStage = Stage_CheckUpdate;
        updateDialog = DzAlertDialog.show(context, context.getString(R.string.dzview_title_update), context.getString(R.string.dzview_msg_check_update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        DzAlertDialog.setButtonContent(updateDialog, DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dzview_str_closeCheck));
    }

    private void showCheckWifiDialog(final Context context) {
        if (updateDialog == null) return;
        // If the check is still the current stage but its dialog is no longer showing, that dialog
        // was closed, so the result is dropped and no new dialog opens.
        if (updateStage == Stage_CheckUpdate && !updateDialog.isShowing()) return;
        updateStage = Stage_CheckWifi;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        updateDialog = DzAlertDialog.showYesNo(context, context.getString(R.string.dzview_title_update), context.getString(R.string.dzview_msg_check_wifi),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showCheckDownloadDialog(context, newVersion);
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

    }

    private void showCheckDownloadDialog(final Context context, VersionInfo verInfo) {
        if (updateDialog == null) return;
        // This is the same guard as in the Wi-Fi prompt. When reached from that prompt the stage
        // is already Stage_CheckWifi, so the guard lets it through.
        if (updateStage == Stage_CheckUpdate && !updateDialog.isShowing()) return;

        updateStage = Stage_CheckDownload;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        String desc = context.getString(R.string.dzview_msg_updateInfo);
        updateDialog = DzAlertDialog.showOKCancel(context, context.getString(R.string.dzview_title_update), desc,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Swaps in the progress dialog first, then registers the receiver and
                        // enqueues the download.
                        showDownloadDialog(context);
                        startDownload(context);
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        DzAlertDialog.setButtonContent(updateDialog, DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dzview_str_download));
    }

    private void showDownloadDialog(Context context) {
        // Has no closed-dialog guard; it is called only from the download prompt's button.
        if (updateDialog == null) return;
        updateStage = Stage_Download;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = DzAlertDialog.show(context, context.getString(R.string.dzview_title_update), context.getString(R.string.dzview_msg_download),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        DzAlertDialog.setButtonContent(updateDialog, DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dzview_str_downloadInBack));
    }

    private void setNoUpdateStage(Context context) {
        // Has no closed-dialog guard, so the no-update message appears even after the checking
        // dialog was closed.
        if (updateDialog == null) return;
        updateStage = Stage_NoUpdate;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = DzAlertDialog.show(context, context.getString(R.string.dzview_title_update), context.getString(R.string.dzview_msg_no_update),
                5,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
    }


    private void startDownload(Context context) {
        if (context == null) return;
        // The receiver is registered before the download is enqueued, so the completion broadcast
        // has a listener. The package URL reuses the appName set by check.
        registerDownloadBroadcast(context);

        String apkUrl = URL_HEAD + appName + APK_EXT;
        updateApp(apkUrl, newVersion, context);
    }

    // The receiver of the latest download; it replaces the one before, so one install starts.
    private static BroadcastReceiver downloadReceiver;

    private void registerDownloadBroadcast(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Both calls use the application context, so the unregister matches the context the
        // earlier receiver was registered on, and only one receiver stays registered.
        if (downloadReceiver != null)
            context.getApplicationContext().unregisterReceiver(downloadReceiver);
        downloadReceiver = new DownLoadAppReceiver();
        context.getApplicationContext().registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Id of the newest enqueued download, shared by all instances; 0 means nothing has been
     * enqueued yet.
     */
    private static long requestId = 0;

    @SuppressLint("NewApi")
    private boolean updateApp(String url, VersionInfo version, Context context) {
        // Returns false without enqueuing for an empty URL or a missing version.
        if (url == null || url.isEmpty() || version == null) return false;

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        try {
            // 并非所有系统版本都支持
            request.allowScanningByMediaScanner();
        } catch (Throwable e) {
        }

        request.setTitle(context.getString(R.string.dzview_start_update_title, appName));
        request.setDescription(context.getString(R.string.dzview_start_update_destination, appName, version.versionName));
        // Saved in the public Downloads folder under the package name and version code:
        // com.example.app with code 13 gives com.example.app.13.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, context.getPackageName() + "." + version.versionCode + APK_EXT);

        long reqId = downloadManager.enqueue(request);

        // Keeps only the newest download. A first call stores its id, say 17; a later call that
        // gets 18 removes download 17 and stores 18, so the receiver reacts only to 18.
        if (reqId != requestId) {
            if (requestId != 0) {
                downloadManager.remove(requestId);
            }
            requestId = reqId;
        }

        return true;
    }

    private void install(Context context, Uri packageUri) {
        String fileType = "application/vnd.android.package-archive";
        Intent install = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here can be a non-Activity context,
        // such as the one the receiver is given.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(packageUri, fileType);

        context.startActivity(install);
    }

    /**
     * An inner class, so it can reach the instance's updateDialog and install. Only
     * ACTION_DOWNLOAD_COMPLETE is handled; the notification-click action that the filter also
     * accepts does nothing here.
     */
    class DownLoadAppReceiver extends BroadcastReceiver {

        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                long downLoadReqId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);

                // Ignores completions of other downloads and of any download replaced by a later
                // enqueue.
                if (downLoadReqId != requestId) {
                    return;
                }

                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }

                // A null URI, as for a download that did not succeed, skips the install.
                Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downLoadReqId);
                if (downloadFileUri != null) {
                    install(context, downloadFileUri);
                }

            }
        }
    }

    /**
     * Version record from the server; each field stays 0 or null when its JSON key is absent.
     */
    public static class VersionInfo {
        private static final String VERSION_CODE = "versionCode";
        private static final String VERSION_NAME = "versionName";
        private static final String DESCRIPTION = "description";

        public int versionCode;
        public String versionName;
        public String description;

        public boolean isEmpty() {
            // True only when no field was set, so a record holding just a description still counts
            // as present.
            return this.versionCode == 0 && TextUtils.isEmpty(this.versionName) && TextUtils.isEmpty(this.description);
        }

        public static VersionInfo parseVersion(String json) {
            // Returns null on invalid JSON, on a versionCode that cannot be read as a number, or
            // when none of the three keys was present.
            try {
                JSONObject jsonObject = new JSONObject(json);
                VersionInfo version = new VersionInfo();

                if (jsonObject.has(VERSION_CODE)) {
                    version.versionCode = jsonObject.getInt(VERSION_CODE);
                }

                if (jsonObject.has(VERSION_NAME)) {
                    version.versionName = jsonObject.getString(VERSION_NAME);
                }

                if (jsonObject.has(DESCRIPTION)) {
                    version.description = jsonObject.getString(DESCRIPTION);
                }

                if (!version.isEmpty()) {
                    return version;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("", "Error to Parse the JsonString : " + json);
            }

            return null;
        }
    }
}
