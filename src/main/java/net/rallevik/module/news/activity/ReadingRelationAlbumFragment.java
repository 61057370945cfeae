/*
 * Shows up to three related albums for a channel, each as an image with a title that opens the
 * album when tapped. Like the list fragment, it loads once, on whichever of setUserVisibleHint or
 * onViewCreated first sees the fragment visible after onCreate. The result fills slots 1 to 3 in
 * order, and any slot without an item keeps its layout state.
 */
package net.rallevik.module.news.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.model.NewsItem;

public class ReadingRelationAlbumFragment extends BaseFragment {

    private BaseWiseActivity mActivity;
    public boolean mHasLoadedOnce;
    private View view;
    private HttpService service;
    private String mChannelid;
    private String mChannelName;
    private TextView text2;
    private TextView text1;
    private TextView text3;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;


    public static ReadingRelationAlbumFragment newInstance(String channelid, String title) {
        ReadingRelationAlbumFragment fragment = new ReadingRelationAlbumFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelid);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        // mActivity is set in onCreate, so a hint that arrives before creation is left for
        // onViewCreated to handle.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getRelationAlbumList();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();

        service = new HttpService();

        if (getArguments() != null) {
            // These arguments have no defaults, so they are null if missing from the Bundle.
            mChannelid = getArguments().getString("channelid");
            mChannelName = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.reading_relation_album_fragment, null);
        }
        // The view lookups and sizing run on every onCreateView, even when the cached view is
        // reused, so the fields always point at the current views.
        image1 = view.findViewById(R.id.image1);
        // Sets the first image to a 750:395 ratio of the screen width. For example, a width of
        // 1080 px gives 1080 × 395 / 750 = 568 px, since integer division drops the fraction.
        image1.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 395 / 750;
        image2 = view.findViewById(R.id.image2);
        // Each of the two lower images gets half the width left after 8 dp, at a 371:197 ratio.
        // For example, 1080 px wide at density 3 gives (1080 − 24) / 2 = 528, then 528 × 197 / 371
        // = 280 px. Dividing by 2 first is part of the rounding.
        image2.getLayoutParams().height = (DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 8)) / 2 * 197 / 371;
        image3 = view.findViewById(R.id.image3);
        image3.getLayoutParams().height = (DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 8)) / 2 * 197 / 371;
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getRelationAlbumList();
        }
    }


    private void getRelationAlbumList() {
        // Sends the channel id with the fixed value "3", and the callback fills up to three slots
        // from the returned list.
        service.getRelationAlbumList(TAG, mChannelid, "3", new CallBack<List<NewsItem>>() {
            @Override
            public void onSuccess(final List<NewsItem> readingListData) {

                // Each slot is filled only if the list reaches its index, and each reads pics[0],
                // so every returned item needs at least one picture.
                if (readingListData.size() > 0) {
                    ImageUtil.getInstance().displayImage(getContext(), image1, readingListData.get(0).pics[0]);
                    setText(text1, readingListData.get(0).title);
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener keeps a reference to the final list and looks up the
                            // item when tapped.
                            Dispatcher.dispatch(readingListData.get(0).dispatch, getContext());
                        }
                    });
                }

                if (readingListData.size() > 1) {
                    ImageUtil.getInstance().displayImage(getContext(), image2, readingListData.get(1).pics[0]);
                    setText(text2, readingListData.get(1).title);
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch(readingListData.get(1).dispatch, getContext());
                        }
                    });
                }

                if (readingListData.size() > 2) {
                    ImageUtil.getInstance().displayImage(getContext(), image3, readingListData.get(2).pics[0]);
                    setText(text3, readingListData.get(2).title);
                    image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch(readingListData.get(2).dispatch, getContext());
                        }
                    });
                }

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

}
