/*
 * Shows a share board at the bottom of an activity's window and reports the outcome once to a
 * listener, as a map whose "code" key holds the result. A single shared instance holds the
 * listener set through setCallback. share reads that listener when it is called, so setting
 * another one later does not redirect a board that is already showing.
 */
package net.rallevik.module.share;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.share.widget.CustomShareBoard;

/**
 * 分享：在屏幕底部弹出分享面板，分享结果回调一次（成功 code 为 "200"）
 */
public class UMShareUtil {

    public enum ShareType {
        Other
    }

    private static final UMShareUtil INSTANCE = new UMShareUtil();

    private Dispatcher.OnBackListener mCallback;

    public static UMShareUtil getInstance() {
        return INSTANCE;
    }

    public void setCallback(Dispatcher.OnBackListener callback) {
        mCallback = callback;
    }

    public void share(final Context context, String title, String url, String ct, String img, ShareType type) {
        final Dispatcher.OnBackListener callback = mCallback;
        CustomShareBoard board = new CustomShareBoard(context, title, url, ct, img, new UMShareListener() {
            // A per-board flag that lets only the first result, error or cancel reach the
            // callback.
            private boolean answered;

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                answer("200");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                answer("500");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                answer("0");
            }

            // Success maps to "200", error to "500" and cancel to "0". When no callback was set,
            // nothing is sent.
            private void answer(String code) {
                if (!answered && callback != null) {
                    answered = true;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", code);
                    callback.onBack(map, context);
                }
            }
        });
        board.backgroundAlpha(0.6f);
        // The context must be an Activity, since the board is anchored to that activity window's
        // decor view.
        board.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
