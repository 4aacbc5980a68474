/*
 * Exercises the home web page and what it leads to: the JavaScript bridge the home WebView
 * exposes, site-wide search, the broadcast message list and the share panel. The static helpers at
 * the top find fragments, reach the object registered on the X5 WebView's inner system view, call
 * bridge methods by reflection and check the next started intent. Each bridge call or tap is
 * followed by idling the main looper so the work the app posts there has run; the intent and toast
 * checks then read what that work left behind.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import red.yancloud.www.internet.bean.AllSearch;
import red.yancloud.www.ui.activity.AllSearchListActivity;
import red.yancloud.www.ui.activity.BookInfoActivity;
import red.yancloud.www.ui.activity.BroadcastMessageActivity;
import red.yancloud.www.ui.activity.BusinessListActivity;
import red.yancloud.www.ui.activity.ExpertTeamMoreActivity;
import red.yancloud.www.ui.activity.LookDummySeekTruthActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.NewsInfoActivity;
import red.yancloud.www.ui.activity.RedBagActivity;
import red.yancloud.www.ui.activity.RedTravelActivity;
import red.yancloud.www.ui.activity.ShareActivity;
import red.yancloud.www.ui.activity.SpecialTopicActivity;
import red.yancloud.www.ui.activity.SpecialTopicContentActivity;
import red.yancloud.www.ui.activity.SubjectNewsList2320Activity;
import red.yancloud.www.ui.activity.SubjectNewsList2330Activity;
import red.yancloud.www.ui.activity.VeteransHomeActivity;
import red.yancloud.www.ui.activity.VideoInfoActivity;
import red.yancloud.www.ui.activity.VideoListActivity;
import red.yancloud.www.ui.adapter.AllSearchListRecyclerAdapter;
import red.yancloud.www.ui.fragment.HomeFragment;
import red.yancloud.www.ui.fragment.MineFragment;

/** J12-J15: the home page and its bridge, site-wide search, broadcast messages, sharing the app. */
public class HomeTest extends AppTest {

    // ---- helpers (also used by ArticleTest) ----

    static void idle() {
        // Runs the tasks posted to the main looper so far, so their effects are visible to the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        MainActivity main = start(MainActivity.class);
        idle();
        return main;
    }

    /**
     * Returns the first added fragment of the given type; when none is found the test fails with
     * its name instead of getting null.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The object a screen hands its X5 WebView under a JS name, as the page reaches it. */
    static Object bridge(View x5WebView, String name) {
        // The X5 view's getView is cast to android.webkit.WebView, and the interface is read from
        // that inner view's shadow, where Robolectric records what addJavascriptInterface
        // registered.
        View system = ((com.tencent.smtt.sdk.WebView) x5WebView).getView();
        return shadowOf((android.webkit.WebView) system).getJavascriptInterface(name);
    }

