/*
 * Shows up to three related albums for a channel id: one full-width tile and two half-width tiles,
 * each opening that album's dispatch target when tapped. The id and title come from the factory
 * arguments. The view is inflated once and kept in a field, and the tile heights are set from the
 * screen width. The related list is fetched once per instance, guarded by mHasLoadedOnce, by
 * whichever of setUserVisibleHint or onViewCreated first finds the page visible. The callback then
 * fills the tiles in list order.
 */
package net.rallevik.module.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.rallevik.module.album.R;
import net.rallevik.module.album.http.HttpService;
import net.rallevik.module.album.model.AlbumsItem;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;

/**
 * 图集关联图集
 */
public class AlbumRelationAlbumFragment extends BaseFragment {

	private BaseWiseActivity	 mActivity;
	/**
	 * Guards getRelationAlbumList so it runs once per instance; nothing resets it.
	 */
	public boolean		     mHasLoadedOnce;
	private HttpService		 service;
	private String			 mChannelName;
	private String			 mChannelid;
	/**
	 * Kept across onCreateView calls so that a re-created view reuses the same inflated tree
	 * instead of inflating again.
	 */
	private View 		     view;
	private ImageView 		image1;
	private ImageView 		image2;
	private ImageView 		image3;
	private TextView 		text1;
	private TextView 		text2;
	private TextView 		text3;

	public static AlbumRelationAlbumFragment newInstance(String channelid, String title) {
		AlbumRelationAlbumFragment fragment = new AlbumRelationAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putString("channelid", channelid);
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("", this.toString());
		// mActivity is non-null only after onCreate, so an early visibility hint does not fetch;
		// onViewCreated fetches instead if the page is visible by then.
		if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			getRelationAlbumList();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a BaseWiseActivity, or this cast throws ClassCastException.
		mActivity = (BaseWiseActivity) getActivity();
		service = new HttpService();
		// Without arguments, mChannelid stays null and is sent as the id in the request.
		if (null != getArguments()) {
			mChannelid = getArguments().getString("channelid");
			mChannelName = getArguments().getString("title");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    if(view==null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.relation_album_fragment, null);
        }
        // Views and heights are looked up again on every call, even when the cached tree is
        // reused; setting the same heights again gives the same result.
        image1 = (ImageView) view.findViewById(R.id.image1);
		// The big tile keeps a 750:395 ratio to the screen width. With a width of 1080 px,
		// 1080*395/750 = 568 under integer division.
		image1.getLayoutParams().height=DensityUtil.getWidth(getContext())*395/750;
		image2 = (ImageView) view.findViewById(R.id.image2);
		// The two small tiles share the width minus an 8dp gap and keep a 371:197 ratio. Integer
		// math runs left to right: if the width minus the gap is 1056 px, then 1056/2 = 528,
		// 528*197 = 104016, and 104016/371 = 280.
		image2.getLayoutParams().height=(DensityUtil.getWidth(getContext())-DensityUtil.dip2px(getContext(),8))/2*197/371;
		image3 = (ImageView) view.findViewById(R.id.image3);
		image3.getLayoutParams().height=(DensityUtil.getWidth(getContext())-DensityUtil.dip2px(getContext(),8))/2*197/371;
		text1= (TextView) view.findViewById(R.id.text1);
		text2= (TextView) view.findViewById(R.id.text2);
		text3= (TextView) view.findViewById(R.id.text3);
        return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fetches when the page was already visible before its view existed; the flag stops a
		// second fetch from setUserVisibleHint.
		if (getUserVisibleHint() && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			getRelationAlbumList();
		}
	}

	private void getRelationAlbumList() {
		// The count "3" matches the three tiles and is sent as a string parameter.
		service.getRelationAlbumList(TAG, mChannelid, "3", new CallBack<List<AlbumsItem>>() {
			@Override
			public void onSuccess(final List<AlbumsItem> readingListData) {
				// Each slot is filled only when the list is long enough, so a shorter list leaves
				// the remaining tiles as the layout draws them. Each item used must carry at least
				// one picture, because pics[0] is read.
				if(readingListData.size()>0){
					ImageUtil.getInstance().displayImage(getContext(),
							image1, readingListData.get(0).pics[0]);
					setText(text1, readingListData.get(0).title);
					image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The list is captured as final, so a later tap dispatches the item
							// shown in that tile.
							Dispatcher.dispatch(readingListData.get(0).dispatch, getContext());
						}
					});
				}
				if(readingListData.size()>1){
					ImageUtil.getInstance().displayImage(getContext(),
							image2, readingListData.get(1).pics[0]);
					setText(text2, readingListData.get(1).title);
					image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(readingListData.get(1).dispatch, getContext());
						}
					});
				}
				if(readingListData.size()>2){
					ImageUtil.getInstance().displayImage(getContext(),
							image3, readingListData.get(2).pics[0]);
					setText(text3, readingListData.get(2).title);
					image3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(readingListData.get(2).dispatch, getContext());
						}
					});
				}

			}

			// Failures are ignored; the tiles keep whatever they showed before.
			@Override
			public void onFailure(ErrorMsg errorMessage) {

			}
		});
	}

}
