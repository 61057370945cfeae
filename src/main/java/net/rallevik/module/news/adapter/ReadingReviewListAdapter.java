/*
 * Binds each programme row of the live-review list: a title, a description, an arrow toggle and a
 * grid of that programme's columns. The first time a row is opened with no columns,
 * getReviewColumns fetches them through HttpService. It adds them to the row's own columnses list,
 * which the grid adapter shares, and then reveals the grid. Later opens and closes reuse the
 * loaded list and only animate the grid container, with expand and collapse sizing it from the
 * column count. Each Program keeps its isOpen flag and column list, so rows rebuilt through view
 * reuse show the same state.
 */
package net.rallevik.module.news.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.rallevik.module.library.base.SuperAdapter;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.widget.MyGridView;
import net.rallevik.module.news.R;
import net.rallevik.module.news.activity.ReadingLiveActivity;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.Program;
import net.rallevik.module.news.model.ReviewColumns;

/**
 * 直播回顾列表适配器
 *
 */
public class ReadingReviewListAdapter extends SuperAdapter<Program> {

    /**
     * Set by the owning screen before any arrow is tapped; getReviewColumns reads its
     * TAG, so a null here fails on the first lazy load.
     */
    public ReadingLiveActivity liveActivity;
    /**
     * One service instance serves the column requests of every row.
     */
    private final HttpService service;

    public ReadingReviewListAdapter(Context context, List<Program> data) {
        super(context, data, R.layout.reading_review_list_item);
        service = new HttpService();
    }

    @Override
    protected void setData(int pos, View convertView, final Program itemData) {
        TextView text_title = getViewFromHolder(convertView, R.id.text_title);
        TextView text_desc = getViewFromHolder(convertView, R.id.text_desc);
        final ImageView arrow = getViewFromHolder(convertView, R.id.image_arrow);
        setText(text_title, itemData.title);
        setText(text_desc, itemData.desc);
        MyGridView gridView = getViewFromHolder(convertView, R.id.gridView);
        final RelativeLayout gridLayout = getViewFromHolder(convertView, R.id.grid_layout);
        // A reused row shows this item's own open state.
        arrow.setImageResource(itemData.isOpen ? R.drawable.reading_btn_up : R.drawable.reading_btn_down_blue);
        // The grid stays hidden while a row is open but has no columns, as when its first fetch
        // has not returned, because there is nothing to size.
        gridLayout.setVisibility(itemData.isOpen && !itemData.columnses.isEmpty() ? View.VISIBLE : View.GONE);
        // A fresh grid adapter is built on each bind, but it wraps the item's own columnses list,
        // so columns added later by a fetch appear once notifyDataSetChanged is called on it.
        final ReadingReviewColumnsAdapter adapter = new ReadingReviewColumnsAdapter(getContext(), itemData.columnses);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ReviewColumns reviewColumns = (ReviewColumns) adapterView.getItemAtPosition(position);
                // Tapping the column that is already selected does nothing; tapping any other
                // column moves the selection there.
                if (!reviewColumns.isSelected) {
                    adapter.selected(position);
                }
            }
        });
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!itemData.isOpen) {
                    itemData.isOpen = true;
                    arrow.setImageResource(R.drawable.reading_btn_up);
                    // An empty list means the columns were never loaded, so the grid is revealed
                    // only after the request returns.
                    if (itemData.columnses.isEmpty()) {
                        getReviewColumns(itemData.id, itemData.columnses, adapter, gridLayout);
                    } else {
                        // The container is made visible before the animation starts, since a GONE
                        // view draws no frames and its height would never change.
                        gridLayout.setVisibility(View.VISIBLE);
                        expand(gridLayout, itemData.columnses.size(), null);
                    }
                } else {
                    itemData.isOpen = false;
                    arrow.setImageResource(R.drawable.reading_btn_down_blue);
                    // With no columns the container is already GONE, so there is nothing to shrink
                    // and only the flag and the arrow change.
                    if (itemData.columnses.size() > 0) {
                        collapse(gridLayout, itemData.columnses.size(), null);
                    }
                }
            }
        });
    }

    /**
     * 获取栏目
     */
    private void getReviewColumns(String cid, final List<ReviewColumns> columnses, final ReadingReviewColumnsAdapter adapter,
                                  final RelativeLayout gridLayout) {

        // The request is tagged with the owning activity's TAG. On success the results are added
        // to the row's list, the grid redraws, and the container opens to fit the new count. A
        // null list leaves the row flagged open with its grid hidden.
        service.getReviewColumns(liveActivity.TAG, cid, new CallBack<ReadingListData<ReviewColumns>>() {
            @Override
            public void onSuccess(ReadingListData<ReviewColumns> result) {
                if (result.getList() != null) {
                    columnses.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                    gridLayout.setVisibility(View.VISIBLE);
                    expand(gridLayout, columnses.size(), null);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    /**
     * 折叠
     *
     * @param size size
     */
    private void collapse(final View view, int size, final Animation.AnimationListener animationListener) {
        // Rows are the column count divided by four, rounded up: 5 columns give 5/4 + 1 = 2 rows,
        // 8 give exactly 2, and 0 gives 0.
        int count = size % 4;
        int row;
        if (count == 0) {
            row = size / 4;
        } else {
            row = size / 4 + 1;
        }
        // Height is 32dp per row plus 15dp, converted to pixels, so two rows start from 79dp; the
        // grid's measured size is never consulted.
        final int originHeight = row * DensityUtil.dip2px(getContext(), 32) + DensityUtil.dip2px(getContext(), 15);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.i("interpolatedTime", "----------- " + interpolatedTime);
                // The final frame hides the view instead of setting its height to 0; the shrunken
                // height stays in the layout params until expand overwrites it on the next open.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Each earlier frame removes a linear share of the start height, so halfway
                    // through about half of the 79dp remains.
                    view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        // Both animations run for 300 ms; when a listener is given, it hears the start and the
        // end.
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * 展开
     *
     * @param size size
     */
    private void expand(final View view, int size, Animation.AnimationListener animationListener) {
        // Uses the same row and height arithmetic as collapse, so a grid opened and closed with an
        // unchanged list returns to the same size.
        int count = size % 4;
        int row;
        if (count == 0) {
            row = size / 4;
        } else {
            row = size / 4 + 1;
        }
        final int originHeight = row * DensityUtil.dip2px(getContext(), 32) + DensityUtil.dip2px(getContext(), 15);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.i("interpolatedTime", "----------- " + interpolatedTime);
                if (interpolatedTime == 1) {
                    // The last frame sets the exact target height, which removes the rounding of
                    // the frames before it.
                    view.setVisibility(View.VISIBLE);
                    view.getLayoutParams().height = originHeight;
                    view.requestLayout();
                } else {
                    // Height grows linearly from 0 to originHeight, which the final frame sets.
                    view.getLayoutParams().height = (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
