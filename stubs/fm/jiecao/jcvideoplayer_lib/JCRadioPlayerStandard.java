// Stand-in for the jiecao fork's radio player, which the served library lacks (see JCVideoPlayer):
// it plays a sound stream, so it has no video surface and its thumb stays shown.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCRadioPlayerStandard extends JCVideoPlayer {

    public JCRadioPlayerStandard(Context context) {
        super(context);
    }

    public JCRadioPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Class<? extends JCVideoPlayer> fullscreenClass() {
        return JCRadioPlayerStandard.class;
    }
}
