/*
 * A bottom-style popup window offers share targets and a copy-link button, all routed through
 * onClick. The constructor normalizes the title, description, url and thumbnail once, and every
 * target share reuses those values. Each target button builds a web-link share through ShareAction
 * and reports to the given listener. The copy button puts "title : url" on the clipboard. Any
 * click dismisses the popup, and dismissal resets the activity window's alpha to 1 through
 * backgroundAlpha.
 */
package net.rallevik.module.share.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.share.R;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private String url;
    private String title;
    private String description;
    private UMImage umImage;
    private UMShareListener mShareListener;
    private final String mClipText;

    public CustomShareBoard(Context mContext, String title, String url, String description, String imgUrl, UMShareListener mShareListener) {
        super(mContext);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity) mContext;//获取activity实例
        this.mShareListener = mShareListener;
        this.title = title == null ? "" : title;
        // An empty or null description becomes one full-width space rather than an empty string.
        this.description = TextUtils.isEmpty(description) ? "　" : description;
        // An empty or null url falls back to the share url from the app configuration.
        this.url = TextUtils.isEmpty(url) ? AppCenter.INSTANCE.appConfig().getShareUrl() : url;
        if (!TextUtils.isEmpty(imgUrl)) {
            umImage = new UMImage(mContext, imgUrl);
        } else {
            // Without an image URL, the thumbnail is the drawable named "icon" in the app's own
            // package, looked up by name at runtime.
            umImage = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
        }
        // With title "News" and url "u", the copied text is "News : u". A null title contributes
        // "" because of the defaulting above.
        mClipText = this.title + " : " + this.url;
        initView(mContext);
    }

    private void initView(Context mContext) {
        // With a null parent, the root's layout params are ignored, so the popup's width and
        // height are set explicitly below.
        final View rootView = LayoutInflater.from(mContext).inflate(R.layout.umeng_custom_board, null);
        // 设置按钮监听
        rootView.findViewById(R.id.wechat).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        rootView.findViewById(R.id.sina).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        rootView.findViewById(R.id.qzone).setOnClickListener(this);
        rootView.findViewById(R.id.email).setOnClickListener(this);
        rootView.findViewById(R.id.sms).setOnClickListener(this);
        rootView.findViewById(R.id.copy).setOnClickListener(this);
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // A background drawable is set, so touches outside the focusable window dismiss it.
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setTouchable(true);
        // Dismissal sets the window alpha back to 1, fully opaque, whichever way the popup closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just the popup, and sets
        // FLAG_DIM_BEHIND before applying it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    private void performShare(SHARE_MEDIA platform) {
        UMWeb shareWeb = new UMWeb(this.url);
        shareWeb.setTitle(this.title);//标题
        shareWeb.setDescription(this.description);
        shareWeb.setThumb(this.umImage);
        // The share is bound to the hosting activity, and results go to the listener from the
        // constructor.
        ShareAction shareAction = new ShareAction(mActivity)
                .setPlatform(platform)//传入平台
                .withMedia(shareWeb)
                .setCallback(mShareListener);//回调监听器
        shareAction.share();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wechat) {
            performShare(SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.wechat_circle) {
            performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v.getId() == R.id.sina) {
            performShare(SHARE_MEDIA.SINA);
        } else if (v.getId() == R.id.qzone) {
            performShare(SHARE_MEDIA.QZONE);
        } else if (v.getId() == R.id.qq) {
            performShare(SHARE_MEDIA.QQ);
        } else if (v.getId() == R.id.email) {
            performShare(SHARE_MEDIA.EMAIL);
        } else if (v.getId() == R.id.sms) {
            performShare(SHARE_MEDIA.SMS);
        } else if (v.getId() == R.id.copy) {
            //粘贴功能
            Toast.makeText(mActivity, "复制链接成功", Toast.LENGTH_LONG).show();
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(mClipText);
        }
        // Every click dismisses the popup, including copy and any unmatched id, which triggers the
        // alpha reset.
        this.dismiss();
    }
}
