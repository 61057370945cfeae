/*
 * Manages AndFix patches tied to the app version. init must run first: it builds the PatchManager
 * and sets the patch directory under the app's files dir. On the same app version it hands any
 * verified patch file to the manager and loads patches; on a new version it clears the stored
 * patch version and the loaded patches. downloadPatch fetches a patch to a temporary file.
 * VerifyPatchTask then checks its MD5, moves it to the final name and records its version, so a
 * new patch is applied only at the next init.
 */
package net.rallevik.module.framework.hybrid.hotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.FileCallBack;
import net.rallevik.module.framework.utils.AppCenter;

import okhttp3.Call;

public class HotFixManager {

    private static final String SP_NAME = "_hotfix_";
    private static final String SP_APP_VERSION = "AppVersion";
    private static final String SP_HOTFIX_VERSION = "HotFixVersion";
    private static final String HOTFIX_URL = "http://api.appvendor.example/v4/config/hotfix";
    private static final String PATCH_NAME = "sz.apatch";
    private static final String PATCH_NAME_TMP = "sz.apatch.tmp";
    private static final String PATCH_DIR = "/HotFix/";
    /**
     * Set by init and read by the download and verify steps, so init must run before them.
     */
    private static String patchPath;
    private static String tmpPatchPath;
    /**
     * Kept for SharedPreferences access; setPatchVersion and getPatchVersion fall back to the
     * application context when init has not set it.
     */
    private static Context mContext;

    private static PatchManager mPatchManager;

