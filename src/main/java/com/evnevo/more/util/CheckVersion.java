/*
 * Checks a remote JSON file for a newer build of the running app and, when the server's version
 * number is greater than the installed version code, shows a dialog that opens a download link.
 * Each updateVersion call records the installed code, fetches the JSON on a new thread, then posts
 * a message code to the handler. The handler runs on the thread that built this object, and there
 * isNeedUpdate parses the reply into shared fields and decides whether showUpdataDialog runs.
 * myJsonStr, flag, versiontext and pd are shared between the fetch thread and the handler.
 */
package com.evnevo.more.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本升级
 */
public class CheckVersion {

    private static final String TAG = "CheckVersion";
    /**
     * Kept as a field so the click listener in showUpdataDialog can dismiss the same dialog
     * through dg.dlg.
     */
    MyDialog dg;
    private JSONObject myJson;
    private String myJsonStr;
    private ProgressDialog pd;
    private ProgressDialog myUpdatePd;
    private String update_present;
    private String netVersion;
    private String netUrl;
    private String appName;
    /**
     * Fixed endpoint of the version JSON; both updateVersion methods request it with the number
     * query parameter.
     */
    private String path = "http://appbg.example/version_manages/version_update.json" + "?number=and008";
    /**
     * Set only by updateVersion(int) on a successful fetch and cleared by isNeedUpdate after it
     * shows the up-to-date toast, so the silent updateVersion() never shows that toast.
     */
    boolean flag = false;
    /**
     * Server version as text; it stays "1.0" until a reply is parsed, so isNeedUpdate compares
     * against 1.0 when nothing has been fetched yet.
     */
    String version = "1.0";
    private String versiontext;
    private Context c;

