package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Method;

import org.junit.Test;

import red.yancloud.www.ui.activity.AllSearchListActivity;
import red.yancloud.www.ui.activity.BusinessListActivity;
import red.yancloud.www.ui.activity.DiffuseYanAnActivity;
import red.yancloud.www.ui.activity.LookDummySeekTruthActivity;
import red.yancloud.www.ui.activity.NewsInfoActivity;
import red.yancloud.www.ui.activity.RedBagActivity;
import red.yancloud.www.ui.activity.RedTravelActivity;
import red.yancloud.www.ui.activity.SpecialTopicActivity;
import red.yancloud.www.ui.activity.SubjectNewsList2320Activity;
import red.yancloud.www.ui.activity.SubjectNewsList2330Activity;
import red.yancloud.www.ui.activity.VeteransHomeActivity;
import red.yancloud.www.ui.activity.VideoListActivity;

/** J16-J19, J21, J24, J25: the list sections of the 分类 tab, each with its own share of the list behaviours. */
public class ContentListsTest extends ContentSectionsBase {

    @Test
    public void J16_partyNewsPagesToTheEndAndOpensArticle() {
        SubjectNewsList2320Activity news = follow(sortEntry(1), SubjectNewsList2320Activity.class);
        // The first page holds 10 rows, and the type list has a single entry, 党建时政.
        waitRows(news, R.id.subjectNewsActivity_rV, 10);
        assertEquals(1, count(news, R.id.subjectNewsActivity_type_rV));
        assertTrue(rowText(news, R.id.subjectNewsActivity_type_rV, 0).contains("党建时政"));

        // A failed load-more ends, says so and keeps the rows; the next one loads page 2.
        offline(() -> loadMore(news));
        assertEquals("网络异常", toast());
        assertEquals(10, count(news, R.id.subjectNewsActivity_rV));
        loadMore(news);
        // The retry fetches page 2, which has two rows: 10 + 2 = 12. So the failed request did not
        // move the page counter forward.
        assertEquals(12, count(news, R.id.subjectNewsActivity_rV));
        loadMore(news);
        assertEquals("数据已全部加载", toast());
        // A third load-more finds nothing more. The toast shows, the refresh layout is marked as
        // having no more data, and the count stays at 12.
        assertTrue(refresh(news).isNoMoreData());
        assertEquals(12, count(news, R.id.subjectNewsActivity_rV));

        // Row 11, the last of the twelve, opens article 112.
        assertArticle(tapRow(news, R.id.subjectNewsActivity_rV, 11),
                "http://www.cloudnews.example/CloudApp/News/index?id=112", "subjectnews", "112");

        // 党 is in 11 of the 12: an empty search is refused and load-more goes on with 党 (112, not 111 and 112).
        search(news, R.id.subjectNewsActivity_search_et, "党");
        // The keyword search returns its own first page of 10 rows.
        waitRows(news, R.id.subjectNewsActivity_rV, 10);
        search(news, R.id.subjectNewsActivity_search_et, "");
        assertEquals("请输入搜索关键字", toast());
        loadMore(news);
        // Load-more adds one row to reach 11, not two to reach 12. So the refused empty search
        // left 党 in force for paging.
        assertEquals(11, count(news, R.id.subjectNewsActivity_rV));
    }

    @Test
    public void J17_activitiesRefuseEmptyKeywordAndSearch() {
        SubjectNewsList2330Activity news = follow(sortEntry(2), SubjectNewsList2330Activity.class);
        waitRows(news, R.id.subjectNewsActivity_rV, 4);
        // The failure arrives after autoRefresh returns, so the wait runs until refreshing stops
        // before the toast is checked.
        offline(() -> {
            refresh(news).autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh(news).isRefreshing());
        });
        assertEquals("网络异常", toast());
        assertEquals(4, count(news, R.id.subjectNewsActivity_rV));

        // A box holding only spaces is refused the same way as an empty one, and the four rows
        // stay.
        search(news, R.id.subjectNewsActivity_search_et, "  ");
        assertEquals("请输入搜索关键字", toast());
        assertEquals(4, count(news, R.id.subjectNewsActivity_rV));

        search(news, R.id.subjectNewsActivity_search_et, "诵读");
        waitRows(news, R.id.subjectNewsActivity_rV, 1);
        assertTrue(rowText(news, R.id.subjectNewsActivity_rV, 0).contains("红色经典诵读会举行"));
        assertArticle(tapRow(news, R.id.subjectNewsActivity_rV, 0),
                "http://app.example/app/News/index?id=201", "subjectnews", "201");

