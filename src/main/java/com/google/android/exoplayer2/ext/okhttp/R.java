package com.google.android.exoplayer2.ext.okhttp;

public final class R {
  public static final class attr {
    public static final int controller_layout_id = 0x7f010001;
    public static final int default_artwork = 0x7f010194;
    public static final int fastforward_increment = 0x7f010004;
    public static final int player_layout_id = 0x7f010036;
    /**<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><td><code>0</code></td><td><code>fit</code></td><td></td>
</tr>
<tr><td><code>1</code></td><td><code>fixed_width</code></td><td></td>
</tr>
<tr><td><code>2</code></td><td><code>fixed_height</code></td><td></td>
</tr>
<tr><td><code>3</code></td><td><code>fill</code></td><td></td>
</tr>
</table>
     */
    public static final int resize_mode = 0x7f010037;
    public static final int rewind_increment = 0x7f010038;
    public static final int show_timeout = 0x7f01003a;
    /**<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><td><code>0</code></td><td><code>none</code></td><td></td>
</tr>
<tr><td><code>1</code></td><td><code>surface_view</code></td><td></td>
</tr>
<tr><td><code>2</code></td><td><code>texture_view</code></td><td></td>
</tr>
</table>
     */
    public static final int surface_type = 0x7f01003c;
    public static final int use_artwork = 0x7f010193;
    public static final int use_controller = 0x7f010195;
  }
  public static final class dimen {
    public static final int exo_media_button_height = 0x7f090072;
    public static final int exo_media_button_width = 0x7f090073;
  }
  public static final class drawable {
    public static final int exo_controls_fastforward = 0x7f02010c;
    public static final int exo_controls_next = 0x7f02010d;
    public static final int exo_controls_pause = 0x7f02010e;
    public static final int exo_controls_play = 0x7f02010f;
    public static final int exo_controls_previous = 0x7f020110;
    public static final int exo_controls_rewind = 0x7f020111;
  }
  public static final class layout {
    public static final int exo_playback_control_view = 0x7f04003f;
    public static final int exo_simple_player_view = 0x7f040040;
  }
  public static final class id_2 {
    public static final int exo_artwork = 0x7f0f000e;
    public static final int exo_content_frame = 0x7f0f000f;
    public static final int exo_controller_placeholder = 0x7f0f0010;
    public static final int exo_duration = 0x7f0f0011;
    public static final int exo_ffwd = 0x7f0f0012;
    public static final int exo_next = 0x7f0f0013;
    public static final int exo_overlay = 0x7f0f0014;
    public static final int exo_pause = 0x7f0f0015;
    public static final int exo_play = 0x7f0f0016;
    public static final int exo_position = 0x7f0f0017;
    public static final int exo_prev = 0x7f0f0018;
    public static final int exo_progress = 0x7f0f0019;
    public static final int exo_rew = 0x7f0f001a;
    public static final int exo_shutter = 0x7f0f001b;
    public static final int exo_subtitles = 0x7f0f001c;
    public static final int fill = 0x7f0f0042;
    public static final int fit = 0x7f0f0049;
    public static final int fixed_height = 0x7f0f004a;
    public static final int fixed_width = 0x7f0f004b;
    public static final int none = 0x7f0f004c;
    public static final int surface_view = 0x7f0f004d;
    public static final int texture_view = 0x7f0f004e;
  }
  public static final class string {
    public static final int exo_controls_fastforward_description = 0x7f08002c;
    public static final int exo_controls_next_description = 0x7f08002d;
    public static final int exo_controls_pause_description = 0x7f08002e;
    public static final int exo_controls_play_description = 0x7f08002f;
    public static final int exo_controls_previous_description = 0x7f080030;
    public static final int exo_controls_rewind_description = 0x7f080031;
    public static final int exo_controls_stop_description = 0x7f080032;
  }
  public static final class style {
    public static final int ExoMediaButton = 0x7f0a001f;
    public static final int ExoMediaButton_FastForward = 0x7f0a00e6;
    public static final int ExoMediaButton_Next = 0x7f0a00e7;
    public static final int ExoMediaButton_Pause = 0x7f0a00e8;
    public static final int ExoMediaButton_Play = 0x7f0a00e9;
    public static final int ExoMediaButton_Previous = 0x7f0a00ea;
    public static final int ExoMediaButton_Rewind = 0x7f0a00eb;
  }
  public static final class styleable {
    /** Attributes that can be used with a AspectRatioFrameLayout.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #AspectRatioFrameLayout_resize_mode com.brentvatne.react:resize_mode}</code></td><td></td></tr>
       </table>
       @see #AspectRatioFrameLayout_resize_mode
     */
    public static final int[] AspectRatioFrameLayout = {
      0x7f010037
    };
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#resize_mode}
      attribute's value can be found in the {@link #AspectRatioFrameLayout} array.


