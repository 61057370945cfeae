/*
 * Shows one photo album as a swipeable pager: one image page per content item plus a closing
 * related-albums page, with a caption drawer, a comment popup, a collect toggle and a share
 * button. onCreate reads id, title and comment_num from the launching intent, builds the views and
 * the popup, then requests the album detail. The pager, share action and comment controls are
 * wired only when that reply arrives. Each page change swaps the caption drawer, and onResume
 * rechecks the collected state when UserUtils reports a login. Collect, comment and score requests
 * go through the album HttpService and update the views in their callbacks.
 */
package net.rallevik.module.album.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.rallevik.module.album.R;
import net.rallevik.module.album.fragment.AlbumImageFragment;
import net.rallevik.module.album.fragment.AlbumRelationAlbumFragment;
import net.rallevik.module.album.http.HttpService;
import net.rallevik.module.album.model.AlbumDetail;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.Util;

public class AlbumDetailActivity extends BaseWiseActivity implements View.OnClickListener {
    private HttpService service = new HttpService();
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private TabFragmentPagerAdapter mTabPagerAdapter;
    private ViewPager mViewPager;
    private RelativeLayout mBody;
    private ImageView mShare;
    private ImageView mCollect;
    private TextView mCommentNum;
    private ImageView mCommentImage;
    private TextView mTitle, mDesc, mPos1, mPos2;
    private Button mContent;
    private LinearLayout bottomLayout, bottomLayout2;
    private PopupWindow mCommentPop;

    private List<AlbumDetail.Content> contents;
    private String id;
    private String title;
    private String comment_num;
    private AlbumDetail newsDetail;
    /**
     * Number of children mBody has from its layout, taken in initView before any drawer exists;
     * pageSelected treats the child at this index as the current caption drawer.
     */
    private int childCount;

    /**
     * Only the service callbacks change this flag, and the collect button chooses between add and
     * cancel from it.
     */
    private boolean iscollect = false;

