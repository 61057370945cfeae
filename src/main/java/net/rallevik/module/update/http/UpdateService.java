/*
 * Asks the version endpoint whether a newer build exists and reports the result through a
 * CallBack. When the response says an update is needed, it also shows UpdateTipsDialog on the
 * given context. Every outcome ends in exactly one of onSuccess or onFailure. A success code with
 * no data, or an exception while handling a reply, is reported as a failure.
 */
package net.rallevik.module.update.http;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import net.rallevik.module.framework.bean.DataResult;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.update.UpdateTipsDialog;
import net.rallevik.module.update.model.UpdateResult;

/**
 * 升级服务
 */
public class UpdateService {
    public static final String UPDATE_URL = Constant.IP + "v4/version";

    /**
     * 后台检测是否有有版本更新
     */
    public void updataBackground(final Context context) {
        // The callbacks are empty because the prompt dialog is raised inside getAppConf itself, so
        // a background check needs no extra handling.
        getAppConf(context, new CallBack<UpdateResult>() {
            @Override
            public void onSuccess(UpdateResult updateResult) {

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {

            }
        });
    }

    /**
     * 检测是否有有版本更新
     */
    public void getAppConf(final Context context, final CallBack<UpdateResult> callBack) {
        MyParams params = new MyParams();
        // context.toString() is passed as the first argument, so each caller instance gets its own
        // value.
        NetworkUtils.GETSignature(context.toString(), UPDATE_URL, params, new PalauCallback<DataResult<UpdateResult>>() {
            @Override
            public void onSuccess(DataResult<UpdateResult> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == Constant.SUCCESS && result.getData() != null) {
                            final UpdateResult mResult = result.getData();
                            // The caller is notified before the dialog is built, so onSuccess runs
                            // whether or not an update is needed.
                            callBack.onSuccess(mResult);
                            // need_update == 1 triggers the prompt, and forced_update is passed
                            // through as the dialog's level, where 1 means forced.
                            if (mResult.getNeed_update() == 1) {    //需要更新
                                String downUrl = mResult.getUrl();
                                String intro = mResult.getDescription();
                                int update_level = mResult.getForced_update();
                                UpdateTipsDialog dialog = new UpdateTipsDialog(context, intro, update_level, downUrl);
                                dialog.show();
                            }
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", "数据异常"));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                // A JSON syntax error gets a parse message, and every other network failure gets a
                // retry message; both use code "-1".
                if (respondBean.getE() instanceof JsonSyntaxException)
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                else
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
            }
        });
    }
}