    static String lastLoadedUrl(View x5WebView) {
        return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5WebView).getView()).getLastLoadedUrl();
    }

    /** The page calls a bridge method (from the WebView's JS thread in the app; its work is posted). */
    static void call(Object bridge, String method, String... args) {
        try {
            // Matches by name and argument count only, taking the first such public method
            // getMethods lists; every argument is passed as a String.
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    // setAccessible lets the call reach a public method of a bridge class that is
                    // not itself accessible from this package, as an inner or anonymous class may
                    // be.
                    m.setAccessible(true);
                    m.invoke(bridge, (Object[]) args);
                    // The looper is idled so the work the method posted has run before the caller
                    // checks it.
                    idle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached only when no method matched, so a renamed bridge method fails here by name.
        throw new AssertionError("no bridge method " + method);
    }

    /** The intent the app started next, checked to open the given screen. */
    static Intent next(Class<?> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void tapRow(RecyclerView list, int position) {
        // Scrolling first makes sure the row gets a view holder on layout;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.scrollToPosition(position);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static PopupWindow popup() {
        // Null until the app shows a popup; callers compare it before and after a tap.
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static void search(EditText box, String keyword) {
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static View homeWebView(MainActivity main) {
        return fragment(main, HomeFragment.class).getView().findViewById(R.id.webViewFragment_webView);
    }

    // ---- J12 ----

    @Test
    public void J12_homePageBridgeReachesEachScreen() throws Exception {
        MainActivity main = startMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        View web = homeWebView(main);
        // The home page loads its start url at once and shows a loading dialog until the page
        // calls loadData.
        assertEquals("https://www.portal-app.example/Yancloudapp/Index", lastLoadedUrl(web));
        assertTrue(home.getLoadingDialog().isShowing());
        Object demo = bridge(web, "demo");

        // loadData answers by loading a javascript: url that calls waves with a JSON object, and
        // closes the dialog.
        call(demo, "loadData");
        assertTrue(lastLoadedUrl(web).startsWith("javascript:waves({"));
        assertFalse(home.getLoadingDialog().isShowing());

        // Each key the page passes to gotopage maps to one screen; only the started class is
        // checked, not the second argument.
        Object[][] pages = {
                {"shubao", RedBagActivity.class}, {"shizheng", SubjectNewsList2320Activity.class},
                {"zhuanti", SpecialTopicActivity.class}, {"laobing", VeteransHomeActivity.class},
                {"yewu", BusinessListActivity.class}, {"eventnews", BroadcastMessageActivity.class},
                {"entry", ExpertTeamMoreActivity.class}, {"video", VideoListActivity.class},
                {"wenlv", RedTravelActivity.class}, {"qiuzhen", LookDummySeekTruthActivity.class},
                {"huodong", SubjectNewsList2330Activity.class}};
        for (Object[] page : pages) {
            call(demo, "gotopage", (String) page[0], "1");
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) page[1];
            Intent next = next(screen);
            // Starting each screen with the app's own intent checks it does not finish at once for
            // want of extras.
            assertFalse(start(screen, next).isFinishing());
        }
        ViewPager tabs = main.findViewById(R.id.mainActivity_vP);
        // These keys switch the main screen's ViewPager instead of starting a screen: zhi to 2,
        // more to 1, read to 3.
        String[][] tabKeys = {{"zhi", "2"}, {"more", "1"}, {"read", "3"}};
        for (String[] tab : tabKeys) {
            call(demo, "gotopage", tab[0], "");
            assertEquals(Integer.parseInt(tab[1]), tabs.getCurrentItem());
        }

        // gotourl gets a site path, which the app prefixes with the site's base to form the url
        // extra; model and id pass through as given.
        call(demo, "gotourl", "/App/News/index?id=101", "subjectnews", "101");
        Intent article = next(NewsInfoActivity.class);
        assertEquals("https://www.portal-app.example/App/News/index?id=101", article.getStringExtra("url"));
        assertEquals("subjectnews", article.getStringExtra("model"));
        start(NewsInfoActivity.class, article);

        call(demo, "showbook", "1601");
        Intent book = next(BookInfoActivity.class);
        assertEquals("1601", book.getStringExtra("bookId"));
        start(BookInfoActivity.class, book);

        // showzhuanti splits its one argument at "@_@": the part before becomes the introduce
        // extra, the part after the id.
        call(demo, "showzhuanti", "党史专题简介@_@801");
        Intent topic = next(SpecialTopicContentActivity.class);
        assertEquals("801", topic.getStringExtra("id"));
        assertEquals("党史专题简介", topic.getStringExtra("introduce"));
        start(SpecialTopicContentActivity.class, topic);

        // With an empty url and a URL-encoded HTML fragment, showvideo opens the in-app video page
        // on id 1101.
        call(demo, "showvideo", "1101", "", URLEncoder.encode("<video><source src=\"http://v.example/1101.mp4\"></video>", "UTF-8"));
        Intent video = next(VideoInfoActivity.class);
        assertEquals("1101", video.getStringExtra("id"));
        start(VideoInfoActivity.class, video);
        // With a direct url, showvideo starts an ACTION_VIEW intent on it instead, and nothing
        // else is started after that.
        call(demo, "showvideo", "1112", "http://www.videoportal.example/1112.mp4", "");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.videoportal.example/1112.mp4", browser.getDataString());
        assertNull(nextStarted());

        call(demo, "alert", "欢迎来到红云");
        assertEquals("欢迎来到红云", toast());
    }

    @Test
    public void J12_offlineHomeShowsNoNetworkViewAndShareRefuses() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app find no connection: home shows its error view with
        // the no-network hint and loads no url.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        View home = fragment(main, HomeFragment.class).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.webViewFragment_errorView).getVisibility());
        assertEquals(app().getString(R.string.no_network_view_hint),
                ((TextView) home.findViewById(com.classic.common.R.id.empty_view_tv)).getText().toString());
        assertNull(lastLoadedUrl(home.findViewById(R.id.webViewFragment_webView)));

        ShareActivity share = start(ShareActivity.class);
        // Offline, the share screen refuses to open its panel: a toast with the same hint and no
        // popup.
        share.findViewById(R.id.shareActivity_more_iv).performClick();
        assertEquals(app().getString(R.string.no_network_view_hint), toast());
        assertNull(popup());
    }

    // ---- J13 ----

    @Test
    public void J13_siteSearchShowsCountShortcutsAndOpensResultsByModule() {
        MainActivity main = startMain();
        EditText homeBox = fragment(main, HomeFragment.class).getView().findViewById(R.id.homeActivity_search_et);
        // A keyword of blanks counts as empty: a toast, and no search screen is started.
        search(homeBox, "   ");
        assertEquals("请输入搜索关键字", toast());
        assertNull(nextStarted());
        search(homeBox, "红");
        Intent searchIntent = next(AllSearchListActivity.class);
        assertEquals("红", searchIntent.getStringExtra("keyword"));

        AllSearchListActivity results = start(AllSearchListActivity.class, searchIntent);
        waitFor("results", () -> count(results, R.id.allSearchActivity_rV) == 10);
        // The count text gives all 18 results though only the first 10 are listed; the module
        // strip has 13 entries.
        assertEquals("找到了18条数据", text(results, R.id.allSearchActivity_count_rV));
        assertEquals(13, count(results, R.id.allSearchActivity_type_rV)); // "版块" + 12 modules
        SmartRefreshLayout refresh = results.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        // Load-more appends page 2: 10 + 8 = 18.
        waitFor("page 2", () -> count(results, R.id.allSearchActivity_rV) == 18);

        // Each result opens the screen its module names.
        String[] models = {"", "", "zhiku", "", "", "subjectnews", "subjectnews", "subject", "redsbag", "travel",
                "travel", "painting", "really", "", "news", "veteranshome"};
        RecyclerView list = results.findViewById(R.id.allSearchActivity_rV);
        Set<Class<?>> started = new HashSet<>();
        for (int i = 0; i < 18; i++) {
            AllSearch.DataBean.AllSearchBean row = ((AllSearchListRecyclerAdapter) list.getAdapter()).getMData().get(i);
            int module = row.getMokuainame();
            tapRow(list, i);
            // Module 1 opens a video, 3 a topic and 4 a book, whose id goes under bookId; any
            // other module opens an article whose model extra must equal models at that index.
            Class<? extends Activity> screen = module == 1 ? VideoInfoActivity.class : module == 3
                    ? SpecialTopicContentActivity.class : module == 4 ? BookInfoActivity.class : NewsInfoActivity.class;
            Intent opened = next(screen);
            assertEquals(row.getId(), opened.getStringExtra(module == 4 ? "bookId" : "id"));
            if (screen == NewsInfoActivity.class) {
                assertEquals(models[module], opened.getStringExtra("model"));
            }
            // Each screen type is started once, on its first row, to check it opens from the app's
            // intent; all four types occur among the 18 rows.
            if (started.add(screen)) {
                assertFalse(start(screen, opened).isFinishing());
            }
        }
        assertEquals(4, started.size());

        // Module shortcuts: 红云专题 opens its screen; 红云知库 closes the search on the main screen's 知库 tab.
        RecyclerView modules = results.findViewById(R.id.allSearchActivity_type_rV);
        // Position 0 of the strip is 版块, so 1 is 红云专题.
        tapRow(modules, 1);
        next(SpecialTopicActivity.class);
        // Back from a shortcut paging goes on where it was; 版块 reloads page 1 of all modules.
        refresh.autoLoadMore();
        waitFor("end of results", () -> !refresh.isLoading());
        assertEquals(18, count(results, R.id.allSearchActivity_rV));
        tapRow(modules, 0);
        waitFor("page 1 again", () -> count(results, R.id.allSearchActivity_rV) == 10);
        // Position 9 is 红云知库: it finishes the search screen and leaves the main screen on tab 2.
        tapRow(modules, 9);
        assertTrue(results.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.mainActivity_vP)).getCurrentItem());
    }

    @Test
    public void J13_searchAfterAShortcutIsNotFilteredByIt() {
        AllSearchListActivity results = start(AllSearchListActivity.class,
                new Intent(app(), AllSearchListActivity.class).putExtra("keyword", "长征"));
        waitFor("results", () -> count(results, R.id.allSearchActivity_rV) == 8);
        EditText box = results.findViewById(R.id.allSearchActivity_search_et);
        // An empty search gives the toast and leaves the 8 rows for 长征 in place.
        search(box, "");
        assertEquals("请输入搜索关键字", toast());
        assertEquals(8, count(results, R.id.allSearchActivity_rV));

        tapRow(results.findViewById(R.id.allSearchActivity_type_rV), 1); // shortcut 红云专题
        next(SpecialTopicActivity.class);
        // After the 红云专题 shortcut, a new keyword still searches all modules: 6 results, matched in
        // the count text and the list.
        search(box, "延安");
        waitFor("new results", () -> text(results, R.id.allSearchActivity_count_rV).equals("找到了6条数据"));
        assertEquals(6, count(results, R.id.allSearchActivity_rV));
    }

    // ---- J14 ----

    @Test
    public void J14_broadcastMessagesPageAndOpen() {
        MainActivity main = startMain();
        // eventnews with an empty second argument opens the broadcast list just as it did with "1"
        // in J12.
        call(bridge(homeWebView(main), "demo"), "gotopage", "eventnews", "");
        BroadcastMessageActivity messages = start(BroadcastMessageActivity.class, next(BroadcastMessageActivity.class));
        assertEquals("首页广播消息列表", text(messages, R.id.title_tv));
        waitFor("page 1", () -> count(messages, R.id.broadcastMessageActivity_rV) == 10);
        RecyclerView list = layOut(messages.findViewById(R.id.broadcastMessageActivity_rV));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row uses the big-image layout.
        assertNotNull(first.findViewById(R.id.broadcastMessageItem_bigImg_iv));
        assertEquals("红云平台七一特别策划上线", ((TextView) first.findViewById(R.id.broadcastMessageItem_title_tv)).getText().toString());

        SmartRefreshLayout refresh = messages.findViewById(R.id.smartRefreshLayout);
        // The failed load-more has to end before leaving the offline block, so the 网络异常 toast is
        // there to read.
        offline(() -> {
            refresh.autoLoadMore();
            waitFor("the failed load-more ends", () -> !refresh.isLoading());
        });
        assertEquals("网络异常", toast());
        refresh.autoLoadMore();
        // 12 is the first 10 plus 2 from page 2.
        waitFor("page 2", () -> count(messages, R.id.broadcastMessageActivity_rV) == 12);
        refresh.autoLoadMore();
        // A third load-more finds no more: the all-loaded toast, still 12 rows, and loading
        // stopped.
        waitFor("end of list", () -> app().getString(R.string.data_all_load).equals(toast()));
        assertEquals(12, count(messages, R.id.broadcastMessageActivity_rV));
        assertFalse(refresh.isLoading());

        // Position 11 is the last row, message 1212; its url and id reach the article screen.
        tapRow(list, 11);
        Intent open = next(NewsInfoActivity.class);
        assertEquals("http://www.app.example/App/News/index?id=1212", open.getStringExtra("url"));
        assertEquals("1212", open.getStringExtra("id"));
        NewsInfoActivity article = start(NewsInfoActivity.class, open);
        // The article screen loads exactly the url its intent carries.
        assertEquals(open.getStringExtra("url"), lastLoadedUrl(article.findViewById(R.id.webViewActivity_webView)));
    }

    // ---- J15 ----

    @Test
    public void J15_shareTheAppFromHomeAndMine() {
        MainActivity main = startMain();
        fragment(main, HomeFragment.class).getView().findViewById(R.id.home_share_iv).performClick();
        ShareActivity share = start(ShareActivity.class, next(ShareActivity.class));
        share.findViewById(R.id.shareActivity_more_iv).performClick();
        PopupWindow panel = popup();
        assertTrue(panel.isShowing());
        // popup_3 is one of the panel's targets; tapping it shows 分享成功了 and closes the panel.
        panel.getContentView().findViewById(R.id.popup_3).performClick();
        assertEquals("分享成功了", toast());
        assertFalse(panel.isShowing());

        // The share row on the Mine tab opens the same share screen.
        fragment(main, MineFragment.class).getView().findViewById(R.id.mineFragment_share_rl).performClick();
        next(ShareActivity.class);
    }
}
