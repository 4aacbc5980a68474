/*
 * Drives the knowledge-base tab under Robolectric. repositoryTab starts the main screen and
 * switches to the tab. It then waits until the fragment's repositorySortEntity field is filled and
 * drains any intents started so far. page plays the web page: it calls the JavaScript interface
 * registered as demo on the tab's WebView through reflection, then idles the main looper so the
 * bridge's work has run. Each bridge call that opens a screen must be followed by opened, which
 * consumes the next started intent and checks its target. The screen tests start that activity
 * with the same intent and drive its SmartRefreshLayout, checking row counts, toasts and the
 * intent a row tap starts.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Method;

import org.junit.Test;

import red.yancloud.www.ui.activity.AuthorTeamMoreActivity;
import red.yancloud.www.ui.activity.ExpertTeamMoreActivity;
import red.yancloud.www.ui.activity.HotSearchEntryMoreActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.NewsInfoActivity;
import red.yancloud.www.ui.activity.RepositoryEntryListActivity;
import red.yancloud.www.ui.activity.RepositoryEntryMoreActivity;
import red.yancloud.www.ui.activity.RepositorySearchActivity;
import red.yancloud.www.ui.activity.RepositorySortActivity;
import red.yancloud.www.ui.fragment.RepositoryFragment;

/** J27-J33: the knowledge base (知库 tab), its page bridge and the screens the page opens. */
public class RepositoryTest extends AppTest {

    /**
     * Covers each gotopage key the bridge handles and both gotourl routes, one started intent per
     * call; a category the catalogue lacks must start nothing at all.
     */
    @Test
    public void J27_knowledgeBasePageBridge() {
        RepositoryFragment tab = repositoryTab();
        // loadData is expected to hand data to the page by loading a javascript: URL that calls
        // waves(, read back as the WebView shadow's last loaded URL.
        page(tab, "loadData");
        String loaded = shadowOf((android.webkit.WebView) tab.getMWebView().getView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("javascript:waves("));

        // Value "0" opens the full category screen, while a number such as 3 is looked up in the
        // catalogue repositoryTab waited for; its title, cid, an empty id and its two children
        // travel as extras.
        page(tab, "gotopage", "zhi", "0");
        opened(RepositorySortActivity.class);
        page(tab, "gotopage", "zhi", "3");
        Intent list = opened(RepositoryEntryListActivity.class);
        assertEquals("党史事件", list.getStringExtra("title"));
        assertEquals(3, list.getIntExtra("cid", -1));
        assertEquals("", list.getStringExtra("id"));
        assertEquals(2, list.getParcelableArrayListExtra("SortChildrenBean").size());
        page(tab, "gotopage", "zhi", "7");
        assertNull("a category the catalogue lacks opens nothing", nextStarted());
        page(tab, "gotopage", "zhi", "entry");
        opened(RepositoryEntryMoreActivity.class);
        page(tab, "gotopage", "zhi", "author");
        opened(AuthorTeamMoreActivity.class);
        page(tab, "gotopage", "zhi", "mjentry");
        opened(ExpertTeamMoreActivity.class);
        page(tab, "gotopage", "zhi", "hot");
        opened(HotSearchEntryMoreActivity.class);

        // gotourl passes a path relative to the app host, and the started intent carries the full
        // URL.
        page(tab, "gotourl", "/App/News/entry/?id=1301", "zhiku", "1301");
        Intent entry = opened(NewsInfoActivity.class);
        assertEquals("http://www.app-host.example/App/News/entry/?id=1301", entry.getStringExtra("url"));
        assertEquals("zhiku", entry.getStringExtra("model"));
        // The mjentry path yields model zhikumj even though zhiku was passed, so the path, not the
        // model argument, decides the model here.
        page(tab, "gotourl", "/App/News/mjentry/?id=1401", "zhiku", "1401");
        Intent expert = opened(NewsInfoActivity.class);
        assertEquals("zhikumj", expert.getStringExtra("model"));
        assertEquals("1401", expert.getStringExtra("id"));
    }