      <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><td><code>0</code></td><td><code>fit</code></td><td></td>
</tr>
<tr><td><code>1</code></td><td><code>fixed_width</code></td><td></td>
</tr>
<tr><td><code>2</code></td><td><code>fixed_height</code></td><td></td>
</tr>
<tr><td><code>3</code></td><td><code>fill</code></td><td></td>
</tr>
</table>

      @attr name com.brentvatne.react:resize_mode
    */
    public static final int AspectRatioFrameLayout_resize_mode = 0;
    /** Attributes that can be used with a PlaybackControlView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #PlaybackControlView_controller_layout_id com.brentvatne.react:controller_layout_id}</code></td><td></td></tr>
       <tr><td><code>{@link #PlaybackControlView_fastforward_increment com.brentvatne.react:fastforward_increment}</code></td><td></td></tr>
       <tr><td><code>{@link #PlaybackControlView_rewind_increment com.brentvatne.react:rewind_increment}</code></td><td></td></tr>
       <tr><td><code>{@link #PlaybackControlView_show_timeout com.brentvatne.react:show_timeout}</code></td><td></td></tr>
       </table>
       @see #PlaybackControlView_controller_layout_id
       @see #PlaybackControlView_fastforward_increment
       @see #PlaybackControlView_rewind_increment
       @see #PlaybackControlView_show_timeout
     */
    public static final int[] PlaybackControlView = {
      0x7f010001, 0x7f010004, 0x7f010038, 0x7f01003a
    };
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#controller_layout_id}
      attribute's value can be found in the {@link #PlaybackControlView} array.


      <p>Must be a resource identifier.</p>

      @attr name com.brentvatne.react:controller_layout_id
    */
    public static final int PlaybackControlView_controller_layout_id = 0;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#fastforward_increment}
      attribute's value can be found in the {@link #PlaybackControlView} array.


      <p>Must be an integer value, such as "<code>100</code>".</p>

      @attr name com.brentvatne.react:fastforward_increment
    */
    public static final int PlaybackControlView_fastforward_increment = 1;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#rewind_increment}
      attribute's value can be found in the {@link #PlaybackControlView} array.


      <p>Must be an integer value, such as "<code>100</code>".</p>

      @attr name com.brentvatne.react:rewind_increment
    */
    public static final int PlaybackControlView_rewind_increment = 2;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#show_timeout}
      attribute's value can be found in the {@link #PlaybackControlView} array.


      <p>Must be an integer value, such as "<code>100</code>".</p>