        // On every list with a search box an empty box leaves the search in force.
        Object[][] lists = {{news, R.id.subjectNewsActivity_search_et},
                {start(BusinessListActivity.class), R.id.subjectNewsActivity_search_et},
                {start(DiffuseYanAnActivity.class), R.id.diffuseYanAnActivity_search_et},
                {start(LookDummySeekTruthActivity.class), R.id.seekTruthActivity_search_et},
                {start(RedBagActivity.class), R.id.redBagActivity_search_et},
                {start(VeteransHomeActivity.class), R.id.veteransHomeActivity_search_et},
                {start(RedTravelActivity.class), R.id.redTravelActivity_search_et},
                {start(SpecialTopicActivity.class), R.id.specialTopicActivity_search_et},
                {start(VideoListActivity.class), R.id.videoListActivity_search_et},
                {start(AllSearchListActivity.class, new Intent(app(), AllSearchListActivity.class).putExtra("keyword", "红")),
                        R.id.allSearchActivity_search_et}};
        for (Object[] list : lists) {
            search((Activity) list[0], (int) list[1], "长征");
            search((Activity) list[0], (int) list[1], "");
            // field looks only at the runtime class's own declarations, so each activity must
            // declare keyword itself. The class name is the failure message, so a failing list
            // names itself.
            assertEquals(list[0].getClass().getSimpleName(), "长征", field(list[0], "keyword"));
        }
    }

    @Test
    public void J18_businessFromHeaderCardReloadsOnPull() {
        // Index -1 is the header card rather than a grid entry.
        BusinessListActivity business = follow(sortEntry(-1), BusinessListActivity.class);
        waitRows(business, R.id.subjectNewsActivity_rV, 3);
        assertTrue(rowText(business, R.id.subjectNewsActivity_type_rV, 0).contains("红云业务"));

        SmartRefreshLayout pull = refresh(business);
        pull.autoRefresh();
        // autoRefresh marks the layout as refreshing at once; the wait then runs until the reload
        // finishes with the same 3 rows.
        assertTrue(pull.isRefreshing());
        waitFor("refresh", () -> !pull.isRefreshing());
        assertEquals(3, count(business, R.id.subjectNewsActivity_rV));

        assertArticle(tapRow(business, R.id.subjectNewsActivity_rV, 2),
                "http://www.newsapp.example/app/News/index?id=303", "business", "303");

        // Opened with the server unreachable, a pull-up then gets an empty page 2: the load-more ends.
        BusinessListActivity[] down = new BusinessListActivity[1];
        offline(() -> {
            down[0] = start(BusinessListActivity.class);
            waitFor("the failed first page", () -> "网络异常".equals(toast()));
        });
        // This activity's first page failed, and its page 2 comes back empty, so load-more ends at
        // once.
        loadMore(down[0]);
        assertEquals("数据已全部加载", toast());
        offline(() -> {
            pull.autoRefresh();
            waitFor("the failed refresh ends", () -> !pull.isRefreshing());
        });
        // A failed pull on the first business list keeps its 3 rows.
        assertEquals("网络异常", toast());
        assertEquals(3, count(business, R.id.subjectNewsActivity_rV));
    }

    @Test
    public void J19_cartoonHistoryFromThePageBridgeByTabAndSearch() throws Exception {
        Intent page = sortEntry(3);
        // Entry 3 is a web page, not a native list, so follow opens NewsInfoActivity on the manhui
        // address.
        assertEquals("http://www.portal.example/App/Index/manhui.html", page.getStringExtra("url"));
        NewsInfoActivity manhui = follow(page, NewsInfoActivity.class);
        assertEquals(View.INVISIBLE, manhui.findViewById(R.id.newInfoActivity_more_iv).getVisibility());
        assertEquals(View.GONE, manhui.findViewById(R.id.NewsInfoActivity_cV).getVisibility());
        Object demo = shadowOf((WebView) manhui.getMWebView().getView()).getJavascriptInterface("demo");
        // getMethod finds only public methods; setAccessible lets invoke reach this one even if
        // its declaring class is not public.
        Method gotopage = demo.getClass().getMethod("gotopage", String.class, String.class);
        gotopage.setAccessible(true);
        // Calls gotopage("manhui", "2") as the page's script would. Idling then lets the app
        // record the activity it starts, whose intent carries id "2".
        gotopage.invoke(demo, "manhui", "2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        assertEquals("2", next.getStringExtra("id"));

        // The id picks the first list as well as the highlighted tab: the six paintings of 长征路上.
        DiffuseYanAnActivity paintings = follow(next, DiffuseYanAnActivity.class);
        waitRows(paintings, R.id.diffuseYanAnActivity_rV, 6);
        assertTrue(rowText(paintings, R.id.diffuseYanAnActivity_rV, 0).contains("血战湘江"));
        // Three tabs; the list opened with id 2 shows 6 paintings, the first being 血战湘江.
        assertEquals(3, count(paintings, R.id.diffuseYanAnActivity_type_rV));

        tap(paintings, R.id.diffuseYanAnActivity_type_rV, 0);
        // Tab 0 has a full first page of 10 rows, and the search for 遵义 narrows it to one
        // painting, id 708.
        waitRows(paintings, R.id.diffuseYanAnActivity_rV, 10);
        search(paintings, R.id.diffuseYanAnActivity_search_et, "遵义");
        waitRows(paintings, R.id.diffuseYanAnActivity_rV, 1);
        assertArticle(tapRow(paintings, R.id.diffuseYanAnActivity_rV, 0),
                "http://www.comics.example/api/Article/manhuiindex/?id=708", "painting", "708");
        SmartRefreshLayout pull = refresh(paintings);
        offline(() -> {
            pull.autoRefresh();
            waitFor("the failed refresh ends", () -> !pull.isRefreshing());
        });
        assertEquals("网络异常", toast());
        // The failed refresh keeps the single search result.
        assertEquals(1, count(paintings, R.id.diffuseYanAnActivity_rV));

        paintings.findViewById(R.id.back_iv).performClick();
        // The back icon finishes the activity.
        assertTrue(paintings.isFinishing());
    }

    @Test
    public void J21_seekTruthByTabSearchKeepsTheTab() {
        LookDummySeekTruthActivity truth = follow(sortEntry(5), LookDummySeekTruthActivity.class);
        waitRows(truth, R.id.seekTruthActivity_rV, 10);
        // Three tabs and a first page of 10 rows.
        assertEquals(3, count(truth, R.id.seekTruthActivity_type_rV));

        // A tab tapped with the server unreachable keeps the list; a pull-up then gets that tab's empty page 2.
        offline(() -> {
            tap(truth, R.id.seekTruthActivity_type_rV, 2);
            waitFor("the failed tab", () -> "网络异常".equals(toast()));
        });
        loadMore(truth);
        assertEquals("数据已全部加载", toast());
        // The refresh layout stays visible, and the 10 rows of the earlier tab remain after the
        // failed tab and the empty pull-up.
        assertEquals(View.VISIBLE, refresh(truth).getVisibility());
        assertEquals(10, count(truth, R.id.seekTruthActivity_rV));

        tap(truth, R.id.seekTruthActivity_type_rV, 2);
        // Tapped again online, tab 2 shows 6 rows, led by 狼牙山五壮士史实考证.
        waitRows(truth, R.id.seekTruthActivity_rV, 6);
        assertTrue(rowText(truth, R.id.seekTruthActivity_rV, 0).contains("狼牙山五壮士史实考证"));

        // 历史 is in three articles, two of them under 谣言粉碎: the search keeps the tab 史实辨析.
        search(truth, R.id.seekTruthActivity_search_et, "历史");
        // Three articles match, and two are under 谣言粉碎, so 3 − 2 = 1 row remains under the kept
        // tab.
        waitRows(truth, R.id.seekTruthActivity_rV, 1);
        assertArticle(tapRow(truth, R.id.seekTruthActivity_rV, 0),
                "http://www.news.example/app/News/index?id=408", "really", "408");
    }

    @Test
    public void J24_redBookBagByTab() {
        RedBagActivity bag = follow(sortEntry(9), RedBagActivity.class);
        waitRows(bag, R.id.redBagActivity_rV, 10);

        tap(bag, R.id.redBagActivity_type_rV, 2);
        // Tab 2 has 6 rows; a failed refresh keeps all 6, with 小兵张嘎 first.
        waitRows(bag, R.id.redBagActivity_rV, 6);
        offline(() -> {
            refresh(bag).autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh(bag).isRefreshing());
        });
        assertEquals("网络异常", toast());
        assertEquals(6, count(bag, R.id.redBagActivity_rV));
        assertTrue(rowText(bag, R.id.redBagActivity_rV, 0).contains("小兵张嘎"));
        assertArticle(tapRow(bag, R.id.redBagActivity_rV, 0),
                "http://www.newsportal.example/newsapp/News/index?id=507", "redsbag", "507");
    }

    @Test
    public void J25_veteransSearchThenTabClearsTheKeyword() {
        VeteransHomeActivity veterans = follow(sortEntry(10), VeteransHomeActivity.class);
        waitRows(veterans, R.id.veteransHomeActivity_rV, 10);
        // A failed load-more leaves the first page's 10 rows.
        offline(() -> loadMore(veterans));
        assertEquals("网络异常", toast());
        assertEquals(10, count(veterans, R.id.veteransHomeActivity_rV));

        search(veterans, R.id.veteransHomeActivity_search_et, "军号");
        // The search for 军号 matches one row, article 608.
        waitRows(veterans, R.id.veteransHomeActivity_rV, 1);
        assertArticle(tapRow(veterans, R.id.veteransHomeActivity_rV, 0),
                "http://www.news-portal.example/app/News/index?id=608", "veteranshome", "608");

        tap(veterans, R.id.veteransHomeActivity_type_rV, 1);
        waitRows(veterans, R.id.veteransHomeActivity_rV, 6);
        // Switching to tab 1 empties the search box, and the tab shows its own 6 rows, unfiltered
        // by 军号.
        assertEquals("", text(veterans, R.id.veteransHomeActivity_search_et));
        assertTrue(rowText(veterans, R.id.veteransHomeActivity_rV, 0).contains("我在上甘岭的日子"));
    }
}
