/*
 * Hosts the React Native component "FullScreenVideoPlayer" in a landscape, title-less, full-screen
 * window. The delegate returns the Intent's "launchOptions" Bundle as the component's initial
 * props, so the JS side receives url, title, isLive and autoPlay.
 */
package com.brentvatne.exoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import javax.annotation.Nullable;

public class ExoFullScreenActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate, because requestWindowFeature must precede the
        // content view that the React delegate sets.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Hides the navigation bar. The sticky immersive flag lets a swipe show it briefly before
        // it hides again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {

            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                // This is null if the activity was started without that extra.
                return ExoFullScreenActivity.this.getIntent().getBundleExtra("launchOptions");
            }
        };
    }

    @Override
    protected String getMainComponentName() {
        return "FullScreenVideoPlayer";
    }

}
