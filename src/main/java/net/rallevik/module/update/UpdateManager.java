package net.rallevik.module.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import net.rallevik.module.library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包，显示进度，下载完成后打开安装程序
 */
public class UpdateManager {

    private final Context mContext;
    private final String apkUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mDialog;

    public UpdateManager(Context context, String updateMsg, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    /**
     * 显示下载进度对话框并开始下载
     */
    public void showDownloadDialog() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setTitle("正在下载新版本");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCancelable(false);
        mDialog.show();
        final File apkFile = new File(FileUtil.getDownloadFilePath(mContext), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    final int length = conn.getContentLength();
                    apkFile.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        int count = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            count += read;
                            final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.setProgress(progress);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            installApk(apkFile);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void installApk(File apkFile) {
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
