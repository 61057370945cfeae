// Stand-in for the jiecao player's listener of media events, which the served library lacks: a
// player's onCompletion runs when its playback reaches the end.
package fm.jiecao.jcvideoplayer_lib;

public interface JCMediaPlayerListener {

    void onCompletion();
}
