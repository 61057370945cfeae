// Stand-in for the jiecao standard video player (see JCVideoPlayer): the player with a video
// surface under the thumb; the thumb hides while a video plays or is paused.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    private TextureView mTextureView;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        addSurface(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSurface(context);
    }

    private void addSurface(Context context) {
        mTextureView = new TextureView(context);
        addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected Class<? extends JCVideoPlayer> fullscreenClass() {
        return JCVideoPlayerStandard.class;
    }

    /**
     * Shows the frames on the surface when it is there (it needs a hardware-accelerated window).
     */
    @Override
    protected void onStateChanged() {
        super.onStateChanged();
        if (currentState == CURRENT_STATE_PREPARING && mTextureView.isAvailable()) {
            mMediaPlayer.setSurface(new Surface(mTextureView.getSurfaceTexture()));
        }
        boolean showsVideo = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(showsVideo ? INVISIBLE : VISIBLE);
    }
}
