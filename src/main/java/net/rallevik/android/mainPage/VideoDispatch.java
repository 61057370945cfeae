/*
 * Dispatcher listener for video actions, held as one enum instance; it takes the action from the
 * "act" entry of the parameter map and compares it without regard to case.
 */
package net.rallevik.android.mainPage;

import android.content.Context;

import java.util.HashMap;

import net.rallevik.android.util.MyApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;

/*
*
* 视频分发器
*
* */

public enum VideoDispatch implements Dispatcher.OnDispatchListener {
    /**
     * Singleton dispatcher for video actions; it returns without acting for every input.
     */
    INSTANCE;

    private static final String TAG = VideoDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        // A null map or one without an "act" key ends the call before the context fallback.
        if (null == param || !param.containsKey("act")) {
            return;
        }
        String action = param.get("act");
        if (null == context) {
            context = MyApplication.getContext();
        }
        if (null != action) {
            if (action.equalsIgnoreCase("fullScreenPlay")) {
                //全屏播放
            }
        }
    }

}
