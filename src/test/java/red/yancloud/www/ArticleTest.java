/*
 * Tests the article page, NewsInfoActivity, and the about page that reuses it. The article tests
 * cover the share toast, adding and removing a favourite, the login gate on favourites, and
 * read-aloud, which cuts the page text into parts. An Events subscriber records every MessageEvent
 * posted on the default EventBus while it is registered. Tests that check "nothing posted"
 * register it before launching the page and assert its list is still empty after destroy. It is
 * unregistered after each test because the default bus is shared by the whole process.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import red.yancloud.www.base.BaseWebViewActivity;
import red.yancloud.www.common.MessageEvent;
import red.yancloud.www.ui.activity.LoginActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.NewsInfoActivity;
import red.yancloud.www.ui.fragment.MineFragment;

/** J26 the article page (favourite, share, read aloud) and J44 about us. */
public class ArticleTest extends AppTest {

    /** Stands where MyCollectActivity listens for favourite changes. */
    public static class Events {
        /**
         * Types in the order they were posted; an empty list means no MessageEvent reached the bus
         * while this subscriber was registered.
         */
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.getType());
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list.
     */
    private final Events events = new Events();

    /**
     * This also runs for tests that never registered; it keeps the shared default bus from holding
     * one test's subscriber into the next.
     */
    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Builds the same url, model and id that a subjectnews list row passes when tapped, so the
     * page opens as it would from the list.
     */
    private static ActivityController<NewsInfoActivity> article(String id) {
        return launch(NewsInfoActivity.class, new Intent(app(), NewsInfoActivity.class)
                .putExtra("url", "http://www.cloudnews.example/CloudApp/News/index?id=" + id)
                .putExtra("model", "subjectnews").putExtra("id", id));
    }

