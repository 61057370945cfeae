/*
 * Tests ImageviewerActivity as reached from a web page's bridge and from a native URL. One test
 * opens a weather page in PalauWebActivity and asks its bridge to view two server images starting
 * at index 1. It then checks the position text, waits for both photos to load and saves the
 * current photo twice, expecting two different toasts. The other test opens the viewer with an
 * index past the list and expects a toast and the activity finishing.
 */
package net.rallevik.module.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.hybrid.web.WebBridge;
import net.rallevik.module.library.util.FileUtil;
import net.rallevik.module.web.activity.PalauWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * Takes the intent the bridge started, checks that it targets the viewer, and builds the
     * activity from it.
     */
    private static Activity started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageviewerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImageviewerActivity.class, intent).setup().get();
    }

    private static String text(Activity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    /**
     * Counts a page only once its photo holds a bitmap and its progress view is gone; pages the
     * pager has not attached as children are not seen.
     */
    private static List<ImageView> shownPhotos(ViewPager pager) {
        List<ImageView> photos = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView photo = page.findViewById(R.id.photo);
            if (photo.getDrawable() instanceof BitmapDrawable && page.findViewById(R.id.prograss).getVisibility() == View.GONE) {
                photos.add(photo);
            }
        }
        return photos;
    }

    @Test
    public void aPagesImagesOpenOnTheGivenOneAndSaveOnceToTheDownloadFolder() throws Exception {
        // The page URL is encoded so that its own colon and slashes stay inside the url parameter.
        Activity page = AppTestSupport.open("native://web/?act=palau&url=" + URLEncoder.encode(server.base() + "pages/weather", "UTF-8"),
                PalauWebActivity.class);
        WebBridge bridge = (WebBridge) shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getJavascriptInterface("SZJSBridge");
        bridge.viewImages(server.base() + "img/photo-1.png," + server.base() + "img/photo-2.png", 1);

        Activity viewer = started();
        // Index 1 of two images shows as position 2, split across two text views as "2/" and "2".
        assertEquals("2/", text(viewer, R.id.pos1_text));
        assertEquals("2", text(viewer, R.id.pos2_text));
        ViewPager pager = ((FragmentActivity) viewer).getSupportFragmentManager().findFragmentById(R.id.viewpager)
                .getView().findViewById(R.id.viewpager);
        AppTestSupport.idleUntil("both photos", () -> shownPhotos(pager).size() == 2);
        // Moving to the first page updates the position text at once, without idling.
        pager.setCurrentItem(0);
        assertEquals("1/", text(viewer, R.id.pos1_text));

        // Saving needs external storage to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        viewer.findViewById(R.id.download_img).performClick();
        AppTestSupport.idleUntil("the saved toast", () -> ShadowToast.getTextOfLatestToast().startsWith("已保存至"));
        assertEquals("已保存至rallevik/download目录下", ShadowToast.getTextOfLatestToast());
        // With the pager on item 0, the saved file is photo-1.png in the download folder.
        assertTrue(new File(FileUtil.getDownloadFilePath(viewer), "photo-1.png").length() > 0);
        // A second save of the same image must not write again and shows a different toast.
        viewer.findViewById(R.id.download_img).performClick();
        AppTestSupport.idleUntil("the second answer", () -> ShadowToast.getTextOfLatestToast().equals("图片已存在"));
    }

    @Test
    public void anIndexPastTheListToastsAndCloses() {
        // Index 2 with two URLs lies past the last valid index, which is 1.
        Activity viewer = AppTestSupport.open("native://imageViewer/?act=view&url=a.png,b.png&index=2", ImageviewerActivity.class);
        assertEquals("图片地址解析错误，请退出后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
