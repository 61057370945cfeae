/*
 * Full-screen image viewer that reads an array of image URLs, a start index and a title from its
 * launching Intent. It hosts an ImageviewerViewFragment to page through the images and shows the
 * current position in the title bar. The fragment reports page changes through onPageSelected,
 * which records the index that the save button uses. Saving downloads the selected image into the
 * download directory and reports the result by posting a DOWNLOAD_IMAGE message to mHandler, which
 * re-enables the button and shows a toast chosen by arg1.
 */
package net.rallevik.module.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.io.File;

import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.http.OkHttpRequest;
import net.rallevik.module.library.http.ResultCallback;
import net.rallevik.module.library.util.FileUtil;

public class ImageviewerActivity extends BaseWiseActivity implements ImageviewerViewFragment.PageSelectedListener {

    /**
     * The what code for every save result; arg1 carries the outcome: 0 failed, 1 saved, 2 already
     * present, 3 external storage not mounted.
     */
    private final int DOWNLOAD_IMAGE = 1;

    private TextView mPos1;
    private TextView mPos2;
    private ImageView mSave;

    private TextView titleText;
    /**
     * Set only from onPageSelected and stays 0 until the fragment reports its first page.
     */
    private int select; // 选定项
    /**
     * Directory from FileUtil.getDownloadFilePath; the target path of a save is this directory
     * plus the last segment of the URL.
     */
    private String destFileDir;
    private int mIndex;
    private String[] imgUrls;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imageviewer_photoview_activity);

        Intent intent = this.getIntent();

        destFileDir = FileUtil.getDownloadFilePath(this.getContext());

        imgUrls = intent.getStringArrayExtra("url");
        mIndex = intent.getIntExtra("index", 0);
        title = intent.getStringExtra("title");

        // Rejects a missing or empty array or an index past its end; for example, with three URLs
        // the index 3 is refused because valid indices run from 0 to 2.
        if (imgUrls != null && imgUrls.length != 0 &&  mIndex < imgUrls.length) {

            findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewBack();
                }
            });

            ImageviewerViewFragment fragment = ImageviewerViewFragment.newInstance(imgUrls, mIndex);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment fills the viewpager container and reports its starting page back
            // through onPageSelected once it has created its view.
            ft.replace(R.id.viewpager, fragment);
            ft.commit();

            initTitleBar();
            initBody();
        } else {
            showToast("图片地址解析错误，请退出后重试");
            // Invalid input closes the activity after the toast, so the title bar and save button
            // are never set up.
            finish();
        }

    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_text);
        mPos1 = (TextView) findViewById(R.id.pos1_text);
        mPos2 = (TextView) findViewById(R.id.pos2_text);
        mSave = (ImageView)findViewById(R.id.download_img);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgUrls == null || imgUrls.length == 0) {
                    return;
                }

                // select is the page currently shown, as last reported by the fragment.
                String imgSrc = imgUrls[select];

                if (!TextUtils.isEmpty(imgSrc)) {
                    // Each branch below ends by sending a DOWNLOAD_IMAGE message, and mHandler
                    // restores clickability there, so a second save cannot start while one is
                    // pending.
                    mSave.setClickable(false);

                    int index = imgSrc.lastIndexOf("/");
                    // The file name is everything after the last slash; for example, a URL ending
                    // in /pics/b.jpg gives b.jpg, and a URL with no slash gives the whole string
                    // because lastIndexOf returns -1.
                    final String fileName = imgSrc.substring(index+1, imgSrc.length());
                    String sdName = destFileDir + "/" + fileName;

                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // An existing file with the same name counts as already saved, so nothing
                        // is downloaded and arg1 2 is reported instead.
                        if (!new File(sdName).exists()) {

                            showToast("正在下载……");
                            new OkHttpRequest.Builder()
                                    .url(imgSrc)
                                    .destFileDir(destFileDir)
                                    .destFileName(fileName)
                                    .download(new ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String responseInfo) {

                                            // The result goes through mHandler so that the button
                                            // and toast are updated on the thread that created the
                                            // handler, not inside the download callback.
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 1;
                                            mHandler.sendMessage(msg);

                                            // MediaStore save it into album for using
                                            FileUtil.addToAlbum(getContext(), fileName);
                                        }

                                        @Override
                                        public void onError(Request request, Exception e) {

                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 0;
                                            mHandler.sendMessage(msg);
                                        }
                                    });
                        } else {
                            // 图片已经存在
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE;
                            msg.arg1 = 2;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // sd卡不存在
                        Message msg = new Message();
                        msg.what = DOWNLOAD_IMAGE;
                        msg.arg1 = 3;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    private void initBody() {

    }

    @Override
    public void onPageSelected(int position, String pageText) {
        // Stored so that the save button downloads the image now on screen.
        this.select = position;
        // only one pic
        if(imgUrls.length == 1){
            setText(titleText, title);
        }else {
            // The counter is one-based and split across two views; for example, position 0 of 5
            // shows "1/" and "5".
            setText(mPos1, position+1 + "/");
            setText(mPos2, imgUrls.length + "");
            setText(titleText,title);
        }
    }

    /**
     * Built with the default constructor as an activity field, so it handles messages on the
     * looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_IMAGE:
                    // The save button is restored for every outcome, failure included.
                    mSave.setClickable(true);
                    switch (msg.arg1) {
                        case 0:
                            // 保存图片失败
                            showToast("保存图片失败");
                            break;
                        case 1:
                            // The success text is built from the download directory in the
                            // AppCenter configuration.
                            showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                            break;
                        case 2:
                            showToast("图片已存在");
                            break;
                        case 3:
                            showToast("请插入SD卡");
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
