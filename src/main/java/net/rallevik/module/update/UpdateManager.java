/*
 * Downloads an installer package from the given URL into the app's download directory as
 * update.apk, then hands the file to the system installer. A horizontal, non-cancelable progress
 * dialog stays up during the download. Success and error both dismiss it. Success then goes on to
 * installApk, and an error shows a short toast instead.
 */
package net.rallevik.module.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.squareup.okhttp.Request;

import net.rallevik.module.library.http.OkHttpRequest;
import net.rallevik.module.library.http.ResultCallback;
import net.rallevik.module.library.util.FileUtil;

import java.io.File;

/**
 * 下载新版本的安装包，显示进度，下载完成后打开安装程序
 */
public class UpdateManager {

    private final Context mContext;
    private final String apkUrl;

    public UpdateManager(Context context, String updateMsg, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    /**
     * 显示下载进度对话框并开始下载
     */
    public void showDownloadDialog() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setTitle("正在下载新版本");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        new OkHttpRequest.Builder().url(apkUrl).destFileDir(FileUtil.getDownloadFilePath(mContext))
                .destFileName("update.apk").download(new ResultCallback<String>() {
                    @Override
                    public void inProgress(float progress) {
                        // Progress arrives as a fraction, so 0.42 becomes 42 on the dialog's
                        // default 0–100 scale.
                        dialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onSuccess(String path) {
                        dialog.dismiss();
                        installApk(new File(path));
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void installApk(File apkFile) {
        // getUriForFile needs the authority to match a FileProvider declared for the app, here the
        // package name plus ".fileprovider". The installer is then given a content URI rather than
        // a file path.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the start succeed from a context that is not an activity, and the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
