/*
 * Shows one image loaded from a URL, with a progress bar while it loads. newInstance stores the
 * url and title as arguments, onCreate reads the url back, and onCreateView hands it to ImageUtil
 * with the photo view and progress bar. mHasLoadedOnce becomes true the first time the fragment is
 * visible, whether setUserVisibleHint or onViewCreated sees that first. mHandler maps save-status
 * codes to toast messages.
 */
package net.rallevik.module.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.util.FileUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.http.HttpService;

public class ReadingImageFragment extends BaseFragment {

	private BaseWiseActivity mActivity;

	public boolean mHasLoadedOnce;
	private HttpService service;
	// 图片网址
	private String url;
	// 保存路径
	private String destFileDir;

	/**
	 * Arguments are used so the url survives the system re-creating the fragment; only "url" is
	 * read back in onCreate.
	 */
	public static ReadingImageFragment newInstance(String url, String title) {
		ReadingImageFragment fragment = new ReadingImageFragment();
		Bundle args = new Bundle();
		// 传递网址和标题
		args.putString("url", url);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		Log.i("", this.toString());

		// mActivity is null before onCreate, so a visible hint that arrives earlier sets nothing
		// and onViewCreated sets the flag instead.
		if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {

			mHasLoadedOnce = true;
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseWiseActivity) getActivity();
		service = new HttpService();
		// The download directory path is read once when the fragment is created.
		destFileDir = FileUtil.getDownloadFilePath(getContext());
		if (getArguments() != null) {
			url = getArguments().getString("url");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// container must be non-null, since its context inflates the view.
		View view = View.inflate(container.getContext(),
				R.layout.reading_photoview_item, null);
		ProgressBar prograss = (ProgressBar) view.findViewById(R.id.prograss);
		// If there were no arguments, url is null here.
		ImageUtil.getInstance().displayImage(getContext(), (ImageView) view.findViewById(R.id.photo), url, prograss);
		return view;
	}



	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getUserVisibleHint() && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
		}
	}

	private final int DOWNLOAD_IMAGE = 1;

	/**
	 * For DOWNLOAD_IMAGE, arg1 selects the toast: 1 says the image was saved to the download
	 * folder, 2 that it already exists, 3 to insert an SD card, and 0 that saving failed; any
	 * other value shows nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				int status = msg.arg1;
				switch (status) {
				case 1:
					showToast("已保存至SZTV/download目录下");
					break;
				case 2:
					showToast("图片已存在");
					break;
				case 3:
					showToast("请插入SD卡");
					break;
				case 0: // 保存失败
					showToast("保存图片失败");
					break;
				}
				break;
			}
		};
	};

}