    /** Also the mend of notes §5.18: a list opened on a child tab keeps that child for refresh and load-more. */
    @Test
    public void J28_allCategoriesThenEntriesOfASubCategory() {
        // The sort screen is started with exactly the intent the bridge produced, so its extras
        // are what the app sends.
        page(repositoryTab(), "gotopage", "zhi", "0");
        RepositorySortActivity sort = start(RepositorySortActivity.class, opened(RepositorySortActivity.class));
        // The 4 is the number of top categories the catalogue lists, and waitFor keeps polling
        // until the adapter reaches it.
        waitFor("categories", () -> count(sort, R.id.repositorySortActivity_rV) == 4);
        RecyclerView categories = layOut(sort.findViewById(R.id.repositorySortActivity_rV));
        assertTrue(texts(row(categories, 0)).contains("党史人物"));
        TagFlowLayout tags = row(categories, 0).findViewById(R.id.repositorySortTypeItem_tagFlowLayout);
        assertEquals("英雄模范", ((TextView) tags.getChildAt(1)).getText().toString());
        // The second tag of the first category is the child 英雄模范; tapping it must finish the sort
        // screen and start the entry list for that child.
        tags.getChildAt(1).performClick();
        assertTrue(sort.isFinishing());

        RepositoryEntryListActivity list = start(RepositoryEntryListActivity.class, opened(RepositoryEntryListActivity.class));
        // The title stays the parent category's name while the list shows the child's entries.
        assertEquals("党史人物", text(list, R.id.title_tv));
        waitFor("entries of 英雄模范", () -> count(list, R.id.repositoryEntryListActivity_rV) == 2);
        SmartRefreshLayout refresh = list.findViewById(R.id.smartRefreshLayout);
        // Refresh must stay on the child: still 2 rows, the first of them 雷锋.
        refresh.autoRefresh();
        waitFor("refresh", () -> !refresh.isRefreshing());
        assertEquals(2, count(list, R.id.repositoryEntryListActivity_rV));
        assertTrue(texts(row(layOut(list.findViewById(R.id.repositoryEntryListActivity_rV)), 0)).contains("雷锋"));
        // A load-more past the last entry adds no rows and ends with the all-loaded toast.
        refresh.autoLoadMore();
        waitFor("load-more", () -> !refresh.isLoading());
        assertEquals(2, count(list, R.id.repositoryEntryListActivity_rV));
        assertEquals("数据已全部加载", toast());

        // The tab strip holds the two children; tapping the first (革命先驱) switches the list to it:
        // 10 rows on page 1, 12 after a load-more.
        RecyclerView tabs = layOut(list.findViewById(R.id.repositoryEntryListActivity_type_rV));
        assertEquals(2, tabs.getAdapter().getItemCount());
        row(tabs, 0).performClick();
        waitFor("entries of 革命先驱", () -> count(list, R.id.repositoryEntryListActivity_rV) == 10);
        refresh.autoLoadMore();
        waitFor("page 2", () -> count(list, R.id.repositoryEntryListActivity_rV) == 12);
        // The row count can reach 12 before the loading state ends, so this waits for it too
        // before the next autoLoadMore is issued.
        waitFor("load-more", () -> !refresh.isLoading());
        // A load-more that fails inside offline shows 网络异常 and keeps the 12 rows already shown.
        offline(() -> {
            refresh.autoLoadMore();
            waitFor("the failed load-more ends", () -> !refresh.isLoading());
        });
        assertEquals("网络异常", toast());
        assertEquals(12, count(list, R.id.repositoryEntryListActivity_rV));
        // The URL asserted here comes from the list entry itself, and it differs from the host
        // gotourl prefixes in J27.
        row(layOut(list.findViewById(R.id.repositoryEntryListActivity_rV)), 0).performClick();
        Intent entry = opened(NewsInfoActivity.class);
        assertEquals("http://news.example/appapi/News/entry/?id=1301", entry.getStringExtra("url"));
        assertEquals("zhiku", entry.getStringExtra("model"));
    }

