/*
 * Requests the ad collections of one batch with a signed GET to the v4/ads endpoint, and reduces
 * the framework's wrapped reply to a single CallBack outcome. The caller gets the bare list only
 * when the server code equals Constant.SUCCESS and both the data and its list are present. Every
 * other path ends in onFailure with an ErrorMsg.
 */
package net.rallevik.module.ad.http;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.rallevik.module.ad.bean.AdCollection;
import net.rallevik.module.framework.bean.DataResult;
import net.rallevik.module.framework.bean.ERROR;
import net.rallevik.module.framework.bean.ListData;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;

public class HttpService {

    private final String GET_ADS = Constant.IP + "v4/ads";


    public void getAds(String TAG, String batch, final CallBack<List<AdCollection>> callBack){
        MyParams params = new MyParams();
        params.put("batch", batch);
        NetworkUtils.GETSignature(TAG, GET_ADS, params,
                new PalauCallback<DataResult<ListData<AdCollection>>>() {

                    @Override
                    public void onSuccess(DataResult<ListData<AdCollection>> result) {
                        if (result != null) {
                            try {
                                if (result.getCode() == Constant.SUCCESS && result.getData() != null && result.getData().getList() != null){
                                    callBack.onSuccess(result.getData().getList());
                                    return;
                                }
                                // A parsed reply with another code or no list passes on the
                                // server's own code and message, e.g. code 5 becomes ErrorMsg("5",
                                // message).
                                callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                return;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Reached when result is null or the block above threw; reported as a
                        // generic data error with code -1.
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        // A JSON syntax error is reported as a parse error and anything else as a
                        // network error, both with code -1.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }
}
