/*
 * Fragment that pages through an array of image URLs in a PhotoViewPager, loading each page's
 * image through ImageUtil while a progress bar is shown. newInstance stores the URLs and the start
 * index in the arguments, and onCreate reads them back and builds the content view. onCreateView
 * attaches the adapter, jumps to the start index and reports it to the host. The host activity
 * must implement PageSelectedListener and is given the position and an n/total label on every page
 * change.
 */
package net.rallevik.module.imageviewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.library.widget.PhotoViewPager;

public class ImageviewerViewFragment extends BaseFragment {

    /**
     * Argument bundle keys shared by newInstance and onCreate.
     */
    private static final String LIST = "list";
    private static final String INDEX = "index";

    private PhotoViewPager mViewPager;

    private String[] mList;
    private int mIndex;

    public ImageviewerViewFragment() {
        // Required empty public constructor
    }

    public interface PageSelectedListener {
        void onPageSelected(int position, String pageText);
    }

    private PageSelectedListener mListener;

    public interface ClickListener {
        void onClick();
    }

    private ClickListener mClickListener;

    /**
     * The data travels in the arguments Bundle because arguments survive when the system
     * re-creates the fragment.
     */
    public static ImageviewerViewFragment newInstance(String[] list, int index) {
        ImageviewerViewFragment fragment = new ImageviewerViewFragment();
        Bundle args = new Bundle();
        args.putStringArray(LIST, list);
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mList = getArguments().getStringArray(LIST);
            mIndex = getArguments().getInt(INDEX);
        }

        // setContentView and getContentView come from BaseFragment; the pager is looked up here so
        // that onCreateView can configure it.
        setContentView(R.layout.imageviewer_photoview_fragment);

        mViewPager = (PhotoViewPager) getContentView().findViewById(R.id.viewpager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter();

        // The adapter reads mList directly, and mList is set only when arguments exist.
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    // The label is one-based; for example, position 2 of 5 gives "3/5".
                    mListener.onPageSelected(position, (position + 1) + "/" + mList.length);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // mListener is assigned in onAttach, which runs before onCreateView, so the starting index
        // reaches the activity right here.
        mViewPager.setCurrentItem(mIndex);
        if (mListener != null) {
            mListener.onPageSelected(mIndex, (mIndex + 1) + "/" + mList.length);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Has no effect until onCreate has found the pager.
     */
    public void setSelection(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException for an activity that lacks PageSelectedListener,
            // and it is rethrown with the activity's name; ClickListener is optional and is
            // checked with instanceof.
            mListener = (PageSelectedListener) activity;
            if (activity instanceof ClickListener) {
                mClickListener = (ClickListener) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that page events after detach do not reach the old activity.
        mListener = null;
    }

    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent so that the view can be added to the container explicitly
            // below.
            View view = ViewGroup.inflate(container.getContext(), R.layout.imageviewer_photoview_item, null);

            ProgressBar prograss = (ProgressBar) view.findViewById(R.id.prograss);
            ImageUtil.getInstance().displayImage(container.getContext(), (ImageView) view.findViewById(R.id.photo), mList[position], prograss);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page view serves as its own key object, which matches the identity check in
            // isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