    /** Taps the "more" icon and waits for the popup it opens once the favourite state is known. */
    static View openMenu(NewsInfoActivity page) {
        // The popup before the tap is kept, so the wait below only accepts a newer popup, not one
        // left over from an earlier open.
        PopupWindow before = HomeTest.popup();
        page.findViewById(R.id.newInfoActivity_more_iv).performClick();
        waitFor("menu", () -> HomeTest.popup() != before && HomeTest.popup().isShowing());
        return HomeTest.popup().getContentView();
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable; its source resource id tells the
     * favourite icon from the not-favourite icon.
     */
    private static int favouriteIcon(View menu) {
        return shadowOf(((TextView) menu.findViewById(R.id.collect_tv)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Passes the text through the web view's java_obj interface, method getSource, in place of the
     * page's own script, so read-aloud has text to work on.
     */
    private static void pageText(NewsInfoActivity page, String text) {
        HomeTest.call(HomeTest.bridge(page.findViewById(R.id.webViewActivity_webView), "java_obj"), "getSource", text);
    }

    @Test
    public void J26_articleFavouriteShareAndReadAloud() {
        // Favourites need a logged-in user, as the next test shows, so the user logs in before the
        // page opens.
        logIn();
        // The subscriber is registered before launch, so anything posted during the page's whole
        // life is recorded.
        EventBus.getDefault().register(events);
        String url = "http://www.news.example/app/News/index?id=408";
        ActivityController<NewsInfoActivity> controller = launch(NewsInfoActivity.class,
                new Intent(app(), NewsInfoActivity.class).putExtra("url", url).putExtra("model", "really").putExtra("id", "408"));
        NewsInfoActivity page = controller.get();
        // The web view loads exactly the url passed in the intent.
        assertEquals(url, HomeTest.lastLoadedUrl(page.findViewById(R.id.webViewActivity_webView)));

        View menu = openMenu(page);
        menu.findViewById(R.id.share_tv).performClick();
        assertEquals("分享成功", toast());
        // A pull reloads the article, not the address shared.
        ((SmartRefreshLayout) page.findViewById(R.id.webViewActivity_refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(url, HomeTest.lastLoadedUrl(page.findViewById(R.id.webViewActivity_webView)));

        menu = openMenu(page);
        // The first tap adds the favourite; the menu closes once the toast confirms it.
        menu.findViewById(R.id.collect_tv).performClick();
        waitFor("added", () -> "收藏成功".equals(toast()));
        assertFalse(menu.isShown());

        menu = openMenu(page);
        // A reopened menu shows the collected icon, so the added state carried over.
        assertEquals(R.mipmap.news_collect_ic, favouriteIcon(menu));
        menu.findViewById(R.id.collect_tv).performClick();
        waitFor("removed", () -> "已取消收藏".equals(toast()));
        // The second tap removes the favourite and switches the icon in the menu that is still
        // open.
        assertEquals(R.mipmap.news_not_collect_ic, favouriteIcon(menu));

        pageText(page, "深入学习贯彻党的创新理论。各地党组织持续推动理论学习走深走实。");
        // While reading, the button label changes to 暂停播报; once the looper idles through the
        // speech, it goes back to 开始播报.
        page.findViewById(R.id.NewsInfoActivity_startRead_tv).performClick();
        assertEquals("暂停播报", text(page, R.id.NewsInfoActivity_startRead_tv));
        HomeTest.idle();
        assertEquals("开始播报", text(page, R.id.NewsInfoActivity_startRead_tv));

        // Added and removed again: the favourites are as the page found them, so nothing is posted.
        controller.pause().stop().destroy();
        assertTrue(events.types.isEmpty());
    }

    @Test
    public void J26_favouriteNeedsLoginAndAnUnchangedStatePostsNothing() {
        EventBus.getDefault().register(events);
        // No logIn here, so the favourite tap is refused and the app starts LoginActivity.
        ActivityController<NewsInfoActivity> controller = article("102");
        View menu = openMenu(controller.get());
        menu.findViewById(R.id.collect_tv).performClick();
        assertEquals(app().getString(R.string.not_login_prompt), toast());
        HomeTest.next(LoginActivity.class);
        controller.pause().stop().destroy();
        assertTrue(events.types.isEmpty());
    }

    @Test
    public void J26_readAloudReadsEachPartOnce() throws Exception {
        NewsInfoActivity page = article("103").get();
        page.findViewById(R.id.NewsInfoActivity_startRead_tv).performClick();
        // With no page text received yet, a tap only shows the empty-text prompt.
        assertEquals(app().getString(R.string.speek_isnull), toast());

        String first = "红".repeat(4000);
        String second = "云".repeat(4000);
        // The text is 8000 characters, 4000 of 红 and then 4000 of 云. The stored parts come back as
        // exactly those two runs in order, so the cut falls at 4000 characters.
        pageText(page, first + second);
        Field parts = BaseWebViewActivity.class.getDeclaredField("speektextArr");
        parts.setAccessible(true);
        List<?> read = (List<?>) parts.get(page);
        assertEquals(2, read.size());
        assertTrue(first.equals(read.get(0)) && second.equals(read.get(1)));
        // Both parts are read in turn; after idling, the label is 开始播报 again.
        page.findViewById(R.id.NewsInfoActivity_startRead_tv).performClick();
        HomeTest.idle();
        assertEquals("开始播报", text(page, R.id.NewsInfoActivity_startRead_tv));
    }

    @Test
    public void J44_aboutUs() {
        MainActivity main = HomeTest.startMain();
        // The about page opens from the Mine tab's about row with model "about". On that page the
        // more icon is INVISIBLE and the read-aloud card is GONE.
        HomeTest.fragment(main, MineFragment.class).getView().findViewById(R.id.mineFragment_about_rl).performClick();
        Intent about = HomeTest.next(NewsInfoActivity.class);
        assertEquals("about", about.getStringExtra("model"));
        NewsInfoActivity page = start(NewsInfoActivity.class, about);
        assertEquals("http://www.sample-site.example/app/News/about?id=11",
                HomeTest.lastLoadedUrl(page.findViewById(R.id.webViewActivity_webView)));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.newInfoActivity_more_iv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.NewsInfoActivity_cV).getVisibility());
    }
}
