/*
 * Base fragment that builds its root view through a ViewContainer, attaches title bars, reports
 * page start and end to the Umeng and Baidu analytics services, and shows toasts and loading
 * dialogs. Subclasses must call setContentView before onCreateView runs, for example in onCreate,
 * so that the built view is returned. Every setTitleView overload also dereferences the container
 * that this call creates. Cancelling either loading dialog leads to viewBack, which hands back
 * handling to a BaseWiseActivity host or else finishes the activity.
 */
package net.rallevik.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;

import net.rallevik.module.library.R;
import net.rallevik.module.library.widget.CommonTitle;
import net.rallevik.module.pulltorefresh.DividerItemDecoration;

public class BaseFragment extends Fragment implements IView {
    /**
     * Created on the first showDialog call and reused afterwards, so it keeps the context and
     * cancel listener it was built with.
     */
    private KProgressHUD mProgressHUD;

    /**
     * Reused so that a new message replaces the text of the current toast instead of queuing
     * another one.
     */
    private Toast toast;
    private ViewContainer vc;

    /**
     * Set in onCreate from toString(), so it is null until then.
     */
    public String TAG;

    public String getTAG() { return TAG; }

    /**
     * Page name given to StatService; it holds the runtime subclass name, not BaseFragment.
     */
    private String SIMPLENAME;
    private View mRootView;
    /**
     * Cached in onCreate; getContext returns this field, so it is null before onCreate runs.
     */
    private FragmentActivity mActivity;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SIMPLENAME= this.getClass().getSimpleName();
        TAG = toString();
        mActivity = getActivity();

    }

    public Context getContext(){
        return mActivity;
    }

    public View getContentView() {
        return mRootView;
    }

    /**
     * Each page start sent here must be matched by the page end sent in onPause, for both
     * services.
     */
    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        StatService.onPageStart(getContext(), SIMPLENAME);
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
        StatService.onPageEnd(getContext(), SIMPLENAME);
    }

    /**
     * Returns the view built by setContentView when one exists, otherwise falls back to the
     * default Fragment behaviour.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return mRootView != null ? mRootView
                : super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Uses the activity cached in onCreate, so call it after super.onCreate; the result is also
     * kept for getContentView.
     */
    public View setContentView(int layoutResID) {
        vc = new ViewContainer(getContext(), layoutResID);
        mRootView = vc.build(this);
        return mRootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    public void setTitleView(int titleResID) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(titleResID, null);
        vc.setTitleView(view);
    }

    public void setTitleView(View view) {
        vc.setTitleView(view);
    }

    /**
     * The left button of the built title calls viewBack and both right buttons do nothing; the
     * title is returned so callers can set its other parts.
     */
    public CommonTitle setTitleView(String title) {
        CommonTitle commonTitle = new CommonTitle(getContext());
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override public void onLeftClicked(CommonTitle commonTitle, View view) {
                viewBack();
            }

            @Override public void onRightClicked(CommonTitle commonTitle, View view) {
            }

            @Override public void onRight2Clicked(CommonTitle commonTitle, View view) {

            }
        });
        commonTitle.setTitleText(title);
        vc.setTitleView(commonTitle);

        return commonTitle;
    }

    protected void setText(TextView textview, String string) {
        // Null and empty strings both display as empty text.
        textview.setText(TextUtils.isEmpty(string) ? "" : string);
    }

    public ViewContainer getVc() {
        return vc;
    }

    @Override public void viewBack() {
        if (getActivity() instanceof BaseWiseActivity) {
            ((BaseWiseActivity) getActivity()).viewBack();
        } else {
            getActivity().finish();
        }
    }

    @Override public void viewRefresh() {

    }

    @Override public void viewLoadMore() {

    }

    /**
     * Does nothing for a null context or content. The first call creates a LENGTH_LONG toast and
     * later calls reuse it, keeping the first context. Exceptions are printed and swallowed.
     */
    public void makeText(Context context, CharSequence content) {
        if (context != null && content != null) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
                }
                toast.setText(content);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String content) {
        if (!TextUtils.isEmpty(content)) {
            makeText(getContext(), content);
        }
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String content) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showDialog(getActivity(), content);
        }
    }

    /**
     * The context is used only when the HUD is first built. A null or empty content leaves any
     * earlier details label in place.
     */
    public void showDialog(Context context, String content) {
        if (getActivity() != null && !getActivity().isFinishing()) {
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

            if (null != content && !content.isEmpty()) {
                mProgressHUD.setDetailsLabel(content);
            }

            mProgressHUD.show();
        }
    }

    public void dismissDialog() {
        // Skipped when the host is gone or finishing, or when no HUD was ever shown.
        if (getActivity() != null && !getActivity().isFinishing() && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    public Dialog makeDialog(final Context context, String content) {
        return makeDialog(context, content, true, null);
    }

    /**
     * Shows the dialog at once, with a default loading message when content is empty. Touching
     * outside never cancels it, and cancelable governs the back key.
     */
    public Dialog makeDialog(final Context context, String content, boolean cancelable,
            DialogInterface.OnCancelListener listener) {
        final Dialog loadingDialog = ProgressDialog.show(context, "", TextUtils.isEmpty(content) ? "正在加载，请稍候..."
                : content);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Casts the context to Activity, so a non-activity context throws here and the
            // exception is only printed. Otherwise cancelling goes back unless that activity is
            // finishing.
            @Override public void onCancel(DialogInterface dialog) {
                try {
                    if (loadingDialog != null && !((Activity) context).isFinishing()) {
                        viewBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                try {
                    if (loadingDialog != null && !((Activity) context).isFinishing()) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A dialog keeps one cancel listener, so a supplied listener replaces the viewBack one set
        // above.
        if (listener != null) {
            loadingDialog.setOnCancelListener(listener);
        }
        return loadingDialog;
    }

    /**
     * Sets a vertical LinearLayoutManager, a white background and a divider coloured
     * DividerLineGray.
     */
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layout);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 1,
                ContextCompat.getColor(getContext(), R.color.DividerLineGray)));
    }
}
