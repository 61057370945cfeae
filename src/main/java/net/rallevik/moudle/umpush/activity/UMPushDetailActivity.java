/*
 * Opened from a push notification: reads the "dispatch" link extra and, if no MainTabActivity is
 * in the task list, opens the home page first so the target has something beneath it. It then
 * dispatches the link and finishes without showing any UI.
 */
package net.rallevik.moudle.umpush.activity;

import android.os.Bundle;
import android.text.TextUtils;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.app.ActivityTaskManager;
import net.rallevik.module.library.base.BaseWiseActivity;

public class UMPushDetailActivity extends BaseWiseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dispatch = getIntent().getStringExtra("dispatch");
        if (!TextUtils.isEmpty(dispatch)) {
            if (!ActivityTaskManager.getInstance().containsPartName("MainTabActivity")) {
                Dispatcher.dispatch("native://homePage/?act=index", getContext());
            }
            Dispatcher.dispatch(dispatch, getContext());
        }
        // Runs even when the extra is empty, so the activity never stays open.
        finish();
    }
}
