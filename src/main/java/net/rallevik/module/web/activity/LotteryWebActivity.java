/*
 * Opens the web container on the caller's url extra, and adds the lottery page under Constant.IP
 * only when no url was passed.
 */
package net.rallevik.module.web.activity;

import android.os.Bundle;

import net.rallevik.module.framework.constant.Constant;

/**
 * 彩票：web容器打开传入的url，没有时打开彩票首页
 */
public class LotteryWebActivity extends PalauWebActivity {

    private static final String url = Constant.IP + "pages/lottery";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("url")) {
            getIntent().putExtra("url", url);
        }
        super.onCreate(savedInstanceState);
    }
}
