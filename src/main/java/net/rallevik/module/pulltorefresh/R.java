package net.rallevik.module.pulltorefresh;

public final class R {
	public static final class color {
		public static final int pulltorefresh_DividerLineGray = 0x7f0d00e6;
		public static final int pulltorefresh_ItemSelectColor = 0x7f0d00e7;
	}
	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09008c;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f09008d;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f09008e;
	}
	public static final class drawable {
		public static final int pull_to_loading = 0x7f0201e3;
		public static final int pull_to_refresh_load = 0x7f0201e4;
		public static final int pulltorefresh_arrow = 0x7f0201e5;
		public static final int pulltorefresh_item_selector = 0x7f0201e6;
		public static final int pulltorefresh_top_line = 0x7f0201e7;
	}
	public static final class id {
		public static final int item_touch_helper_previous_elevation = 0x7f0f0021;
		public static final int text_layout = 0x7f0f0187;
		public static final int pull_to_refresh_progress = 0x7f0f018a;
		public static final int pull_to_refresh_image_gif = 0x7f0f0186;
		public static final int pull_to_refresh_image = 0x7f0f0185;
		public static final int pull_to_refresh_text = 0x7f0f0188;
		public static final int refresh_date = 0x7f0f0189;
	}
	public static final class layout {
		public static final int pulltorecyleview = 0x7f040072;
		public static final int pulltorefresh_header_view = 0x7f040073;
	}
	public static final class string {
		public static final int app_name = 0x7f08006c;
		public static final int pulltorefresh_pull_label = 0x7f08010a;
		public static final int pulltorefresh_refreshing_label = 0x7f08010c;
		public static final int pulltorefresh_release_label = 0x7f08010d;
		public static final int pulltorefresh_tap_label=0x7f08010e;
		public static final int pulltorefresh_refreshing_date=0x7f08010b	;
	}
	public static final class styleable {
		public static final int[] GifTextureView = { 0x7f010152, 0x7f010153 };
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;
		public static final int[] GifView = { 0x7f010154 };
		public static final int GifView_freezesAnimation = 0;
		public static final int[] RecyclerView = { android.R.attr.orientation, 0x010100f1, 0x7f010179, 0x7f01017a, 0x7f01017b,
				0x7f01017c };
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 4;
		public static final int RecyclerView_spanCount = 3;
		public static final int RecyclerView_stackFromEnd = 5;
	}
	public static final class attr {
		public static final int layoutManager = 0x7f010179;
		public static final int reverseLayout = 0x7f01017b;
		public static final int spanCount = 0x7f01017a;
		public static final int stackFromEnd = 0x7f01017c;
		public static final int gifSource = 0x7f010152;
		public static final int isOpaque = 0x7f010153;
		public static final int freezesAnimation = 0x7f010154;
	}
}
