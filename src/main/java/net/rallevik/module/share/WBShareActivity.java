package net.rallevik.module.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 一个是分享完成或取消后的回调页面。
 * 新浪微博的分享回调同其他平台有所不同：
 * 从新浪微博返回后，会接收到微博终端的信息返回，所以我们把新浪微博的回调放在新浪微博终端本身来接收。
 * 所以，需要定义一个类名为WBShareActivity或WBShareCallBackActivity并实现如下代码(或者可以直接定义这个类继承自com.umeng.socialize.media.WBShareCallBackActivity :
 */

public class WBShareActivity extends WBShareCallBackActivity {
}
