package com.sylara.efficientadapter.lib;

public final class R {

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09008c;

        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f09008d;

        public static final int item_touch_helper_swipe_escape_velocity = 0x7f09008e;
    }

    public static final class attr {
        public static final int layoutManager = 0x7f010179;
        public static final int reverseLayout = 0x7f01017b;
        public static final int spanCount = 0x7f01017a;
        public static final int stackFromEnd = 0x7f01017c;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0f0021;
    }

    public static final class styleable {

        /**
         * Use {@link #RecyclerView_android_orientation}, {@link #RecyclerView_layoutManager},
         * {@link #RecyclerView_spanCount}, {@link #RecyclerView_reverseLayout},
         * {@link #RecyclerView_stackFromEnd}.
         */
        public static final int[] RecyclerView;

        /**
         * Use with {@link #RecyclerView}.
         *
         * <p>This symbol is the offset where the {@link android.R.attr#orientation} attribute's value
         * can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_orientation = 0;

        /**
         * Use with {@link #RecyclerView}.
         *
         * <p>This symbol is the offset where the {@code layoutManager} attribute's value can be found
         * in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_layoutManager = 2;

        /**
         * Use with {@link #RecyclerView}.
         *
         * <p>This symbol is the offset where the {@code reverseLayout} attribute's value can be found
         * in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_reverseLayout = 4;

        /**
         * Use with {@link #RecyclerView}.
         *
         * <p>This symbol is the offset where the {@code spanCount} attribute's value can be found in
         * the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_spanCount = 3;

        /**
         * Use with {@link #RecyclerView}.
         *
         * <p>This symbol is the offset where the {@code stackFromEnd} attribute's value can be found
         * in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_stackFromEnd = 5;

        static {
            RecyclerView = new int[] {
                    0x010100c4, 0x010100f1, 0x7f010179, 0x7f01017a,
                    0x7f01017b, 0x7f01017c
            };
        }
    }
}
