// Stand-in for the Umeng share SDK's Sina Weibo callback screen: Weibo's app can't answer here, so it is a plain
// Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
