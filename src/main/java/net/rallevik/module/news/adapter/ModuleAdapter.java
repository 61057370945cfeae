/*
 * Binds ModuleBean entries into rows with a title and an image loaded from image_url, using a
 * default circle placeholder. Tapping the image records a "click->Modules" event in Baidu
 * StatService, labelled with the title. It then passes the item's dispatch value and the context
 * to Dispatcher.
 */
package net.rallevik.module.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.List;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.SuperAdapter;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.ModuleBean;

public class ModuleAdapter extends SuperAdapter<ModuleBean> {

    public ModuleAdapter(Context context, List<ModuleBean> data) {
        super(context, data, R.layout.main_module_item);
    }

    @Override
    protected void setData(int pos,View convertView, final ModuleBean itemData) {
        ImageView image = (ImageView) getViewFromHolder(convertView, R.id.image);
        TextView name = (TextView) getViewFromHolder(convertView, R.id.title_text);
        setText(name,itemData.title);
        ImageUtil.getInstance().displayImage(getContext(), image, itemData.image_url, R.drawable.m_default_circle);
        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a tap always acts on this row's itemData.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ""+ concatenation turns a null title into the label "null" instead of
                // passing null.
                StatService.onEvent(getContext(),"click->Modules",""+itemData.title);
                Dispatcher.dispatch(itemData.dispatch,getContext());
            }
        });
    }
}
