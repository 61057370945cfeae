/*
 * Shows one album picture at full size. The static factory puts the picture address into the
 * arguments, onCreate reads it back, and onCreateView hands that address, the image view and the
 * progress bar to the shared image loader. A Handler turns DOWNLOAD_IMAGE messages into toasts,
 * chosen by the save result in arg1. The mHasLoadedOnce flag is set the first time the page is
 * visible and ready, by whichever of setUserVisibleHint or onViewCreated sees that state first.
 */
package net.rallevik.module.album.fragment;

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

import net.rallevik.module.album.R;
import net.rallevik.module.album.http.HttpService;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.util.FileUtil;
import net.rallevik.module.library.util.ImageUtil;

public class AlbumImageFragment extends BaseFragment {

  private BaseWiseActivity mActivity;
  /**
   * Becomes true the first time the page is seen visible after onCreate, and nothing here resets
   * it, so it stays true for the life of the instance.
   */
  public boolean           mHasLoadedOnce;
  private HttpService      service;
  private String           url;
  private String           destFileDir;
  private final int DOWNLOAD_IMAGE = 1;
  /**
   * Created without a Looper argument, so it is bound to the looper of the thread that builds the
   * fragment, and the toasts are shown from that thread.
   */
  private Handler  mHandler        = new Handler() {

                                     public void handleMessage(android.os.Message msg) {
                                       switch (msg.what) {
                                         case DOWNLOAD_IMAGE:
                                           // arg1 carries the save result status
                                           switch (msg.arg1) {
                                             // Result 0 means the save failed; any arg1 value
                                             // outside 0 to 3 shows no toast.
                                             case 0:
                                               showToast("保存图片失败");
                                               break;
                                             case 1:
                                               // The text names the download directory from the app
                                               // config with "/download" appended.
                                               showToast("已保存至" + AppCenter.INSTANCE.appConfig()
                                                                               .getDownloadDir()
                                                   + "/download目录下");
                                               break;
                                             case 2:
                                               // Result 2 means the picture already exists, and
                                               // result 3 means an SD card is needed.
                                               showToast("图片已存在");
                                               break;
                                             case 3:
                                               showToast("请插入SD卡");
                                               break;
                                           }
                                           break;
                                       }
                                     }

                                   };

  /**
   * The title goes into the arguments as well, but this class only reads back "url".
   */
  public static AlbumImageFragment newInstance(String url, String title) {

    AlbumImageFragment fragment = new AlbumImageFragment();
    Bundle             bundle   = new Bundle();
    bundle.putString("url", url);
    bundle.putString("title", title);
    fragment.setArguments(bundle);
    return fragment;

  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {

    Log.i("", this.toString());
    // mActivity is set only in onCreate, so a visibility hint that arrives before onCreate is
    // ignored here; onViewCreated then sets the flag instead.
    if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
      mHasLoadedOnce = true;

    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // The host activity must be a BaseWiseActivity, or this cast throws ClassCastException.
    mActivity = (BaseWiseActivity) getActivity();

    service = new HttpService();
    destFileDir = FileUtil.getDownloadFilePath(getContext());

    // If the fragment was built without arguments, url stays null and the loader in onCreateView
    // gets null.
    if (null != getArguments()) {
      url = getArguments().getString("url");

    }

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View        view = View.inflate(container.getContext(), R.layout.album_photoview_item, null);
    ProgressBar bar  = (ProgressBar) view.findViewById(R.id.prograss);
    // The progress bar is passed along with the image view so the loader can show it while the
    // picture loads.
    ImageUtil.getInstance().displayImage(getContext(), (ImageView) view.findViewById(R.id.photo), url, bar);

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    // This covers the case where the page was already visible before the view existed.
    if (getUserVisibleHint() && !mHasLoadedOnce) {
      mHasLoadedOnce = true;
    }
  }

}