    /**
     * 初始化AndFix框架
     */
    public static void init(Context context) {
        try {
            mContext = context;
            mPatchManager = new PatchManager(context);
            mPatchManager.init(AppCenter.INSTANCE.appVersionName());
            patchPath = context.getFilesDir() + PATCH_DIR;
            tmpPatchPath = patchPath + PATCH_NAME_TMP;
            Log.d("HotFixManager", "inited.");
            SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String ver = sp.getString(SP_APP_VERSION, null);
            // A stored app version equal to the current one means no reinstall or upgrade since
            // the last start, so saved patches stay valid.
            if (ver != null && ver.equalsIgnoreCase(AppCenter.INSTANCE.appVersionName())) {
                //加载之前保存的补丁
                if (new File(patchPath + PATCH_NAME).exists()) {
                    // Loaded patches are cleared before the newly verified file is added, and the
                    // file is deleted afterwards so the next start does not add it again.
                    cleanPatch();
                    addPatch(patchPath + PATCH_NAME);
                    new File(patchPath + PATCH_NAME).delete();
                }
                mPatchManager.loadPatch();
                Log.d("HotFixManager", "apatch loaded.");

            } else {
                Log.d("HotFixManager", "版本升级，重置保存的补丁版本号。");
                //每当重新安装或者升级安装时，重置保存的补丁版本号
                setPatchVersion("");
                sp.edit().putString(SP_APP_VERSION, AppCenter.INSTANCE.appVersionName()).apply();
                //本地存在补丁文件时，清空已加载的补丁
                if (new File(patchPath + PATCH_NAME).exists()) {
                    cleanPatch();
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged and not rethrown.
            Log.d("HotFixManager", "init failed", e);
        }
    }


    /**
     * 添加补丁
     *
     * @param patchPath 补丁地址
     */
    private static void addPatch(final String patchPath) {
        try {
            //补丁是否存在
            if (new File(patchPath).exists()) {
                mPatchManager.addPatch(patchPath);
                Log.d("HotFixManager", "apatch:" + patchPath + " added.");
            } else {
                Log.d("HotFixManager", "apatch:" + patchPath + " not exists.");
            }
        } catch (IOException e) {
            Log.e("HotFixManager", "addPatch failed", e);
        }
    }

    /**
     * 下载补丁，下载完成后校验
     */
    public static void downloadPatch(final HotFixModel hotFixModel) {
        Log.d("HotFixManager", "开始下载补丁...");
        // The download lands under the temporary name inside the patch directory; progress is
        // ignored, errors are only logged, and success starts verification on a background task.
        NetworkUtils.Download(hotFixModel.url, new FileCallBack(patchPath, PATCH_NAME_TMP) {

            @Override
            public void inProgress(float progress) {
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d("HotFixManager", "补丁下载失败：" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(File response) {
                Log.d("HotFixManager", "补丁下载成功");
                new VerifyPatchTask().execute(hotFixModel);
            }
        });
    }


    /**
     * 清空所有补丁
     */
    private static void cleanPatch() {
        try {
            // The patch manager's cleanPatch is reached through reflection and setAccessible; if
            // the method is absent or the call fails, the error is logged and loaded patches stay
            // as they were.
            Method method = PatchManager.class.getDeclaredMethod("cleanPatch");
            method.setAccessible(true);
            method.invoke(mPatchManager);
            Log.d("HotFixManager", "清空所有补丁");
        } catch (Exception e) {
            Log.e("HotFixManager", "清空补丁失败", e);
        }
    }

    private static void verifyPatch(HotFixModel hotFixModel) {
        Log.d("HotFixManager", "开始校验补丁hash");
        String md5 = HotFixUtil.fileToMD5(tmpPatchPath);
        Log.d("HotFixManager", "服务器补丁hash：" + hotFixModel.md5 + " 本地补丁hash：" + md5);
        if (md5.equalsIgnoreCase(hotFixModel.md5)) {
            Log.d("HotFixManager", "校验补丁hash通过");
            if (new File(patchPath).exists()) {
                new File(patchPath).delete();
            }
            HotFixUtil.copyFile(tmpPatchPath, patchPath, PATCH_NAME);
            new File(tmpPatchPath).delete();
            cleanPatch();
            addPatch(patchPath + PATCH_NAME);
        } else {
            Log.d("HotFixManager", "校验补丁hash失败，补丁损坏或被篡改");
            new File(tmpPatchPath).delete();
        }
    }

    static class VerifyPatchTask extends AsyncTask<HotFixModel, Integer, Boolean> {


        /**
         * Returns true only when the downloaded file's MD5 matches the model's md5 ignoring case,
         * e.g. "ABC1" matches "abc1"; any exception yields false.
         */
        @Override
        protected Boolean doInBackground(HotFixModel... params) {
            try {
                HotFixModel hotFixModel = params[0];
                Log.d("HotFixManager", "开始校验补丁hash");
                String md5 = HotFixUtil.fileToMD5(tmpPatchPath);
                Log.d("HotFixManager", "服务器补丁hash：" + hotFixModel.md5 + " 本地补丁hash：" + md5);
                if (md5.equalsIgnoreCase(hotFixModel.md5)) {
                    Log.d("HotFixManager", "校验补丁hash通过");
                    // The previous final patch is removed so the copy gives the new file the final
                    // name.
                    if (new File(patchPath + PATCH_NAME).exists()) {
                        new File(patchPath + PATCH_NAME).delete();
                    }
                    HotFixUtil.copyFile(tmpPatchPath, patchPath, PATCH_NAME);
                    new File(tmpPatchPath).delete();
                    // The version is recorded only on a match, so getPatchVersion reports a patch
                    // that is waiting to be applied at the next init.
                    setPatchVersion(hotFixModel.version);
                    return true;
                } else {
                    Log.d("HotFixManager", "校验补丁hash失败，补丁损坏或被篡改");
                    // A mismatched download is discarded and the recorded version is left
                    // unchanged.
                    new File(tmpPatchPath).delete();
                    return false;
                }
            } catch (Exception e) {
                Log.e("HotFixManager", "VerifyPatchTask failed", e);
            }
            return false;
        }

        /**
         * The result is ignored; nothing is applied on the main thread after verification.
         */
        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    private static void setPatchVersion(String ver) {
        if (mContext == null) mContext = PalauApplication.getContext();
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(SP_HOTFIX_VERSION, ver).apply();
    }

    public static String getPatchVersion() {
        if (mContext == null) mContext = PalauApplication.getContext();
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Empty until a patch is verified, and reset to empty after a reinstall or upgrade.
        return sp.getString(SP_HOTFIX_VERSION, "");
    }

}
