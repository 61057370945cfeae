/*
 * Builds a pull-to-refresh header from an inflated layout and switches its widgets between visual
 * states on request. The constructor stores three labels and looks up the text, image, GIF and
 * progress views. pullToRefresh, releaseToRefresh, refreshing and reset each set the header text
 * from one stored label and toggle which of the static image and the GIF is visible. The label
 * setters only replace the stored strings, so a new label appears on the next state call that uses
 * it. Every state call except reset clears the static image's animation.
 */
package net.rallevik.module.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import pl.droidsonroids.gif.GifImageView;

public class PullToRefreshHeaderView extends FrameLayout {

    /**
     * Length in milliseconds of both rotation animations built in the constructor.
     */
    static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

    private final TextView mHeaderText;
    private final ImageView mHeaderImage;
    private final GifImageView mHeaderImageGif;
    private final ProgressBar mHeaderProgress;
    private final TextView mLatestRefreshDateText;
    private final Animation mRotateAnimation;
    private final Animation mResetRotateAnimation;
    private String mPullLabel;
    private String mRefreshingLabel;
    private String mReleaseLabel;
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public PullToRefreshHeaderView(Context context, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);
        // Inflating with this view as the root attaches the layout's children to this FrameLayout
        // and returns this view, so every findViewById below searches the header itself.
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_header_view, this);
        mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        mLatestRefreshDateText = (TextView) header.findViewById(R.id.refresh_date);
        mHeaderImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        mHeaderImageGif = (GifImageView) header.findViewById(R.id.pull_to_refresh_image_gif);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

        final Interpolator interpolator = new LinearInterpolator();
        // Turns the image half a turn counter-clockwise about its own centre; fill-after holds it
        // at -180 degrees when the animation ends instead of snapping back to 0.
        mRotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        // Mirror of the rotation above, from -180 back to 0, so an image left flipped returns to
        // upright.
        mResetRotateAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(interpolator);
        mResetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
        mReleaseLabel = releaseLabel;
        mPullLabel = pullLabel;
        mRefreshingLabel = refreshingLabel;
    }

    public void setRefreshDate() {
    }
    
    public void reset() {
        // Unlike the other state methods, this also restores the GIF resource, so the drawable set
        // by releaseToRefresh does not carry into the next pull; it does not clear the image's
        // animation.
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImageGif.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderImageGif.setImageResource(R.drawable.pull_to_refresh_load);
    }

    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderImageGif.setVisibility(View.VISIBLE);
        mHeaderImageGif.setImageResource(R.drawable.pull_to_loading);
    }

    /**
     * Only stored here; the header text changes on the next pullToRefresh or reset call.
     */
    public void setPullLabel(String pullLabel) {
        mPullLabel = pullLabel;
    }

    /**
     * Keeps whatever GIF resource was set last, which after releaseToRefresh is pull_to_loading;
     * the progress bar stays hidden.
     */
    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderImageGif.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    public void setRefreshingLabel(String refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    public void pullToRefresh() {
        // Leaves the GIF resource and the progress bar's visibility as they were.
        mHeaderText.setText(mPullLabel);
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImageGif.setVisibility(View.INVISIBLE);
    }

    public void setTextColor(int color) {
        mHeaderText.setTextColor(color);
    }
}
