/*
 * Shows the page named by the third_url argument in a PalauWebView that is built in code and added
 * to the body layout of reading_web_fragment. The page load starts in onCreate, whether or not the
 * fragment is visible. mHasLoadedOnce records that the fragment has been shown. setUserVisibleHint
 * sets it and calls viewRefresh the first time the fragment becomes visible after onCreate, while
 * onViewCreated only sets it. So a fragment already visible when its view is created gets no
 * viewRefresh call from either method.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.rallevik.module.framework.hybrid.web.PalauWebView;
import net.rallevik.module.framework.hybrid.web.PalauWebViewClient;
import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.news.R;

public class ReadingWebFragment extends BaseFragment {
    private PalauWebView mWebView;
    private BaseWiseActivity mActivity;
    private String mChannelid;
    private String mChannelName;
    private String mThirdUrl;
    public boolean mHasLoadedOnce;

    /**
     * onCreate reads these back under the same keys, turning missing keys into empty strings.
     */
    public static ReadingWebFragment newInstance(String channelid, String title, String third_url) {
        ReadingWebFragment fragment = new ReadingWebFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelid);
        args.putString("title", title);
        args.putString("third_url", third_url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        // mActivity is assigned in onCreate, so hints delivered before that are ignored.
        if (mActivity != null) {
            if (isVisibleToUser && !mHasLoadedOnce) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_web_fragment);
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            mThirdUrl = getArguments().getString("third_url", "");
        }
        RelativeLayout bodyLayout = (RelativeLayout) getContentView().findViewById(R.id.body);
        mWebView = new PalauWebView(getContext());
        mWebView.init(getActivity());
        mWebView.clearCache(true);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bodyLayout.addView(mWebView);
        // The client is set before loadUrl so that it handles the first navigation.
        mWebView.setWebViewClient(new PalauWebViewClient(getActivity()));
        mWebView.loadUrl(mThirdUrl);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
