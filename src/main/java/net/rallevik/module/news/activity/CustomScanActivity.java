package net.rallevik.module.news.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫一扫：zxing 的扫描界面
 */
public class CustomScanActivity extends CaptureActivity {
}