    /**
     * Toggles the soft keyboard when the message sent 400 ms after opening the comment popup
     * arrives; the message content is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Util.toggleInputMethod(getContext());
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail_activity);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        comment_num = getIntent().getStringExtra("comment_num");
        initView();
        // The loading dialog is dismissed in getNewsDetail's callback on both success and failure.
        showDialog();
        getNewsDetail(id);
    }

    private void initView() {
        mBody = (RelativeLayout) findViewById(R.id.image_detail_body);
        childCount = mBody.getChildCount();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        ImageView mBack = (ImageView) findViewById(R.id.image_back);
        mShare = (ImageView) findViewById(R.id.image_share);
        mCollect = (ImageView) findViewById(R.id.image_collect);
        mCommentNum = (TextView) findViewById(R.id.text_comment_num);
        mCommentImage = (ImageView) findViewById(R.id.image_comment);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomLayout2 = (LinearLayout) findViewById(R.id.layout_2);
        mContent = (Button) findViewById(R.id.content_edt);
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentPop != null) {
                    // The popup is anchored to the bottom bar, and the delayed message then
                    // toggles the keyboard.
                    mCommentPop.showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    handler.sendEmptyMessageDelayed(0, 400);
                }
            }
        });
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless isLogin() is true; the icon and iscollect change only in
                // the request callbacks, so a failed request leaves them as they were.
                if (isLogin()) {
                    if (iscollect) {
                        cancleCollectto(id);
                    } else {
                        addCollectto(id);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(comment_num)) {
            // Shows the count passed by the launcher at once; the detail reply may replace or hide
            // it.
            setText(mCommentNum, comment_num);
        }
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        initPopupWindow();
    }

    /**
     * Builds one AlbumImageFragment per url and appends a related-albums fragment, so the pager
     * has list.size() + 1 pages; with 5 urls, indices 0 to 4 are images and 5 is related albums.
     */
    private void initViewPager(ArrayList<String> list, String id) {
        // Keeps up to four pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(4);
        // Cleared first so a repeated load replaces the pages rather than appending to them.
        fragmentsList.clear();
        for (int i = 0; i < list.size(); i++) {
            BaseFragment fragment = AlbumImageFragment.newInstance(list.get(i), "");
            fragmentsList.add(fragment);
        }
        fragmentsList.add(AlbumRelationAlbumFragment.newInstance(id, ""));
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), getContext(), fragmentsList);
        mViewPager.setAdapter(mTabPagerAdapter);
        mViewPager.setCurrentItem(0, false);
        // The page listener is attached only below, so the caption for page 0 is drawn directly
        // here.
        pageSelected(0, "");
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position, "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getNewsDetail(String id) {
        service.getNewsDetail(TAG, id, new CallBack<AlbumDetail>() {
                    @Override
                    public void onSuccess(final AlbumDetail result) {
                        if (result != null) {
                            newsDetail = result;
                            contents = result.content;
                            // A can_reply of "1" shows the comment controls. The count and its
                            // click handlers are set only for a non-empty count other than "0", so
                            // a zero count is hidden and the comment icon gets no click handler.
                            if ("1".equals(result.can_reply)) {
                                mContent.setVisibility(View.VISIBLE);
                                mCommentNum.setVisibility(View.VISIBLE);
                                mCommentImage.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(result.comment_num) && !"0".equals(result.comment_num)) {
                                    setText(mCommentNum, result.comment_num);
                                    mCommentNum.setVisibility(View.VISIBLE);
                                    mCommentImage.setOnClickListener(AlbumDetailActivity.this);
                                    mCommentNum.setOnClickListener(AlbumDetailActivity.this);
                                } else {
                                    mCommentNum.setVisibility(View.GONE);
                                }
                            } else {
                                // INVISIBLE, unlike GONE, keeps the button's space in the bottom
                                // bar.
                                mContent.setVisibility(View.INVISIBLE);
                                mCommentNum.setVisibility(View.GONE);
                                mCommentImage.setVisibility(View.GONE);
                            }

                            mShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyParams params = new MyParams();
                                    params.put("platform", "all");
                                    params.put("title", result.title);
                                    params.put("ct", "");
                                    params.put("url", result.sharelink);
                                    params.put("img", result.shareimg);
                                    // The share fields are appended to a native share URL, and
                                    // when the dispatcher calls back, shareCallBackTask calls
                                    // addScore for this album.
                                    Dispatcher
                                            .dispatch("native://share/?act=share" + Util.appendParams(params),
                                                    getContext(), new Dispatcher.OnBackListener() {
                                                        @Override
                                                        public void onBack(
                                                                HashMap<String, Object> param,
                                                                Context context) {

                                                            shareCallBackTask();
                                                        }
                                                    });
                                }
                            });
                            // urls keep the order of result.content, which is also stored as
                            // contents, so the caption for page i in pageSelected reads
                            // contents.get(i).
                            ArrayList<String> urls = new ArrayList<>();
                            for (int i = 0; i < result.content.size(); i++) {
                                urls.add(result.content.get(i).path);
                            }
                            initViewPager(urls, result.id);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMessage) {
                        dismissDialog();
                    }
                }
        );
    }

    /**
     * Success sets the collected icon and flag; failure only shows a toast, leaving both
     * unchanged.
     */
    private void addCollectto(String id) {
        service.addCollectTo(TAG, id, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                showToast("收藏成功");
                mCollect.setImageResource(R.drawable.album_btn_collect);
                iscollect = true;
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("收藏失败");
            }
        });
    }

    private void cancleCollectto(String id) {
        service.cancleCollectTo(TAG, id, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                showToast("取消收藏成功");
                mCollect.setImageResource(R.drawable.album_btn_collect_cancel);
                iscollect = false;
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("取消收藏失败");
            }
        });
    }

    /**
     * Only a reply of "1" marks the album collected; any other reply or a failure leaves the icon
     * and flag untouched, so this never clears a true flag.
     */
    private void checkCollect(String id) {
        service.checkCollect(TAG, id, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.equals("1")) {
                    mCollect.setImageResource(R.drawable.album_btn_collect);
                    iscollect = true;
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }


    private void shareCallBackTask() {
        // Passes no callback, so the outcome of the score request is not observed here.
        service.addScore(TAG, id);
    }

    /**
     * content arrives trimmed from the send button. Empty text only shows a toast, and when
     * UserUtils reports no login the login URL is dispatched. Otherwise the send button is made
     * unclickable and a progress dialog is shown until either callback restores them, which blocks
     * a second submit.
     */
    private void comment(final String id, String content, final ImageView send) {
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入评论内容");
        } else if (UserUtils.INSTANCE.isLogin()) {
            send.setClickable(false);
            showDialog("提交中...");
            service.comment(TAG, id, "0", UserUtils.INSTANCE.getUserName(), content, new CallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (mCommentPop != null && mCommentPop.isShowing()) {
                                mCommentPop.dismiss();
                            }
                            showToast("评论成功");
                            // The new count comes from the label, not the server: "12" becomes
                            // "13"; if the label is not a number, such as an empty one, parsing
                            // fails, the count stays 0 and the label shows 1.
                            int commentCount = 0;
                            try {
                                commentCount = Integer.parseInt(mCommentNum.getText().toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setText(mCommentNum, (commentCount + 1) + "");
                            mCommentNum.setVisibility(View.VISIBLE);
                            // Attached here too because the detail reply skips these listeners
                            // when the starting count is empty or zero.
                            mCommentNum.setOnClickListener(AlbumDetailActivity.this);
                            mCommentImage.setOnClickListener(AlbumDetailActivity.this);
                            dismissDialog();
                            send.setClickable(true);
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMessage) {
                            showToast("评论失败");
                            dismissDialog();
                            send.setClickable(true);
                        }
                    }
            );
        } else {
            Dispatcher.dispatch("native://login/?act=index", getContext());
        }
    }

    /**
     * Serves the fragments of the list given at construction; PAGE_COUNT is fixed then, so later
     * changes to that list do not change getCount.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = new String[]{"加油站", "验车点", "事故处理点"};
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;
        private FragmentManager fm;
        private Context context;

        public TabFragmentPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragmentsList = fragments;
            this.context = context;
            PAGE_COUNT = fragmentsList.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }

    /**
     * Drops the caption drawer of the previous page. Then, for every page but the last, it
     * inflates a new drawer aligned to the pager's bottom and fills title, description and an
     * n/total counter; on the related-albums page it only hides bottomLayout2. Example: with 5
     * images there are 6 fragments, and position 2 shows "3/" and "5".
     */
    @SuppressWarnings("deprecation")
    public void pageSelected(int position, String pageText) {
        if (mBody.getChildCount() > childCount) {
            // Only pageSelected adds a child beyond childCount, and it removes the old one first,
            // so at most one drawer is present at a time.
            mBody.removeViewAt(childCount);
        }
        if (position != fragmentsList.size() - 1) {
            View drawer = LayoutInflater.from(getContext()).inflate(R.layout.album_album_detail_drawer, null);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewPager);
            mBody.addView(drawer, rlp);
            // Looked up after addView so the fields point at the new drawer's views, not those of
            // the one just removed.
            mTitle = (TextView) findViewById(R.id.text_title);
            mDesc = (TextView) findViewById(R.id.text_desc);
            mPos1 = (TextView) findViewById(R.id.text_pos1);
            mPos2 = (TextView) findViewById(R.id.text_pos2);

            setText(mTitle, newsDetail != null ? newsDetail.title : "");
            setText(mDesc, contents.get(position).miaoshu);
            setText(mPos1, (position + 1) + "/");
            // The total leaves out the trailing related-albums page.
            setText(mPos2, (fragmentsList.size() - 1) + "");
            bottomLayout2.setVisibility(View.VISIBLE);
        } else {
            bottomLayout2.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the comment icon and count, opening the comment list URL built from the configured
     * city id and the album id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_comment ||
                v.getId() == R.id.text_comment_num) {
            Dispatcher.dispatch(Constant.CITY_NEWS_IP + "web" + "/" + "comment" + "/" + "common_list" + "/" +
                    AppCenter.INSTANCE.appConfig().getCityId() + "/" + id, getContext());
        }
    }

    /**
     * Builds the comment popup once: the close button dismisses it, and the send button submits
     * the trimmed text through comment.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.album_comment_layout, null);
        ImageView orderImage = (ImageView) view.findViewById(R.id.close_btn);
        orderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentPop != null && mCommentPop.isShowing()) {
                    mCommentPop.dismiss();
                }
            }
        });

        final EditText content_edt = (EditText) view.findViewById(R.id.content_edt);
        final ImageView send = (ImageView) view.findViewById(R.id.send_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(id, content_edt.getText().toString().trim(), send);
            }
        });
        // The last argument makes the popup focusable so its EditText can take keyboard input.
        mCommentPop = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mCommentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // PopupWindow needs a background drawable for taps outside it and the back key to dismiss
        // it.
        mCommentPop.setBackgroundDrawable(new BitmapDrawable());
        mCommentPop.setAnimationStyle(R.style.AlbumCommentPopupAnimation);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from login refreshes the collected icon; id is null
        // when the launching intent had no id extra.
        super.onResume();
        if (UserUtils.INSTANCE.isLogin() && id != null) {
            checkCollect(id);
        }
    }
}
