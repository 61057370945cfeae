package net.rallevik.module.pulltorefresh;

/**
 * Told when a list's content scrolls up (controls may hide) or back down (controls show again).
 */
public interface OnScrollUpDownListener {

    void onScrollUp();

    void onScrollDown();
}
