/*
 * Drives the picture-album screens against the shared test server. pages() waits for an album's
 * pager and first picture and checks the first caption; both tests run it. The first test opens an
 * album by dispatch URL and walks its pages and related albums. It then collects and uncollects,
 * falls back to login after logout, comments, shares and opens the comment list. It clears the
 * server's request log first and reads it back through AppTestSupport.sent. It also removes the
 * comment it added, so the server data is as before for later tests. The second test opens the
 * album module's own screen by intent and checks it shows the same album.
 */
package net.rallevik.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;


import net.rallevik.android.AppTestSupport;
import net.rallevik.module.album.activity.AlbumDetailActivity;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.news.activity.ReadingAlbumDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Shared by both tests; its data and request log outlive each test, which is why tests clear
     * requests and undo their data changes.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    private static String text(Activity album, int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the collect icon's drawable was created from, so the collected and
     * uncollected icons can be told apart without comparing bitmaps.
     */
    private static int icon(Activity album) {
        return shadowOf(((ImageView) album.findViewById(R.id.image_collect)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the album's pages and checks that the first one shows its picture and caption. */
    private static ViewPager pages(FragmentActivity album) {
        ViewPager pager = album.findViewById(R.id.viewPager);
        AppTestSupport.idleUntil("the album", () -> pager.getAdapter() != null);
        // The caption counts 1/ 3 pictures, and index 3 holds the related albums, so the fourth
        // page is not a picture.
        assertEquals(4, pager.getAdapter().getCount());
        Fragment first = album.getSupportFragmentManager().getFragments().get(0);
        // The first picture counts as loaded only when the photo holds a BitmapDrawable and the
        // progress view is GONE; checking just one of the two could pass mid-load.
        AppTestSupport.idleUntil("the first picture", () -> first.getView() != null
                && ((ImageView) first.getView().findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable
                && first.getView().findViewById(R.id.prograss).getVisibility() == View.GONE);
        assertEquals("图集：航拍雨后的莲花山公园 1/ 3 雨后的莲花山顶，城市天际线格外清晰", text(album, R.id.text_title) + " "
                + text(album, R.id.text_pos1) + " " + text(album, R.id.text_pos2) + " " + text(album, R.id.text_desc));
        return pager;
    }

    @Test
    public void anAlbumShowsItsPicturesAndRelatedAlbumsAndCollectsCommentsAndShares() {
        // Logged in, so a collect click goes to the server and not to the login dispatch.
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\",\"uname\":\"小明\"}");
        // Cleared so that sent(...) only lists requests made by this test.
        server.clearRequests();
        ReadingAlbumDetailActivity album = AppTestSupport.open("native://news?act=pictureDetail&id=1303", ReadingAlbumDetailActivity.class);
        ViewPager pager = pages(album);
        pager.setCurrentItem(1);
        assertEquals("2/ 山脚的簕杜鹃在雨中盛开", text(album, R.id.text_pos1) + " " + text(album, R.id.text_desc));
        pager.setCurrentItem(3);
        assertEquals(View.GONE, album.findViewById(R.id.layout_2).getVisibility());
        View related = album.getSupportFragmentManager().getFragments().get(3).getView();
        AppTestSupport.idleUntil("the related albums", () -> ((TextView) related.findViewById(R.id.text3)).getText().length() > 0);
        assertEquals("[读图｜晨光中的深圳湾大桥, 读图｜大鹏半岛的秋天, 读图｜夜色里的华强北]", AppTestSupport.texts(related).toString());
        // A related album opens as a new ReadingAlbumDetailActivity with that album's id, 2102,
        // not as a page of this one.
        related.findViewById(R.id.image2).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadingAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2102", next.getStringExtra("id"));

        // The album starts collected: the first click sends favs/ondel and shows the removal
        // toast, the second sends favs/onadd, each with news_id 1303 exactly once.
        AppTestSupport.idleUntil("the collect state", () -> icon(album) == R.drawable.reading_btn_collect);
        album.findViewById(R.id.image_collect).performClick();
        AppTestSupport.idleUntil("the removal", () -> icon(album) == R.drawable.reading_btn_collect_cancel);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.image_collect).performClick();
        AppTestSupport.idleUntil("the addition", () -> icon(album) == R.drawable.reading_btn_collect);
        assertEquals("[1303] [1303]", AppTestSupport.sent("favs/ondel", "news_id") + " " + AppTestSupport.sent("favs/onadd", "news_id"));

        // After logout, a collect click must send the user to the login dispatch with act=index
        // and send no new favs/onadd, so that list stays at one entry.
        UserUtils.INSTANCE.clearInfo();
        List<String> logins = new ArrayList<>();
        // This handler replaces the login dispatch with one that only records the act parameter.
        Dispatcher.registerDispatch("login", (params, context, listener) -> logins.add(params.get("act")));
        album.findViewById(R.id.image_collect).performClick();
        assertEquals("[index]", logins.toString());
        assertEquals(1, AppTestSupport.sent("favs/onadd", "news_id").size());
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\",\"uname\":\"小明\"}");

        // The server starts with two comments. Sending an empty comment only shows a toast and
        // keeps the popup open. A real one closes it and raises the count to 3.
        assertEquals("2", text(album, R.id.text_comment_num));
        album.findViewById(R.id.content_edt).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.send_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.getContentView().findViewById(R.id.content_edt)).setText("雨后空气真好");
        popup.getContentView().findViewById(R.id.send_btn).performClick();
        AppTestSupport.idleUntil("the comment", () -> "3".equals(text(album, R.id.text_comment_num)));
        assertFalse(popup.isShowing());
        assertEquals("[雨后空气真好]", AppTestSupport.sent("Comment/onadd", "content").toString());
        // Drops the comment this test added from the server's data, so the count is 2 again for
        // later tests.
        JsonArray comments = server.data().getAsJsonArray("comments");
        comments.remove(comments.size() - 1);

        album.findViewById(R.id.image_share).performClick();
        // Sharing to wechat must make the app report the share once through news/add_share_event
        // with the album id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        AppTestSupport.idleUntil("the share event", () -> AppTestSupport.sent("news/add_share_event", "id").size() == 1);
        assertEquals("1303", AppTestSupport.sent("news/add_share_event", "id").get(0));

        album.findViewById(R.id.text_comment_num).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The comment count opens the web comment list, whose URL is built from the server base
        // and ends in the album id.
        assertEquals(server.base() + "news/web/comment/common_list/1/1303", next.getStringExtra("url"));
    }

    @Test
    public void theAlbumModulesScreenStartedByItsIntentShowsTheSameAlbum() {
        // This screen gets the album id as an intent extra instead of from a dispatch URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("id", "1303");
        pages(Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get());
    }
}
