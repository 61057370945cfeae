/*
 * Holds the three child views of the channel item layout, found once per holder, so CloumAdapter's
 * bind only sets text, backgrounds and visibility.
 */
package net.rallevik.module.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.rallevik.module.library.widget.AutofitTextView;
import net.rallevik.module.news.R;

class CloumViewHolder extends RecyclerView.ViewHolder {
    public AutofitTextView mTextView;
    public ImageView mImageView;
    public ImageView mNewAddPoint;

    public CloumViewHolder(View itemView) {
        super(itemView);
        // The cast requires that view in the layout to be an AutofitTextView; any other type
        // throws ClassCastException when the holder is built.
        this.mTextView = (AutofitTextView)itemView.findViewById(R.id.itemDemo_tv_name);
        this.mImageView = (ImageView)itemView.findViewById(R.id.itemDemo_im_del);
        this.mNewAddPoint = (ImageView)itemView.findViewById(R.id.itemDemo_im_newadd);
    }

}
