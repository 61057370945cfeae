/*
 * Gives every screen a shared lifecycle. onCreate keys the instance in the app-wide
 * ActivityTaskManager under its toString, and onDestroy removes that key. onResume and onPause
 * report the page's start and end to the two analytics services under the class's simple name.
 * setContentView sends the layout through a ViewContainer, so setTitleView and getVc work only
 * after it, and the container's refresh and back buttons fall back to viewRefresh and viewBack
 * here. One toast and one progress HUD are made on first use and reused for the screen's lifetime.
 */
package net.rallevik.module.library.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.library.R;
import net.rallevik.module.library.app.ActivityTaskManager;
import net.rallevik.module.pulltorefresh.DividerItemDecoration;

/**
 * Base activity of the app's screens, the twin of BaseFragment: its layout sits in a ViewContainer,
 * under a title view, with a shared toast, a progress HUD and page-time tracking.
 */
public class BaseWiseActivity extends FragmentActivity implements IView {
    /**
     * Built by the first showDialog and reused afterwards; cancelling it closes the screen through
     * viewBack.
     */
    private KProgressHUD mProgressHUD;

    /**
     * One toast is reused, so a new message replaces the text of the one on show instead of
     * queueing another.
     */
    private Toast toast;
    private ViewContainer vc;

    /**
     * The instance's toString, set in onCreate; it tags this screen's requests and keys it in ActivityTaskManager.
     */
    public String TAG;

    /**
     * The page name the analytics calls use; set in onCreate, before any onResume can read it.
     */
    private String SIMPLENAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SIMPLENAME = getClass().getSimpleName();
        TAG = toString();
        // The key is TAG, so onDestroy must remove the entry under the same value.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry made in onCreate; without it, the manager would still hold the
        // destroyed screen and closeAllActivity would finish it again.
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so each visible stretch of the page is timed from
        // resume to pause.
        MobclickAgent.onResume(this);
        StatService.onPageStart(this, SIMPLENAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this, SIMPLENAME);
    }

    public Context getContext() {
        return this;
    }

    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated inside the container, and build passes the container's root to
        // the View overload of setContentView, so this override is not entered again; this
        // activity becomes the host for the container's buttons.
        vc = new ViewContainer(this, layoutResID);
        vc.build(this);
    }

    public ViewContainer getVc() {
        return vc;
    }

    public void setTitleView(View view) {
        // Needs setContentView to have run first, because vc is created there.
        vc.setTitleView(view);
    }

    protected void setText(TextView textview, String string) {
        // Null or empty text shows as an empty string.
        textview.setText(TextUtils.isEmpty(string) ? "" : string);
    }

    /**
     * Whether a user is signed in; if not, the sign-in page is opened.
     */
    protected boolean isLogin() {
        // When no one is signed in, the login route is dispatched and false is returned, so the
        // caller should stop the action that needed a user.
        if (UserUtils.INSTANCE.isLogin()) {
            return true;
        }
        Dispatcher.dispatch("native://login/?act=index", getContext());
        return false;
    }

    @Override
    public void viewBack() {
        // By default, back closes the screen; the HUD's cancel listener and the container's back
        // button also end up here.
        finish();
    }

    /**
     * Empty here; a subclass overrides it to reload when the container's refresh button is
     * pressed.
     */
    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {
    }

    public void showToast(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Made once with the first text; later calls only swap the text and show it again.
            if (toast == null) {
                toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
            }
            toast.setText(content);
            toast.show();
        }
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String content) {
        showDialog(this, content);
    }

    /**
     * The context is the one the HUD is built on the first time (the tab host's, for a tab page).
     */
    public void showDialog(Context context, String content) {
        // Does nothing once the screen is finishing.
        if (!isFinishing()) {
            // The HUD keeps the context of the first call, and later calls with another context
            // reuse it.
            if (null == mProgressHUD) {
                mProgressHUD = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override public void onCancel(DialogInterface dialog) {
                                viewBack();
                            }
                        });
            }
            // A null or empty content keeps the label set by an earlier call, because the same HUD
            // is reused.
            if (null != content && !content.isEmpty()) {
                mProgressHUD.setDetailsLabel(content);
            }
            mProgressHUD.show();
        }
    }

    public void dismissDialog() {
        // Skipped when the screen is finishing or when showDialog has never run.
        if (!isFinishing() && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    protected LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layout);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Call this once per RecyclerView, because each call adds one more divider decoration to
        // the list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, 1,
                ContextCompat.getColor(this, R.color.DividerLineGray)));
        return layout;
    }
}
