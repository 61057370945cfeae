/*
 * Builds a page frame from view_container_layout. The page's own layout goes into the content
 * area, with a title slot above it and a state panel that shows a message with refresh and back
 * buttons. A host calls build once to get the root; an activity host has the root set as its
 * content view right away. showContent, showError, showNonet and the progress methods then switch
 * which parts are visible, and button clicks go to the listener if one is set, or else to the host
 * when it is an IView.
 */
package net.rallevik.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rallevik.module.library.R;

/**
 * Wraps a page layout with a title slot and the page's states: the content, an error or no-network
 * message with refresh and back buttons, and a progress overlay.
 */
public class ViewContainer implements View.OnClickListener {

    private final View mRoot;
    private final ViewGroup mTitleLayout;
    private final View mContent;
    private final View mStateLayout;
    private final TextView mStateText;
    private final View mProgress;
    private Object mHost;
    private OnPageRefreshClickListener mListener;

    public ViewContainer(Context context, int layoutResID) {
        mRoot = LayoutInflater.from(context).inflate(R.layout.view_container_layout, null);
        mTitleLayout = (ViewGroup) mRoot.findViewById(R.id.view_container_title);
        ViewGroup contentLayout = (ViewGroup) mRoot.findViewById(R.id.view_container_content);
        // Inflated against contentLayout so that its layout params are read, then added by hand at
        // index 0, ahead of that layout's other children.
        mContent = LayoutInflater.from(context).inflate(layoutResID, contentLayout, false);
        contentLayout.addView(mContent, 0);
        mStateLayout = mRoot.findViewById(R.id.view_container_state);
        mStateText = (TextView) mRoot.findViewById(R.id.view_container_state_text);
        mProgress = mRoot.findViewById(R.id.view_container_progress);
        mRoot.findViewById(R.id.view_container_refresh).setOnClickListener(this);
        mRoot.findViewById(R.id.view_container_back).setOnClickListener(this);
    }

    /**
     * Returns the root view; an activity host gets it as its content view.
     */
    public View build(Object host) {
        // Kept for onClick, which falls back to the host when no listener is set.
        mHost = host;
        // A host that is not an Activity has to attach the returned root itself.
        if (host instanceof Activity) {
            ((Activity) host).setContentView(mRoot);
        }
        return mRoot;
    }

    public void setTitleView(View view) {
        // Any earlier title view is removed, so the slot holds one view at a time.
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

    /**
     * Returns this for chaining; once a listener is set, it takes the clicks in place of the host.
     */
    public ViewContainer setOnPageRefreshClickListener(OnPageRefreshClickListener listener) {
        mListener = listener;
        return this;
    }

    public void showContent() {
        mContent.setVisibility(View.VISIBLE);
        // The progress overlay is left as it is; dismissProgressDialog hides it.
        mStateLayout.setVisibility(View.GONE);
    }

    public void showError() {
        showState(R.string.view_container_error);
    }

    public void showNonet() {
        showState(R.string.tips_not_network);
    }

    private void showState(int textResId) {
        mStateText.setText(textResId);
        mStateLayout.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        // Showing a state also hides the progress overlay, so a failed load doesn't leave it
        // spinning over the message.
        mProgress.setVisibility(View.GONE);
    }

    public void showProgressDialog() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void dismissProgressDialog() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Refresh and back go to the listener, or else to the host page.
     */
    @Override
    public void onClick(View v) {
        // Any click that isn't the refresh button counts as back; only these two buttons are given
        // this listener.
        boolean refresh = v.getId() == R.id.view_container_refresh;
        if (mListener != null) {
            if (refresh) {
                mListener.onPageRefresh(v);
            } else {
                mListener.onPageBack(v);
            }
        } else if (mHost instanceof IView) {
            if (refresh) {
                ((IView) mHost).viewRefresh();
            } else {
                ((IView) mHost).viewBack();
            }
        }
    }
}