    @Test
    public void J29_searchTheKnowledgeBase() {
        RepositoryFragment tab = repositoryTab();
        EditText box = tab.getView().findViewById(R.id.repositoryFragment_search_et);
        // A keyword of spaces only counts as empty: the tip toast shows and no screen starts.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", toast());
        assertNull(nextStarted());

        box.setText("会议");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Once a search is sent, the box is cleared.
        assertEquals("", box.getText().toString());
        Intent search = opened(RepositorySearchActivity.class);
        assertEquals("会议", search.getStringExtra("keyword"));
        RepositorySearchActivity results = start(RepositorySearchActivity.class, search);
        waitFor("results", () -> count(results, R.id.repositoryActivity_rV) == 2);
        SmartRefreshLayout refresh = results.findViewById(R.id.smartRefreshLayout);
        // A failed refresh toasts but keeps the earlier results, as the check on the first row
        // (遵义会议) below shows.
        offline(() -> {
            refresh.autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh.isRefreshing());
        });
        assertEquals("网络异常", toast());
        RecyclerView list = layOut(results.findViewById(R.id.repositoryActivity_rV));
        assertTrue(texts(row(list, 0)).contains("遵义会议"));
        row(list, 1).performClick();
        assertEquals("http://www.app.example/App/News/entry/?id=1319", opened(NewsInfoActivity.class).getStringExtra("url"));
    }

    @Test
    public void J30_moreEntries() {
        // fromPage starts a new main screen for each test, so no intent from an earlier screen is
        // left over.
        RepositoryEntryMoreActivity more = start(RepositoryEntryMoreActivity.class, fromPage("entry", RepositoryEntryMoreActivity.class));
        assertEquals("知库词条", text(more, R.id.title_tv));
        waitFor("entries", () -> count(more, R.id.repositoryEntryMoreActivity_rV) == 10);
        SmartRefreshLayout refresh = more.findViewById(R.id.smartRefreshLayout);
        // A load-more that fails on page 1 leaves the layout visible, and a retry still loads page
        // 2, giving 20 rows.
        offline(() -> {
            refresh.autoLoadMore();
            waitFor("the failed load-more ends", () -> !refresh.isLoading());
        });
        assertEquals("网络异常", toast());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.autoLoadMore();
        waitFor("page 2", () -> count(more, R.id.repositoryEntryMoreActivity_rV) == 20);
        waitFor("load-more", () -> !refresh.isLoading());
        // Page 3 brings nothing: the all-loaded toast shows and the count stays at 20.
        refresh.autoLoadMore();
        waitFor("page 3", () -> !refresh.isLoading());
        assertEquals("数据已全部加载", toast());
        assertEquals(20, count(more, R.id.repositoryEntryMoreActivity_rV));
        // Row 14 lies on page 2, and row() scrolls there first so its holder is bound; the entry
        // id (1315) must appear in both the url and the id extras.
        row(layOut(more.findViewById(R.id.repositoryEntryMoreActivity_rV)), 14).performClick();
        Intent entry = opened(NewsInfoActivity.class);
        assertEquals("http://www.app.example/App/News/entry/?id=1315", entry.getStringExtra("url"));
        assertEquals("1315", entry.getStringExtra("id"));
    }

    /** Load-more is off after the one batch of hot entries, until a refresh. */
    @Test
    public void J31_hotEntries() {
        HotSearchEntryMoreActivity hot = start(HotSearchEntryMoreActivity.class, fromPage("hot", HotSearchEntryMoreActivity.class));
        assertEquals("热搜词条", text(hot, R.id.title_tv));
        waitFor("hot entries", () -> count(hot, R.id.hotSearchEntryMoreActivity_rV) == 5);
        SmartRefreshLayout refresh = hot.findViewById(R.id.smartRefreshLayout);
        // Right after the first load the layout is marked as having no more data, so autoLoadMore
        // refuses and returns false.
        assertTrue(refresh.isNoMoreData());
        assertFalse(refresh.autoLoadMore());
        RecyclerView list = layOut(hot.findViewById(R.id.hotSearchEntryMoreActivity_rV));
        assertTrue(texts(row(list, 1)).contains("瞿秋白"));
        row(list, 1).performClick();
        Intent entry = opened(NewsInfoActivity.class);
        assertEquals("http://www.news-portal.example/app/News/entry/?id=1303", entry.getStringExtra("url"));
        assertEquals("zhiku", entry.getStringExtra("model"));
        // A failed refresh keeps the 5 hot entries shown before it.
        offline(() -> {
            refresh.autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh.isRefreshing());
        });
        assertEquals("网络异常", toast());
        assertEquals(5, count(hot, R.id.hotSearchEntryMoreActivity_rV));
    }

    @Test
    public void J32_expertTeam() {
        ExpertTeamMoreActivity experts = start(ExpertTeamMoreActivity.class, fromPage("mjentry", ExpertTeamMoreActivity.class));
        assertEquals("专家团队", text(experts, R.id.title_tv));
        // A first page of 10 experts, then 12 after page 2; page 3 is empty and ends with the
        // all-loaded toast.
        waitFor("experts", () -> count(experts, R.id.expertTeamMoreActivity_rV) == 10);
        SmartRefreshLayout refresh = experts.findViewById(R.id.smartRefreshLayout);
        offline(() -> {
            refresh.autoLoadMore();
            waitFor("the failed load-more ends", () -> !refresh.isLoading());
        });
        assertEquals("网络异常", toast());
        refresh.autoLoadMore();
        waitFor("page 2", () -> count(experts, R.id.expertTeamMoreActivity_rV) == 12);
        waitFor("load-more", () -> !refresh.isLoading());
        refresh.autoLoadMore();
        waitFor("page 3", () -> !refresh.isLoading());
        assertEquals("数据已全部加载", toast());
        RecyclerView list = layOut(experts.findViewById(R.id.expertTeamMoreActivity_rV));
        assertTrue(texts(row(list, 0)).contains("王教授"));
        row(list, 0).performClick();
        Intent expert = opened(NewsInfoActivity.class);
        // An expert row opens the mjentry page with model zhikumj, as the gotourl mjentry case in
        // J27 does.
        assertEquals("http://app.example/Mobileapp/News/mjentry/?id=1401", expert.getStringExtra("url"));
        assertEquals("zhikumj", expert.getStringExtra("model"));
    }

    @Test
    public void J33_authorTeam() {
        AuthorTeamMoreActivity authors = start(AuthorTeamMoreActivity.class, fromPage("author", AuthorTeamMoreActivity.class));
        assertEquals("作者团队", text(authors, R.id.title_tv));
        waitFor("authors", () -> count(authors, R.id.authorTeamMoreActivity_rV) == 4);
        RecyclerView list = layOut(authors.findViewById(R.id.authorTeamMoreActivity_rV));
        assertTrue(texts(row(list, 0)).contains("红云编辑部"));
        // Author rows have no click target: the tap must start nothing.
        row(list, 0).performClick();
        assertNull("an author row opens nothing", nextStarted());
        SmartRefreshLayout refresh = authors.findViewById(R.id.smartRefreshLayout);
        offline(() -> {
            refresh.autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh.isRefreshing());
        });
        assertEquals("网络异常", toast());
        assertEquals(4, count(authors, R.id.authorTeamMoreActivity_rV));
    }

    // ---- helpers ----

    /** The 知库 tab of a freshly started main screen, once the catalogue fetched at its start has arrived. */
    private static RepositoryFragment repositoryTab() {
        // The tab is made current by tapping its menu item before the fragment is searched for.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mainActivity_menu_repository).performClick();
        RepositoryFragment tab = null;
        // Every fragment is scanned, and the last RepositoryFragment found is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RepositoryFragment) {
                tab = (RepositoryFragment) fragment;
            }
        }
        // tab is reassigned in the loop, so the lambda below needs this effectively final copy.
        RepositoryFragment found = tab;
        // The numeric gotopage checks in J27 and J28 need the catalogue, so this waits until the
        // fragment's private repositorySortEntity holds it.
        waitFor("catalogue", () -> field(found, "repositorySortEntity") != null);
        // Empties the queue of started intents so the next opened() sees only what the test itself
        // caused.
        while (nextStarted() != null) {
            // drops what the main screen started on its own
        }
        return tab;
    }

    /** The intent the knowledge-base page opens with gotopage(key, value). */
    private static Intent fromPage(String value, Class<? extends Activity> expected) {
        // Each call starts a new main screen through repositoryTab and takes the one intent this
        // gotopage starts.
        page(repositoryTab(), "gotopage", "zhi", value);
        return opened(expected);
    }

    /** Plays the page's part: calls the bridge object `demo` as the page's script would. */
    private static void page(RepositoryFragment tab, String method, String... args) {
        // The bridge object is whatever the app registered under the name demo, read from the
        // Robolectric WebView shadow.
        Object demo = shadowOf((android.webkit.WebView) tab.getMWebView().getView()).getJavascriptInterface("demo");
        try {
            // Methods are matched by name and argument count, since every argument is a string.
            // Only methods declared on the object's own class are searched, each match is invoked,
            // and a name that matches nothing calls nothing without failing.
            for (Method m : demo.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    // setAccessible lets the call go through even when the bridge class or method
                    // is not public.
                    m.setAccessible(true);
                    m.invoke(demo, (Object[]) args);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, including an exception thrown inside the bridge method
            // (wrapped as InvocationTargetException), fails the test.
            throw new AssertionError(e);
        }
        // Idling runs whatever the bridge posted to the main thread, such as starting an activity,
        // before the caller checks nextStarted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started intent, which must open the expected screen. */
    static Intent opened(Class<? extends Activity> expected) {
        // Each call consumes one started intent, so calls must come in the order the screens were
        // opened.
        Intent next = nextStarted();
        assertNotNull("nothing started; expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static View row(RecyclerView list, int position) {
        // Scrolling first and then laying out makes sure a holder is bound for a position that was
        // off screen.
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text a row shows, joined. */
    static String texts(View view) {
        // Each TextView adds its text plus "|", so neighbouring texts stay apart; views that are
        // neither text nor group add nothing. A row with a title 雷锋 and a date gives "雷锋|<date>|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
