/*
 * Shows a news album as swipeable full-screen images followed by one related-albums page, with
 * comment, collect and share controls. onCreate reads the item id, title and comment count from
 * the launching intent, builds the views and the comment popup, then requests the detail. The
 * success callback sets comment visibility, wires sharing and builds the pager from each content
 * item's path. Every page change goes through pageSelected, which swaps a caption overlay inside
 * the body layout. The iscollect flag, refreshed on each resume for logged-in users, decides
 * whether the collect button adds or cancels.
 */
package net.rallevik.module.news.activity;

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
import android.view.ViewGroup;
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
import net.rallevik.module.news.R;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.model.NewsDetail;

public class ReadingAlbumDetailActivity extends BaseWiseActivity implements View.OnClickListener{
    private HttpService service = new HttpService();
    /**
     * Pages in display order: one image fragment per content item, then the related-albums
     * fragment last. The same list object is handed to the adapter, and its size drives the
     * last-page test and the page total in pageSelected.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    /**
     * Item id from the intent, used for collecting, commenting, scoring and the comment-list
     * address; the related page instead gets the id from the detail response.
     */
    private String id;
    private String title;
    private String comment_num;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    private ViewPager mViewPager;
    private ImageView mShare;
    private ImageView mCollect;
    private TextView mCommentNum;
    private ImageView mCommentImage;
    private LinearLayout bottomLayout,bottomLayout2;
    private Button mContent;
    private PopupWindow mCommentPop;
    private NewsDetail newsDetail;
    /**
     * Indexed by pager position in pageSelected, so image page i shows the description of content
     * item i.
     */
    private List<NewsDetail.Content> contents;
    /**
     * Number of children the body layout has before any caption overlay is added; a child at this
     * index is always the overlay added by pageSelected.
     */
    private int childCount;
    private RelativeLayout mBody;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPos1, mPos2;

