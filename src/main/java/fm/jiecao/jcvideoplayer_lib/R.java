package fm.jiecao.jcvideoplayer_lib;

public final class R {

    public static final class dimen {
        public static final int jc_progress_dialog_margin_top = 0x7f09008f;
        public static final int jc_volume_dialog_margin_left = 0x7f090090;
    }

    public static final class anim {
        public static final int quit_fullscreen = 0x7f05002a;
        public static final int start_fullscreen = 0x7f05002e;
    }

    public static final class attr {
        public static final int fastforward_increment = 0x7f010004;
        public static final int resize_mode = 0x7f010037;
        public static final int rewind_increment = 0x7f010038;
        public static final int show_timeout = 0x7f01003a;
        public static final int use_controller = 0x7f010195;
    }

    public static final class drawable {
        public static final int exo_controls_fastforward = 0x7f02010c;
        public static final int exo_controls_next = 0x7f02010d;
        public static final int exo_controls_pause = 0x7f02010e;
        public static final int exo_controls_play = 0x7f02010f;
        public static final int exo_controls_previous = 0x7f020110;
        public static final int exo_controls_rewind = 0x7f020111;

        public static final int jc_backward_icon = 0x7f02013d;
        public static final int jc_back_tiny_normal = 0x7f02013b;
        public static final int jc_back_tiny_pressed = 0x7f02013c;
        public static final int jc_back = 0x7f02013a;
        public static final int jc_click_back_tiny_selector = 0x7f02013e;
        public static final int jc_click_error_selector = 0x7f02013f;
        public static final int jc_click_pause_selector = 0x7f020140;
        public static final int jc_click_play_selector = 0x7f020141;
        public static final int jc_enlarge = 0x7f020144;
        public static final int jc_dialog_progress = 0x7f020142;
        public static final int jc_dialog_progress_bg = 0x7f020143;
        public static final int jc_error_normal = 0x7f020145;
        public static final int jc_error_pressed = 0x7f020146;
        public static final int jc_forward_icon = 0x7f020147;
        public static final int jc_loading = 0x7f020148;
        public static final int jc_loading_bg = 0x7f020149;
        public static final int jc_pause_normal = 0x7f02014a;
        public static final int jc_pause_pressed = 0x7f02014b;
        public static final int jc_play_normal = 0x7f02014c;
        public static final int jc_play_pressed = 0x7f02014d;
        public static final int jc_progress = 0x7f02014e;
        public static final int jc_seek_progress = 0x7f02014f;
        public static final int jc_seek_thumb_normal = 0x7f020151;
        public static final int jc_seek_thumb_pressed = 0x7f020152;
        public static final int jc_seek_thumb = 0x7f020150;
        public static final int jc_shrink = 0x7f020153;
        public static final int jc_title_bg = 0x7f020154;
        public static final int jc_volume_icon = 0x7f020155;
        public static final int jc_volume_progress_bg = 0x7f020156;
    }

    public static final class id {
        public static final int fit = 0x7f0f0049;
        public static final int fixed_height = 0x7f0f004a;
        public static final int fixed_width = 0x7f0f004b;
        public static final int time = 0x7f0f0172;
        public static final int layout_top;
        public static final int start;
        public static final int title;
        /** JCVideoPlayer */
        public static final int loading;
        public static final int progress;
        public static final int back;
        public static final int back_tiny;
        public static final int duration_image_tip;
        public static final int tv_current;
        public static final int tv_duration;
        public static final int fullscreen;
        public static final int duration_progressbar;
        public static final int volume_progressbar;
        public static final int bottom_progressbar;
        public static final int total;
        public static final int current;
        public static final int surface_container;
        public static final int thumb;
        public static final int layout_bottom;

        static {
            start = 2131689543; // R.id.start
            title = 2131689628; //  R.id.title
            layout_top = 2131689785; // R.id.layout_top;

            loading = 2131689786;
            progress = 2131689782;
            back = 2131689790;
            back_tiny = 2131689789;
            duration_image_tip = 2131689791;
            tv_current = 2131689792;
            tv_duration = 2131689793;
            fullscreen = 2131689784;
            duration_progressbar = 2131689794;
            volume_progressbar = 2131689795;
            bottom_progressbar = 2131689788;
            total = 2131689783;
            current = 2131689781;
            surface_container = 2131689779;
            thumb = 2131689787;
            layout_bottom = 2131689780;
        }
    }

