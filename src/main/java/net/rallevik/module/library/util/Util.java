/*
 * Static helpers for building query strings, showing or hiding the soft keyboard, and filtering
 * rapid repeat clicks with one shared timestamp.
 */
package net.rallevik.module.library.util;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

import net.rallevik.module.framework.react.RCTDispatcher;

public class Util {

    /**
     * In milliseconds, the unit of elapsedRealtime.
     */
    private static final long DOUBLE_CLICK_INTERVAL = 800;

    /**
     * Shared by every caller, so a click on one control counts against a click on another.
     */
    private static long lastClickTime;

    /**
     * The params as "&k=v..." with encoded values, to follow a URL's query.
     */
    @SuppressWarnings("unchecked")
    public static String appendParams(Map params) {
        return RCTDispatcher.appendParams(params);
    }

    public static void toggleInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: shows it when hidden and hides it when shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideInputMethod(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Whether this click came too soon after the last one.
     */
    public static synchronized boolean isFastDoubleClick() {
        // elapsedRealtime counts from boot and doesn't change when the wall clock is set, so the
        // difference below can't jump backwards.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        // Updated even when a click is rejected, so taps 500 ms apart are all rejected, because
        // each one falls within 800 ms of the one before.
        lastClickTime = now;
        return fast;
    }
}