    /**
     * Stays false until checkCollect, addCollectto or cancleCollectto succeeds, and picks which of
     * the last two the collect button calls.
     */
    private boolean iscollect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.reading_album_detail_activity);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // Any of these extras may be null; a null or empty comment count is simply not shown by
        // initView.
        comment_num = getIntent().getStringExtra("comment_num");
        initView();
        // The loading dialog is dismissed by both the success and failure callbacks of the detail
        // request.
        showDialog();
        getNewsDetail(id);
    }

    private void initView(){
        mBody = (RelativeLayout) findViewById(R.id.image_detail_body);
        // Read here, before any page is selected, so it counts only children defined in the
        // layout.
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
            public void onClick(View view) {
                // The popup is created at the end of initView, so it exists by the time this can
                // be tapped.
                if(null != mCommentPop){
                    mCommentPop.showAtLocation(bottomLayout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The input-method toggle runs 400 ms later through the handler, after the
                    // popup has been shown.
                    handler.sendEmptyMessageDelayed(0, 400);
                }
            }
        });

        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag only flips in the success callbacks, so a failed request leaves the
                // icon and the next action unchanged.
                if(isLogin()){
                    if (iscollect) {
                        cancleCollectto(id);
                    }else {
                        addCollectto(id);
                    }
                }
            }
        });

        // Placeholder count from the intent; the detail response later replaces it or hides it.
        if(!TextUtils.isEmpty(comment_num)){
            setText(mCommentNum, comment_num);
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });

        initPopupWindow();
    }

    /**
     * Every message, whatever its content, toggles the soft keyboard; only the comment button
     * posts to it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Util.toggleInputMethod(getContext()); //显示或者隐藏输入法
        }
    };

    private void initViewPager(ArrayList<String> list, String id) {

        // Keeps up to four pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(4);
        // Cleared first so a repeated call rebuilds the pages instead of appending to the old
        // ones.
        fragmentsList.clear();
        for (int i = 0 ; i < list.size(); i++){
            BaseFragment fragment = ReadingImageFragment.newInstance(list.get(i), "");
            fragmentsList.add(fragment);
        }
        fragmentsList.add(ReadingRelationAlbumFragment.newInstance(id, ""));
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), getContext(), fragmentsList);
        mViewPager.setAdapter(mTabPagerAdapter);
        // The listener is attached only after this, so the first caption is drawn by the direct
        // pageSelected call below rather than by onPageSelected.
        mViewPager.setCurrentItem(0, false);
        // With 3 images the pager holds 4 pages: positions 0 to 2 get captions, position 3 (the
        // related page) hides the caption bar.
        pageSelected(0, "");

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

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

    private void getNewsDetail(String id){
        service.getNewsDetail(TAG, id, new CallBack<NewsDetail>() {

            @Override
            public void onSuccess(final NewsDetail result) {
                if (null != result) {
                    newsDetail = result;
                    contents = result.content;

                    // Only "1" enables commenting; any other value hides the input with INVISIBLE,
                    // keeping its space, and removes the count and icon with GONE.
                    if("1".equals(result.can_reply)){
                        mContent.setVisibility(View.VISIBLE);
                        mCommentNum.setVisibility(View.VISIBLE);
                        mCommentImage.setVisibility(View.VISIBLE);
                        // The count and icon open the comment list only when there is a nonzero
                        // count; otherwise they get no click listener until a comment is posted.
                        if(TextUtils.isEmpty(result.comment_num) || "0".equals(result.comment_num)) {
                            mCommentNum.setVisibility(View.GONE);
                        }else{
                            setText(mCommentNum, result.comment_num);
                            mCommentNum.setVisibility(View.VISIBLE);
                            mCommentImage.setOnClickListener(ReadingAlbumDetailActivity.this);
                            mCommentNum.setOnClickListener(ReadingAlbumDetailActivity.this);
                        }
                    }else{
                        mContent.setVisibility(View.INVISIBLE);
                        mCommentNum.setVisibility(View.GONE);
                        mCommentImage.setVisibility(View.GONE);
                    }

                    // The share button gets its listener only after the detail loads, and captures
                    // this result for the title, link and image; the dispatcher's back callback
                    // awards the share score.
                    mShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyParams params = new MyParams();
                            params.put("platform", "all");
                            params.put("title", result.title);
                            params.put("ct", "");
                            params.put("url", result.sharelink);
                            params.put("img", result.shareimg);
                            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> params, Context context) {
                                    shareCallBackTask();
                                }
                            });
                        }
                    });

                    // URLs keep the order of result.content, which is the same list pageSelected
                    // indexes through contents.
                    ArrayList<String> urls = new ArrayList<String>();
                    for(int i = 0; i < result.content.size(); i++){
                        urls.add(result.content.get(i).path);
                    }

                    initViewPager(urls, result.id);

                }
                // Dismissed even when the result is null, in which case no pager is built.
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
            }
        });
    }
    /**
     *添加收藏
     */
    private void addCollectto(final String nid) {
        service.addCollectTo(TAG, nid, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                showToast("收藏成功");
                mCollect.setImageResource(R.drawable.reading_btn_collect);
                iscollect = true;
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("收藏失败");
            }
        });
    }

    /**
     *取消收藏
     */
    private void cancleCollectto(String nid) {
        service.cancleCollectTo(TAG, nid, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                showToast("取消收藏成功");
                mCollect.setImageResource(R.drawable.reading_btn_collect_cancel);
                iscollect = false;
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("取消收藏失败");
            }
        });
    }

    /**
     *检查是否收藏
     */
    private void checkCollect(String nid) {
        service.checkCollect(TAG, nid, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Only "1" marks the item as collected; any other reply shows it as not collected.
                if (result.equals("1")) {
                    mCollect.setImageResource(R.drawable.reading_btn_collect);
                    iscollect = true;
                } else {
                    mCollect.setImageResource(R.drawable.reading_btn_collect_cancel);
                    iscollect = false;
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }
    /**
     * 分享回调任务
     */
    private void shareCallBackTask(){
        // Awards score for the intent's item id; the result is not observed.
        service.addScore(TAG, id);
    }

    /**
     * Submits a comment: blank text only shows a prompt, a logged-out user is sent to the login
     * screen, and otherwise the send button is disabled until either callback re-enables it, so
     * one comment cannot be sent twice by repeated taps.
     */
    private void comment(String id, String content, final ImageView send){
        if(TextUtils.isEmpty(content.trim())){
            showToast("请输入评论内容");
        }else {
            if (UserUtils.INSTANCE.isLogin()){
                send.setClickable(false);
                showDialog("提交中...");
                service.comment(TAG, id, "0", UserUtils.INSTANCE.getUserName(), content, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if(null != mCommentPop && mCommentPop.isShowing()){
                            mCommentPop.dismiss();
                        }
                        showToast("评论成功");
                        // Increments the displayed count locally rather than reloading it; text
                        // that does not parse leaves comm at 0, so it shows 1, while "12" becomes
                        // "13".
                        int comm = 0;
                        try {
                            comm = Integer.parseInt(mCommentNum.getText().toString().trim());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        setText(mCommentNum, (comm + 1) + "");
                        mCommentNum.setVisibility(View.VISIBLE);
                        // Attached here because a count that was zero had no listeners, and the
                        // count now opens the comment list.
                        mCommentNum.setOnClickListener(ReadingAlbumDetailActivity.this);
                        mCommentImage.setOnClickListener(ReadingAlbumDetailActivity.this);
                        dismissDialog();
                        send.setClickable(true);
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMessage) {
                        showToast("评论失败");
                        dismissDialog();
                        send.setClickable(true);
                    }
                });
            }else{
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        }
    }

    /**
     * At most one caption overlay exists at a time: any previous one, at index childCount, is
     * removed before a new one is inflated for an image page.
     */
    public void pageSelected(int position, String id){
        if(mBody.getChildCount() > childCount){
            mBody.removeViewAt(childCount);
        }
        // The last page is the related-albums fragment, which has no content item, so it gets no
        // overlay and the caption bar is hidden.
        if(position == fragmentsList.size() - 1){
            bottomLayout2.setVisibility(View.GONE);
        }else{
            View drawer = LayoutInflater.from(getContext()).inflate(R.layout.reading_album_detail_drawer, null);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewPager);
            // Fills the body and aligns to the bottom of the pager, so the caption sits over the
            // lower edge of the image.
            mBody.addView(drawer, rlp);
            // Looked up through the activity after adding; because the old overlay was removed,
            // these ids resolve to the new overlay's views.
            mTitle = (TextView) findViewById(R.id.text_title);
            mDesc = (TextView) findViewById(R.id.text_desc);
            mPos1 = (TextView) findViewById(R.id.text_pos1);
            mPos2 = (TextView) findViewById(R.id.text_pos2);
            setText(mTitle, newsDetail != null ? newsDetail.title : "");
            // Safe to index because image pages number exactly contents.size(), and the last page
            // never reaches this branch.
            setText(mDesc, contents.get(position).miaoshu);
            setText(mPos1, (position + 1) + "/");
            // The total excludes the related page: at position 1 with 5 images this shows "2/" and
            // "5".
            setText(mPos2, (fragmentsList.size() - 1) + "");
            bottomLayout2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_comment || view.getId() == R.id.text_comment_num) {
            // Opens the comment list address built from the base constant, the configured city id
            // and the intent's item id.
            Dispatcher.dispatch(Constant.CITY_NEWS_IP + "web/comment/common_list/" + AppCenter.INSTANCE.appConfig().getCityId() + "/" + id, getContext());
        }
    }

    private void initPopupWindow(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reading_comment_layout, null);
        ImageView closeImage = (ImageView) view.findViewById(R.id.close_btn);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != mCommentPop && mCommentPop.isShowing()){
                    mCommentPop.dismiss();
                }
            }
        });

        final EditText content_edt = (EditText) view.findViewById(R.id.content_edt);
        final ImageView send = (ImageView) view.findViewById(R.id.send_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts with the intent id; comment() then checks the trimmed text and the login
                // state.
                comment(id, content_edt.getText().toString().trim(), send);
            }
        });
        // Created focusable so the EditText inside can receive keyboard input.
        mCommentPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // Resize mode lets the window shrink so the popup stays above the soft keyboard.
        mCommentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mCommentPop.setBackgroundDrawable(new BitmapDrawable());

        mCommentPop.setAnimationStyle(R.style.ReadingCommentPopupAnimation);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, not just at creation, so the collect icon reflects the server
        // state each time the screen returns to the foreground.
        if (UserUtils.INSTANCE.isLogin() && id != null) {
            checkCollect(id);
        }
    }

    /**
     * Serves the prebuilt fragments from the shared list; a new adapter is created each time
     * initViewPager runs.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        /**
         * Fixed at construction from the list size, so the list must be complete before the
         * adapter is built, as initViewPager ensures.
         */
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;
        private String tabTitles[] = new String[] { "加油站", "验车点", "事故处理点" };
        private FragmentManager fm;

        public TabFragmentPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragmentsList = fragments;
            this.context = context;
            this.PAGE_COUNT = fragmentsList.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter asks for it only when no
            // fragment is yet attached for that position.
            return fragmentsList.get(position);
        }
    }

}
