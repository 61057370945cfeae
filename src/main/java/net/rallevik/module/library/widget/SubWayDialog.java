/*
 * Builds and shows a subway-station popup on a custom Dialog. The constructor only captures the
 * default display. builder() inflates the layout, keeps references to its views and hides every
 * optional part. The fluent setters fill in text, attach click handlers and record in boolean
 * flags which parts were requested, and show() turns those flags into visibility and button
 * backgrounds before displaying. builder() must run before any other method, because it creates
 * the dialog and every view reference that the others use.
 */
package net.rallevik.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.rallevik.module.library.R;

/**
 * 自定义Dialog
 */
public class SubWayDialog {
	/**
	 * 自定义dialog
	 */
	private Dialog dialog;
	/**
	 * Read only in builder() to size the background panel.
	 */
	private Display display;
	private TextView txt_title;
	private TextView txt_msg;
	private Button subway_start;
	private Button subway_end;
	private Button subway_no_open;
	private ImageView img_line;
	private ImageView line1img;
	private ImageView line2img;
	private ImageView line4img;
	private ImageView subway_tran_tag;
	private ImageView nearimg;
	private LinearLayout common_layout, noopen_layout,lLayout_bg;

	/**
	 * Set by the setters and read only by setLayout() when show() runs; together they decide which
	 * title, message and button views become visible.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private boolean showNoOpenBtn = false;

	private Context context;

	public SubWayDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Everything optional starts GONE, so after setLayout() only the parts requested through the
	 * setters appear. The layout is inflated without a parent and attached through setContentView.
	 */
	public SubWayDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.subway_alertdialog, null);
		common_layout = (LinearLayout) view.findViewById(R.id.common_layout);
		common_layout.setVisibility(View.GONE);
		noopen_layout = (LinearLayout) view.findViewById(R.id.noopen_layout);
		noopen_layout.setVisibility(View.GONE);
		line4img=(ImageView) view.findViewById(R.id.subway_line4_icon);
		line1img=(ImageView) view.findViewById(R.id.subway_line1_icon);
		line2img=(ImageView) view.findViewById(R.id.subway_line2_icon);
		subway_no_open = (Button)view.findViewById(R.id.subway_no_open);
		subway_no_open.setVisibility(View.GONE);
		
		lLayout_bg=(LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.subway_name);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.subway_detail);
		txt_msg.setVisibility(View.GONE);
		subway_start = (Button) view.findViewById(R.id.subway_start);
		subway_start.setVisibility(View.GONE);
		subway_end = (Button) view.findViewById(R.id.subway_end);
		subway_end.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		nearimg=(ImageView)view.findViewById(R.id.subway_near_tag);
		subway_tran_tag=(ImageView)view.findViewById(R.id.subway_tran_tag);
		img_line.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		

		// The panel width is 85% of the display width, truncated to int (for example, 1080 px
		// gives 918 px), and its height wraps its content.
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85),
				LayoutParams.WRAP_CONTENT);
		lLayout_bg.setLayoutParams(lParams);

		return this;
	}
	/**
	 * Unlike the text setters, this takes effect immediately rather than at show(). true shows
	 * each tag and false makes it GONE, so it takes no space in the layout.
	 */
	public SubWayDialog SubWayShowNearimg(Boolean ishow,Boolean istrans)
	{
		if(ishow)
		{
			nearimg.setVisibility(View.VISIBLE);
		}
		else
		{
			nearimg.setVisibility(View.GONE);
		}
		if(istrans)
		{
			subway_tran_tag.setVisibility(View.VISIBLE);
		}
		else
		{
			subway_tran_tag.setVisibility(View.GONE);
		}
		return this;
		
	}
	/**
	 * Each of the three line icons is toggled independently and immediately: true shows it and
	 * false makes it GONE.
	 */
	public SubWayDialog SubWayShowLineimg(Boolean line1,Boolean line2,Boolean line4)
	{
		if(line1)
		{
			line1img.setVisibility(View.VISIBLE);
		}
		else
		{
			line1img.setVisibility(View.GONE);
		}
		if(line2)
		{
			line2img.setVisibility(View.VISIBLE);
		}
		else
		{
			line2img.setVisibility(View.GONE);
		}
		if(line4)
		{
			line4img.setVisibility(View.VISIBLE);
		}
		else
		{
			line4img.setVisibility(View.GONE);
		}
		
		
		
		return this;
		
	}
	/**
	 * An empty string is replaced with placeholder text. Setting showTitle makes the title visible
	 * at show().
	 */
	public SubWayDialog setSubWayName(String title) {
		showTitle = true;
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	/**
	 * Tapping the message text runs the caller's listener first and then dismisses the dialog.
	 */
	public SubWayDialog setSubWayDetail(String msg,final OnClickListener listener) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		txt_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});

		return this;
	}

	/**
	 * Passed straight to the Dialog, which decides whether back or an outside touch can dismiss
	 * it.
	 */
	public SubWayDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	public SubWayDialog setSubwayEnd(String text,
			final OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
			subway_end.setText("确定");
		} else {
			subway_end.setText(text);
		}
		subway_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	/**
	 * This clears showPosBtn and showNegBtn, so a call after setSubwayEnd or setSubwayStart leaves
	 * only the single no-open button. A call before them is overridden, because those setters
	 * raise their flags again and setLayout() then uses the start/end buttons instead.
	 */
	public SubWayDialog setSubwayNoOpen(String text,
			final OnClickListener listener) {
		showPosBtn = false;
		showNegBtn = false;
		showNoOpenBtn = true;
		if ("".equals(text)) {
			subway_no_open.setText("取消");
		} else {
			subway_no_open.setText(text);
		}
		subway_no_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public SubWayDialog setSubwayStart(String text,
			final OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			subway_start.setText("取消");
		} else {
			subway_start.setText(text);
		}
		subway_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 设置布局的显示
	 */
	private void setLayout() {
		// With neither a title nor a message set, the title view shows placeholder text so the
		// dialog still has a heading.
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);	
		}

		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		// Without a listener from setSubwayNoOpen, the no-open button just dismisses.
		if (!showPosBtn && !showNegBtn) {
			// This branch runs when neither setSubwayEnd nor setSubwayStart was called, or when
			// setSubwayNoOpen came after them. The button then uses the single, full-width
			// background.
			noopen_layout.setVisibility(View.VISIBLE);
			subway_no_open.setVisibility(View.VISIBLE);
			subway_no_open.setBackgroundResource(R.drawable.alertdialog_single_selector);
			if (!showNoOpenBtn) {
				subway_no_open.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
		// With both buttons requested, start takes the left background, end takes the right one,
		// and img_line is shown as the divider between them.
		if (showPosBtn && showNegBtn) {
			common_layout.setVisibility(View.VISIBLE);
			subway_end.setVisibility(View.VISIBLE);
			subway_end.setBackgroundResource(R.drawable.alertdialog_right_selector);
			subway_start.setVisibility(View.VISIBLE);
			subway_start
					.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}

		// With only the end button requested, it takes the single background. Per this if-chain,
		// the no-open layout stays hidden.
		if (showPosBtn && !showNegBtn) {
			common_layout.setVisibility(View.VISIBLE);
			subway_end.setVisibility(View.VISIBLE);
			subway_end.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		if (!showPosBtn && showNegBtn) {
			common_layout.setVisibility(View.VISIBLE);
			subway_start.setVisibility(View.VISIBLE);
			subway_start
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	/**
	 * setLayout() only ever makes views visible and never hides them. A second show() after more
	 * setters can therefore add parts but never remove earlier ones.
	 */
	public void show() {
		setLayout();
		dialog.show();
	}

	
}
