/*
 * Always opens the web container on the health page under Constant.IP, replacing any url extra the
 * caller passed.
 */
package net.rallevik.module.web.activity;

import android.os.Bundle;

import net.rallevik.module.framework.constant.Constant;

/**
 * 医疗健康：web容器打开医疗健康首页
 */
public class MedicalWebActivity extends PalauWebActivity {

    private static final String url = Constant.IP + "pages/health";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", url);
        super.onCreate(savedInstanceState);
    }
}