    public static final class string {
        public static final int exo_controls_fastforward_description = 0x7f08002c;
        public static final int exo_controls_next_description = 0x7f08002d;
        public static final int exo_controls_pause_description = 0x7f08002e;
        public static final int exo_controls_play_description = 0x7f08002f;
        public static final int exo_controls_previous_description = 0x7f080030;
        public static final int exo_controls_rewind_description = 0x7f080031;
        public static final int exo_controls_stop_description = 0x7f080032;

        public static final int no_url = 2131230801;
        public static final int tips_not_wifi = 2131230802;
        public static final int tips_not_wifi_cancel = 2131230803;
        public static final int tips_not_wifi_confirm = 2131230804;
    }

    public static final class layout {
        public static final int exo_playback_control_view = 0x7f04003f;
        public static final int exo_simple_player_view = 0x7f040040;
        
        public static final int jc_layout_base = 2130968658;
        public static final int jc_layout_standard = 2130968659;
        public static final int jc_progress_dialog = 2130968660;
        public static final int jc_volume_dialog = 2130968661;
    }

    public static final class style {
        public static final int ExoMediaButton = 0x7f0a001f;
        public static final int ExoMediaButton_FastForward = 0x7f0a00e6;
        public static final int ExoMediaButton_Next = 0x7f0a00e7;
        public static final int ExoMediaButton_Previous = 0x7f0a00ea;
        public static final int ExoMediaButton_Rewind = 0x7f0a00eb;

        /* JCVideoPlayer */
        public static final int jc_style_dialog_progress;
        public static final int jc_popup_toast_anim = 2131362248;
        public static final int jc_vertical_progressBar;

        static {
            jc_style_dialog_progress = 2131362249;
            jc_vertical_progressBar = 2131362250;
        }
    }

    public static final class styleable {

        /**
         * Use {@link #SimpleExoPlayerView_fastforward_increment}, {@link
         * #SimpleExoPlayerView_resize_mode}, {@link #SimpleExoPlayerView_rewind_increment},
         * {@link #SimpleExoPlayerView_show_timeout}, {@link
         * #SimpleExoPlayerView_use_controller}.
         */
        public static final int[] SimpleExoPlayerView;

        public static final int SimpleExoPlayerView_fastforward_increment = 1;
        public static final int SimpleExoPlayerView_resize_mode = 3;
        public static final int SimpleExoPlayerView_rewind_increment = 4;
        public static final int SimpleExoPlayerView_show_timeout = 5;
        public static final int SimpleExoPlayerView_use_controller = 9;

        /**
         * Use {@link #PlaybackControlView_fastforward_increment}, {@link
         * #PlaybackControlView_rewind_increment}, {@link #PlaybackControlView_show_timeout}.
         */
        public static final int[] PlaybackControlView;
        public static final int PlaybackControlView_fastforward_increment = 1;
        public static final int PlaybackControlView_rewind_increment = 2;
        public static final int PlaybackControlView_show_timeout = 3;

        /** Use {@link #AspectRatioFrameLayout_resize_mode}. */
        public static final int[] AspectRatioFrameLayout;
        public static final int AspectRatioFrameLayout_resize_mode = 0;

        static {
            SimpleExoPlayerView = new int[] {0x7f010001, R.attr.fastforward_increment,
                    0x7f010036, R.attr.resize_mode, R.attr.rewind_increment, R.attr.show_timeout,
                    0x7f01003c, 0x7f010193, 0x7f010194, R.attr.use_controller};
            PlaybackControlView =
                    new int[] {0x7f010001, R.attr.fastforward_increment, R.attr.rewind_increment,
                            R.attr.show_timeout};
            AspectRatioFrameLayout = new int[] {R.attr.resize_mode};
        }
    }
}
