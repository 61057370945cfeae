/*
 * Starts the framework on app launch and fetches server config. init sets up HotFixManager first,
 * then checkUpdate sends a signed GET carrying the current patch version, a seconds timestamp and
 * the city id. When the response data holds a "patch" map, it becomes a HotFixModel passed to
 * HotFixManager.downloadPatch.
 */
package net.rallevik.module.framework;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.hybrid.hotfix.HotFixManager;
import net.rallevik.module.framework.hybrid.hotfix.HotFixModel;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.JSONUtils;

import org.json.JSONObject;

public class Framework {


    public static void init(Context context) {
        HotFixManager.init(context);

        checkUpdate();
    }

    public static void checkUpdate() {
        Calendar cal = Calendar.getInstance();
        // Integer division drops the milliseconds, so 12345678 ms gives "12345".
        String TS = (cal.getTimeInMillis() / 1000) + "";
        HashMap<String, String> params = new HashMap<>();
        params.put("pv", HotFixManager.getPatchVersion());
        params.put("ts", TS);
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");

        // A failed request runs the empty onFailure, so nothing is downloaded and the call is not
        // repeated.
        NetworkUtils.GETSignature("Framework", Constant.IP + "v4/serverconfigs", params, new PalauCallback<RespondBean>() {
            @Override
            public void onSuccess(RespondBean respond) {
                try {
                    if (respond.getData() != null) {
                        HashMap hm = respond.getData();
                        if (hm.containsKey("config")) {
                            //TODO config 参数未接入
                        }
                        if (hm.containsKey("update")) {
                            //TODO update 参数未接入
                        }
                        if (hm.containsKey("patch")) {
                            // The patch value must be a Map. Its JSON text lets JSONUtils map
                            // snake_case keys onto HotFixModel's camelCase fields through the
                            // LOWER_CASE_WITH_UNDERSCORES policy.
                            JSONObject json = new JSONObject((Map) hm.get("patch"));
                            String content = json.toString();
                            HotFixModel model = JSONUtils.fromJson(content, HotFixModel.class, FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

                            HotFixManager.downloadPatch(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
            }
        });
    }
}
