/*
 * Robolectric tests of the ViewContainer that a BaseWiseActivity wraps around its layout. setUp
 * builds a fresh activity for each test and sets the common_empty layout. It then keeps the first
 * child of the container's content area, so the tests can watch that view hide and come back. One
 * test moves the container through the progress, error, no-network and content states and checks
 * which views show. The other checks that the state screen's back button finishes the activity
 * before any listener is set, and that refresh and back reach a listener once one is registered.
 */
package net.rallevik.module.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.library.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewContainerTest {

    private BaseWiseActivity activity;
    private View content;

    /**
     * Started once for the whole class, before setUp builds any activity.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseWiseActivity.class).setup().get();
        activity.setContentView(R.layout.common_empty);
        // The view the layout placed inside view_container_content is its child 0; the tests watch
        // that view's own visibility, not the wrapper's.
        content = ((ViewGroup) activity.findViewById(R.id.view_container_content)).getChildAt(0);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String stateText() {
        return ((TextView) activity.findViewById(R.id.view_container_state_text)).getText().toString();
    }

    @Test
    public void statesReplaceEachOtherAroundTheContent() {
        ViewContainer vc = activity.getVc();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Before any state call, the content is visible and the state layer is hidden.
        assertFalse(shown(R.id.view_container_state));

        vc.showProgressDialog();
        assertTrue(shown(R.id.view_container_progress));
        // An error replaces the progress view rather than covering it: progress must be hidden
        // again and the content GONE.
        vc.showError();
        assertEquals(activity.getString(R.string.view_container_error), stateText());
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(shown(R.id.view_container_progress));
        // The no-network state reuses the error state's text view, so only the text is checked to
        // change.
        vc.showNonet();
        assertEquals(activity.getString(R.string.tips_not_network), stateText());

        vc.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(shown(R.id.view_container_state));
    }

    @Test
    public void refreshAndBackGoToTheListenerElseToThePage() {
        final StringBuilder clicks = new StringBuilder();
        activity.getVc().showError();
        // No listener is registered yet, so back on the error screen must finish the activity.
        activity.findViewById(R.id.view_container_back).performClick();
        assertTrue(activity.isFinishing());

        activity.getVc().setOnPageRefreshClickListener(new OnPageRefreshClickListener() {
            @Override public void onPageRefresh(View v) {
                clicks.append("refresh ");
            }

            @Override public void onPageBack(View v) {
                clicks.append("back");
            }
        });
        // Once a listener is set, both clicks must reach it in order, giving "refresh back",
        // instead of finishing the page.
        activity.findViewById(R.id.view_container_refresh).performClick();
        activity.findViewById(R.id.view_container_back).performClick();
        assertEquals("refresh back", clicks.toString());
    }
}