    public CheckVersion(Context c) {
        this.c = c;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * dialogs and toasts run there rather than on the fetch thread. Codes: 0 fetched, 1 fetch
     * failed, 2 manual check with result reporting.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //cancel
                    if (pd != null) {
                        pd.cancel();
                        pd.dismiss();
                    }
                    // The upgrade dialog appears only when the server version is greater;
                    // isNeedUpdate itself shows the up-to-date toast when flag is set.
                    if (isNeedUpdate(versiontext)) {

                        Logger.i(TAG, "弹出来升级对话框");
                        showUpdataDialog();
                    }

                    break;
                case 1:
                    //cancel
                    if (pd != null) {
                        pd.cancel();
                        pd.dismiss();
                    }
                    Toast.makeText(c, "请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //cancel
                    if (pd != null) {
                        pd.cancel();
                        pd.dismiss();
                    }
                    // Same decision as case 0, but it also reports through SendActionUtil whether
                    // a new version was found.
                    if (isNeedUpdate(versiontext)) {

                        Logger.i(TAG, "弹出来升级对话框");
                        showUpdataDialog();
                        SendActionUtil.message(c, "学生端我首页", "学生端我首页", "检查更新", "是否有新版本：是");
                    } else {
                        SendActionUtil.message(c, "学生端我首页", "学生端我首页", "检查更新", "是否有新版本：否");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The spinner lives in pd and is cancelled by every handler case and by isNeedUpdate, so it
     * lasts until the first message arrives.
     */
    public void waitFor() {

        pd = new ProgressDialog(c);
        pd.setCancelable(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("给力加载中，稍等片刻哦！");
        pd.show();
    }


    /**
     * 更新版本判断
     * @param code
     */
    public void updateVersion(final int code) {
        // With code 2 the handler gets message 2 after the fetch; any other code gets message 0 on
        // success. A failed fetch posts 1, and with code 2 it posts 1 then 2, so the network toast
        // shows and the comparison still runs against the held version.
        myUpdatePd = new ProgressDialog(c);
        myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        myUpdatePd.setCancelable(false);
        versiontext = getVersion();
        waitFor();
        new Thread() {

            @Override
            public void run() {

                myJsonStr = NetWork.getContentFromUrl(path);
                Logger.i(TAG, "myJsonStr" + myJsonStr);
                if (myJsonStr != null) {
                    flag = true;
                    if (code!=2){
                        handler.sendEmptyMessage(0);
                    }

                } else {
                    handler.sendEmptyMessage(1);
                }
                if (code==2){
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * 更新版本判断
     */
    public void updateVersion() {
        // Silent variant: no spinner, flag is not set, and nothing is posted on a failed fetch, so
        // only a newer version produces visible output.
        myUpdatePd = new ProgressDialog(c);
        myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        myUpdatePd.setCancelable(false);
        versiontext = getVersion();
        new Thread() {

            @Override
            public void run() {

                myJsonStr = NetWork.getContentFromUrl(path);
                Logger.i(TAG, "myJsonStr" + myJsonStr);
                if (myJsonStr != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }


    /**
     * 安装APK
     */
    private void install(File file) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        c.startActivity(i);
    }


    private String getVersionName() {
        String versionName = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = c.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "版本号未知";
        }
        return versionName;
    }

    /**
     * Installed versionCode as text, e.g. code 8 gives "8"; a failed package lookup gives "0".
     */
    private String getVersion() {
        int version = 0;
        try {
            version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version + "";
    }

    /**
     * 是否需要更新
     *
     * @param versiontext1
     * @return
     */
    private boolean isNeedUpdate(String versiontext1) {
        // Fills netVersion, netUrl, appName and update_present from the first element of the data
        // array, then compares both versions as doubles. Example: server "9" and installed "8"
        // give 8.0 >= 9.0 false, so it returns true. An equal or higher installed value returns
        // false. Any exception, such as a missing key or non-numeric text, is caught and also
        // returns false.
        boolean needUpdate = false;

        try {

            if (myJsonStr != null) {
                myJson = new JSONObject(myJsonStr);
                JSONArray json = myJson.getJSONArray("data");
                JSONObject json0 = (JSONObject) json.opt(0);
                netVersion = json0.getString("version");
                netUrl = json0.getString("down_url");
                appName = json0.getString("app_name");
                update_present = json0.getString("update_present");
                Logger.i(TAG, netVersion + netUrl + appName + update_present);
                version = netVersion;
            }

            Double v = Double.parseDouble(version);
            Double nV = Double.parseDouble(versiontext1);

            if (nV >= v) {

                // Only a check started by updateVersion(int) with a successful fetch reaches this
                // toast, and clearing flag limits it to once per such check.
                if (flag) {
                    //cancel
                    if (pd != null) {
                        pd.cancel();
                        pd.dismiss();
                    }
                    flag = false;
                    Toast.makeText(c, "已是最新版本(" + VersionUtil.getVersionName(c) + ")", Toast.LENGTH_SHORT).show();
                }
                Logger.i(TAG, "版本相同,无需升级, 进入主界面");
            } else {
                Logger.i(TAG, "版本不同,需要升级");
                needUpdate = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "获取更新信息异常");
        }
        return needUpdate;
    }

    /**
     * Shows update_present as the dialog text. The confirm button opens the fixed APK URL with
     * ACTION_VIEW, leaving the download to whatever app handles the link, then dismisses the
     * dialog.
     */
    private void showUpdataDialog() {
        //对话框：是否要更新
        dg = new MyDialog(c);
        dg.showDg(update_present, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://apk.example/android/app.apk");
                Intent intent =new Intent(Intent.ACTION_VIEW, uri);
                c.startActivity(intent);
                dg.dlg.dismiss();
            }
        });
    }

    class DownLoadFileTask {

        public File getFile(String path, String filepath, ProgressDialog pd) throws Exception {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                int total = conn.getContentLength();
                pd.setMax(total);
                InputStream is = conn.getInputStream();
                File file = new File(filepath);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                int process = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    process += len;
                    pd.setProgress(process);
                    Thread.sleep(50);
                }
                fos.flush();
                fos.close();
                is.close();
                return file;
            } else
                return null;
        }
    }

    private class DownLoadFileThreadTask implements Runnable {

        private String path;
        private String filepath;

        public DownLoadFileThreadTask(String path, String filepath) {
            this.path = path;
            this.filepath = filepath;
        }


        @Override
        public void run() {
            try {

                DownLoadFileTask downLoadFileTask = new DownLoadFileTask();
                File file = downLoadFileTask.getFile(path, filepath, myUpdatePd);
                Logger.i(TAG, "下载成功");
                myUpdatePd.dismiss();
                install(file);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.i(TAG, "下载失败");
                handler.sendEmptyMessage(1);
                myUpdatePd.dismiss();
            }
        }
    }
}