      @attr name com.brentvatne.react:show_timeout
    */
    public static final int PlaybackControlView_show_timeout = 3;
    /** Attributes that can be used with a SimpleExoPlayerView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_controller_layout_id com.brentvatne.react:controller_layout_id}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_fastforward_increment com.brentvatne.react:fastforward_increment}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_player_layout_id com.brentvatne.react:player_layout_id}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_resize_mode com.brentvatne.react:resize_mode}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_rewind_increment com.brentvatne.react:rewind_increment}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_show_timeout com.brentvatne.react:show_timeout}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_surface_type com.brentvatne.react:surface_type}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_use_artwork com.brentvatne.react:use_artwork}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_default_artwork com.brentvatne.react:default_artwork}</code></td><td></td></tr>
       <tr><td><code>{@link #SimpleExoPlayerView_use_controller com.brentvatne.react:use_controller}</code></td><td></td></tr>
       </table>
       @see #SimpleExoPlayerView_controller_layout_id
       @see #SimpleExoPlayerView_fastforward_increment
       @see #SimpleExoPlayerView_player_layout_id
       @see #SimpleExoPlayerView_resize_mode
       @see #SimpleExoPlayerView_rewind_increment
       @see #SimpleExoPlayerView_show_timeout
       @see #SimpleExoPlayerView_surface_type
       @see #SimpleExoPlayerView_use_artwork
       @see #SimpleExoPlayerView_default_artwork
       @see #SimpleExoPlayerView_use_controller
     */
    public static final int[] SimpleExoPlayerView = {
      0x7f010001, 0x7f010004, 0x7f010036, 0x7f010037,
      0x7f010038, 0x7f01003a, 0x7f01003c, 0x7f010193,
      0x7f010194, 0x7f010195
    };
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#controller_layout_id}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be a resource identifier.</p>

      @attr name com.brentvatne.react:controller_layout_id
    */
    public static final int SimpleExoPlayerView_controller_layout_id = 0;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#fastforward_increment}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be an integer value, such as "<code>100</code>".</p>

      @attr name com.brentvatne.react:fastforward_increment
    */
    public static final int SimpleExoPlayerView_fastforward_increment = 1;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#player_layout_id}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be a resource identifier.</p>

      @attr name com.brentvatne.react:player_layout_id
    */
    public static final int SimpleExoPlayerView_player_layout_id = 2;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#resize_mode}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><td><code>0</code></td><td><code>fit</code></td><td></td>
</tr>
<tr><td><code>1</code></td><td><code>fixed_width</code></td><td></td>
</tr>
<tr><td><code>2</code></td><td><code>fixed_height</code></td><td></td>
</tr>
<tr><td><code>3</code></td><td><code>fill</code></td><td></td>
</tr>
</table>

      @attr name com.brentvatne.react:resize_mode
    */
    public static final int SimpleExoPlayerView_resize_mode = 3;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#rewind_increment}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be an integer value, such as "<code>100</code>".</p>

      @attr name com.brentvatne.react:rewind_increment
    */
    public static final int SimpleExoPlayerView_rewind_increment = 4;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#show_timeout}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be an integer value, such as "<code>100</code>".</p>

      @attr name com.brentvatne.react:show_timeout
    */
    public static final int SimpleExoPlayerView_show_timeout = 5;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#surface_type}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><td><code>0</code></td><td><code>none</code></td><td></td>
</tr>
<tr><td><code>1</code></td><td><code>surface_view</code></td><td></td>
</tr>
<tr><td><code>2</code></td><td><code>texture_view</code></td><td></td>
</tr>
</table>

      @attr name com.brentvatne.react:surface_type
    */
    public static final int SimpleExoPlayerView_surface_type = 6;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#use_artwork}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>

      @attr name com.brentvatne.react:use_artwork
    */
    public static final int SimpleExoPlayerView_use_artwork = 7;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#default_artwork}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be a reference to another
         resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".</p>

      @attr name com.brentvatne.react:default_artwork
    */
    public static final int SimpleExoPlayerView_default_artwork = 8;
    /**
      <p>This symbol is the offset where the {@link com.brentvatne.react.R.attr#use_controller}
      attribute's value can be found in the {@link #SimpleExoPlayerView} array.


      <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>

      @attr name com.brentvatne.react:use_controller
    */
    public static final int SimpleExoPlayerView_use_controller = 9;
  };
}
