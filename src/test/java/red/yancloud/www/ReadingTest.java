/*
 * Robolectric tests cover the main screen's read tab (categories, paging, search, periodicals),
 * the book page, its catalogue and the PDF reader, checking toasts, started intents and the rows
 * stored locally. readTab must come first in any test that uses the list helpers, because it
 * launches the main screen and sets mainScreen and main, which list, row, tapCategory, tapBook,
 * waitForBooks and search then read. Navigation is checked through started, which takes the next
 * started intent and asserts its target class. The database is emptied before and after each test.
 * After each test the two shelved books are removed, the user is made unpaid again and the main
 * screen is destroyed.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import red.yancloud.www.db.sharedpreference.UserInfoShardPreference;
import red.yancloud.www.internet.api.RedCloudApis;
import red.yancloud.www.internet.bean.BookEntity;
import red.yancloud.www.internet.bean.ReadBookType;
import red.yancloud.www.manager.DatabaseManager;
import red.yancloud.www.ui.activity.BookCatalogActivity;
import red.yancloud.www.ui.activity.BookInfoActivity;
import red.yancloud.www.ui.activity.BookInfoJsInterface;
import red.yancloud.www.ui.activity.FeedBackActivity;
import red.yancloud.www.ui.activity.LoginActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.PaperInfoActivity;
import red.yancloud.www.ui.fragment.ReadFragment;
import red.yancloud.www.ui.read.EPupReadActivity;
import red.yancloud.www.ui.read.PdfReadActivity;

/** J34-J37, J39: the 阅读 tab (books, search, periodicals), the book page and the PDF reader. */
public class ReadingTest extends AppTest {

    /**
     * Both fields stay null until readTab runs, so cleanUp destroys the main screen only for tests
     * that opened it.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    /** Tab 3 of the main screen, once its first page and category strip have arrived. */
    private ReadFragment readTab() {
        mainScreen = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        main = mainScreen.get();
        main.findViewById(R.id.mainActivity_menu_read).performClick();
        // The tab is ready only when the first book page (10 rows) and the category strip (5
        // entries) have both arrived.
        waitFor("book list", () -> count(main, R.id.readFragment_book_rV) == 10
                && count(main, R.id.readFragment_type_rV) == 5);
        frame(main);
        // The read tab is found among the main screen's fragments by type; if none is present, the
        // test fails with an assertion error.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReadFragment) {
                return (ReadFragment) f;
            }
        }
        throw new AssertionError("no ReadFragment");
    }

    private RecyclerView list(int id) {
        return layOut(main.findViewById(id));
    }

    private String row(int position, int textId) {
        // The list is laid out again on every call, so rows loaded since the last call have view
        // holders.
        View item = list(R.id.readFragment_book_rV).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(textId)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        layOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a category where the screen's own layout shows it, after a swipe of the strip brings it in. */
    private void tapCategory(int position) {
        RecyclerView strip = main.findViewById(R.id.readFragment_type_rV);
        // Scrolling and idling make the strip create a holder for the position, which may lie
        // off-screen before the scroll.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, strip.findViewHolderForAdapterPosition(position).itemView);
    }

    private void tapBook(int position) {
        tap(list(R.id.readFragment_book_rV), position);
    }

    private void waitForBooks(int n) {
        waitFor(n + " books", () -> count(main, R.id.readFragment_book_rV) == n);
    }

    private void search(String keyword) {
        EditText box = main.findViewById(R.id.readFragment_search_et);
        box.setText(keyword);
        // The search is fired through the keyboard's search action, as a user would fire it;
        // idling runs what that action posts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SmartRefreshLayout refreshOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.smartRefreshLayout);
    }

    private static Intent started(Class<?> type) {
        Intent next = nextStarted();
        // Asserting non-null first makes a missing start fail with the class name rather than a
        // null-pointer error on getComponent.
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The popup the last tap on "more" opened, once the favourite state is known. */
    private static View morePopup(BookInfoActivity info) {
        info.findViewById(R.id.bookInfoActivity_more_iv).performClick();
        // The popup is used only once it is showing; its content view is then returned so that the
        // caller can click its entries.
        waitFor("more popup", () -> {
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Logs in again through the login screen, so the app fetches the stored user anew. */
    private static void logInAgainUntilFee(String feeType) {
        LoginActivity login = start(LoginActivity.class);
        ((TextView) login.findViewById(R.id.loginActivity_userName_et)).setText("hongyun");
        ((TextView) login.findViewById(R.id.loginActivity_passWord_et)).setText("hongyun123");
        login.findViewById(R.id.loginActivity_login_tv).performClick();
        // The wait ends only when the stored fee type equals the wanted one, which proves the user
        // was fetched again after the login.
        waitFor("fee type " + feeType, () -> feeType.equals(UserInfoShardPreference.Companion.getInstance().getFeeType()));
    }

    /** DatabaseManager keeps its SQLite connection process-wide: each test starts and leaves it empty. */
    @Before
    public void emptyDatabase() {
        DatabaseManager.Companion.getInstance().deleteAll();
    }

    /**
     * The stand-in and EventBus serve every test of the run: take off the shelf what a test put on, make the
     * user unpaid again and close the main screen (it listens on EventBus).
     */
    @After
    public void cleanUp() {
        // Shelf removal goes through the network call first; the fee reset, the destroy and the
        // second emptying follow, so the next test starts with an unpaid user and no rows.
        takeOffShelf("1601", "1612");
        api.user("1").addProperty("fee_type", "0");
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        emptyDatabase();
    }

    static void takeOffShelf(String... bookIds) {
        for (String bookId : bookIds) {
            // A one-element array lets the observer set the flag from inside the anonymous class.
            boolean[] done = {false};
            RedCloudApis.getInstance().myBookDelte("1", bookId, new Observer<ReadBookType>() {
                public void onSubscribe(Disposable d) {
                }

                public void onNext(ReadBookType t) {
                    // A reply and an error both end the wait, so a book that was never shelved
                    // does not stall cleanup.
                    done[0] = true;
                }

                public void onError(Throwable e) {
                    done[0] = true;
                }

                public void onComplete() {
                }
            });
            waitFor("shelf cleared", () -> done[0]);
        }
    }

    @Test
    public void J34_booksByCategoryWithPaging() {
        ReadFragment read = readTab();
        // Category 0 is shown, has height and is drawn in the main color, which marks it as the
        // selected one.
        View all = ((RecyclerView) main.findViewById(R.id.readFragment_type_rV)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue("全部 shows", all.isShown() && all.getHeight() > 0);
        assertEquals(main.getColor(R.color.main_color), ((TextView) all).getCurrentTextColor());
        assertEquals("长征故事集", row(0, R.id.readBookItem_title_tv));
        assertEquals("红云编写组\t著", row(0, R.id.readBookItem_author_tv));
        SmartRefreshLayout refresh = refreshOf(read);
        // An offline load-more gives the network toast and keeps the 10 rows; online, the next
        // page brings 12, and one more load sets no-more-data with its toast.
        offline(() -> {
            refresh.autoLoadMore();
            waitFor("the failed load-more ends", () -> !refresh.isLoading());
        });
        assertEquals("网络异常", toast());
        assertEquals(10, count(main, R.id.readFragment_book_rV));
        refresh.autoLoadMore();
        waitForBooks(12);
        refresh.autoLoadMore();
        waitFor("end of list", refresh::isNoMoreData);
        assertEquals("数据已全部加载", toast());

        tapCategory(2);
        // Category 2 lists 3 books; category 4 lists 4 periodical issues, which show a publication
        // date where books show the author, and the search hint changes to ask for an issue
        // number.
        waitForBooks(3);
        assertEquals("烽火少年", row(0, R.id.readBookItem_title_tv));

        tapCategory(4);
        waitForBooks(4);
        assertEquals("第1期(收费)", row(0, R.id.readBookItem_title_tv));
        assertEquals("出版日期:2020-01-15", row(0, R.id.readBookItem_author_tv));
        assertEquals("第3期(免费)", row(2, R.id.readBookItem_title_tv));
        assertEquals("输入期刊数", ((EditText) main.findViewById(R.id.readFragment_search_et)).getHint().toString());
    }

    @Test
    public void J35_searchBooks() {
        readTab();
        // A keyword of blanks only is refused with a toast and leaves the 10 rows unchanged.
        search("  ");
        assertEquals("请输入搜索关键字", toast());
        assertEquals(10, count(main, R.id.readFragment_book_rV));

        search("长征");
        waitForBooks(1);
        assertEquals("长征故事集", row(0, R.id.readBookItem_title_tv));
        // A successful search also empties the search box.
        assertEquals("", ((EditText) main.findViewById(R.id.readFragment_search_et)).getText().toString());
    }

    @Test
    public void J36_periodicalIssueBehindItsPaidGate() {
        readTab();
        tapCategory(4);
        waitForBooks(4);

        // The free issue in row 2 opens its page directly with paper id 1703.
        tapBook(2);
        Intent free = started(PaperInfoActivity.class);
        assertEquals("1703", free.getStringExtra("paperId"));
        start(PaperInfoActivity.class, free);

        // The paid issue in row 0 first asks for a login and then, for an unpaid user, shows the
        // fee message and opens the feedback page.
        tapBook(0);
        assertEquals("请先登录", toast());
        started(LoginActivity.class);

        logIn();
        tapBook(0);
        assertEquals(app().getString(R.string.paper_fee), toast());
        assertEquals("http://www.app.example/app/user/feedback", started(FeedBackActivity.class).getStringExtra("url"));

        // Once the user's fee type is 1 and the user has been fetched again, the paid issue opens
        // with paper id 1701 and its article URL.
        api.user("1").addProperty("fee_type", "1");
        logInAgainUntilFee("1");
        tapBook(0);
        Intent paid = started(PaperInfoActivity.class);
        assertEquals("1701", paid.getStringExtra("paperId"));
        assertEquals("http://www.app.example/app/article/paper?pid=1701", paid.getStringExtra("url"));
    }

    @Test
    public void J37_bookPageShelfFavouriteShareCatalogueRead() {
        logIn();
        readTab();
        tapBook(0);
        Intent open = started(BookInfoActivity.class);
        assertEquals("1601", open.getStringExtra("bookId"));
        BookInfoActivity info = start(BookInfoActivity.class, open);
        waitFor("book info", () -> info.getBookBean() != null);

        // Shelving writes the book's row with its title, type, first and last chapter ids, and "0"
        // as the last chapter read; a second tap is refused as a duplicate.
        info.findViewById(R.id.bookInfoActivity_addBookStore_tv).performClick();
        waitFor("added to shelf", () -> "加入书架成功".equals(toast()));
        BookEntity row = DatabaseManager.Companion.getInstance().queryBookInfo("1601");
        assertEquals("长征故事集", row.getTitle());
        assertEquals("0", row.getType());
        assertEquals("160101", row.getFirstbookchapterid());
        assertEquals("160114", row.getLastChapterId());
        assertEquals("0", row.getLastReadBookChapterId());
        info.findViewById(R.id.bookInfoActivity_addBookStore_tv).performClick();
        assertEquals("已加入书架,请勿重复添加", toast());

        // Each favourite tap needs the popup opened again; the first tap adds the favourite and
        // the second removes it.
        morePopup(info).findViewById(R.id.collect_tv).performClick();
        waitFor("favourite added", () -> "收藏成功".equals(toast()));
        morePopup(info).findViewById(R.id.collect_tv).performClick();
        waitFor("favourite removed", () -> "已取消收藏".equals(toast()));

        morePopup(info).findViewById(R.id.share_tv).performClick();
        assertEquals("分享成功了", toast());

        // The page's script bridge is called as the page would call it, and the "catalog" target
        // opens the catalogue for book 1601.
        new BookInfoJsInterface(info).gotopage("catalog", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent catalogue = started(BookCatalogActivity.class);
        assertEquals("1601", catalogue.getStringExtra("bookId"));
        BookCatalogActivity catalog = start(BookCatalogActivity.class, catalogue);
        waitFor("catalogue", () -> count(catalog, R.id.bookCatalogActivity_rV) == 12);
        SmartRefreshLayout more = catalog.findViewById(R.id.smartRefreshLayout);
        // As on the read tab, an offline load-more fails with the toast; online, the catalogue
        // grows from 12 to 14, and row 1 opens chapter 160102.
        offline(() -> {
            more.autoLoadMore();
            waitFor("the failed load-more ends", () -> !more.isLoading());
        });
        assertEquals("网络异常", toast());
        more.autoLoadMore();
        waitFor("page 2", () -> count(catalog, R.id.bookCatalogActivity_rV) == 14);
        tap(catalog.findViewById(R.id.bookCatalogActivity_rV), 1);
        assertEquals("160102", started(EPupReadActivity.class).getStringExtra("firstbookchapterid"));

        // "Start reading" on a shelved book never read opens the reader at the first chapter.
        info.findViewById(R.id.bookInfoActivity_startRead_tv).performClick();
        Intent read = started(EPupReadActivity.class);
        assertEquals("1601", read.getStringExtra("bookId"));
        assertEquals("160101", read.getStringExtra("firstbookchapterid"));
    }

    @Test
    public void J39_readPdfBook() {
        readTab();
        // Book 3 of category 3 is a PDF, so "start reading" opens the PDF reader with the file's
        // path instead of a chapter id.
        tapCategory(3);
        waitForBooks(4);
        tapBook(3);
        BookInfoActivity info = start(BookInfoActivity.class, started(BookInfoActivity.class));
        waitFor("book info", () -> info.getBookBean() != null);
        info.findViewById(R.id.bookInfoActivity_startRead_tv).performClick();
        Intent open = started(PdfReadActivity.class);
        assertEquals("/uploads/books/1612.pdf", open.getStringExtra("firstbookpdfurl"));

        PdfReadActivity pdf = start(PdfReadActivity.class, open);
        assertEquals("中国共产党简史图册", text(pdf, R.id.title_tv));
        View page = ((WebView) pdf.findViewById(R.id.readPdfActivity_webView)).getView();
        int x = app().getResources().getDisplayMetrics().widthPixels / 2;
        int y = app().getResources().getDisplayMetrics().heightPixels / 2;
        // A single up event in the middle of the page makes the title bar visible.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.title_layout).getVisibility());
        pdf.findViewById(R.id.share_iv).performClick();
        assertEquals("分享成功了", toast());
        pdf.findViewById(R.id.back_iv).performClick();
        assertTrue(pdf.isFinishing());
    }

    /** Until the book has loaded: share works (§5.9), shelving asks for a login and then refuses. */
    @Test
    public void bookPageBeforeTheBookLoads() {
        // Book 1699 never finishes loading, yet the share entry still works.
        BookInfoActivity info = start(BookInfoActivity.class,
                new Intent(app(), BookInfoActivity.class).putExtra("bookId", "1699").putExtra("url", ""));
        morePopup(info).findViewById(R.id.share_tv).performClick();
        assertEquals("分享成功了", toast());

        // Shelving without a login opens the login screen; after logging in, the same tap gives
        // the duplicate message instead of shelving.
        info.findViewById(R.id.bookInfoActivity_addBookStore_tv).performClick();
        assertEquals("请先登录", toast());
        started(LoginActivity.class);
        logIn();
        info.findViewById(R.id.bookInfoActivity_addBookStore_tv).performClick();
        assertEquals("已加入书架,请勿重复添加", toast());
    }

    /** The stand-in's book list; its data give at most ten books for one keyword, one page of the search. */
    private JsonArray standInBooks() throws ReflectiveOperationException {
        // Reflection reaches the api field's content and then its books object; the JsonArray
        // returned is the member array itself, so additions to it change the books served.
        Field content = api.getClass().getDeclaredField("content");
        content.setAccessible(true);
        Object data = content.get(api);
        Field books = data.getClass().getDeclaredField("books");
        books.setAccessible(true);
        return ((JsonObject) books.get(data)).getAsJsonArray("books");
    }

    /** Load-more after a search fetches the search's next page (§5.17); a refresh returns to the category. */
    @Test
    public void searchLoadMoreFetchesTheSearchesNextPage() throws Exception {
        // The added book matches the keyword "红" together with the ten existing matches, so the
        // search now has a second page.
        JsonObject extra = new JsonObject();
        extra.addProperty("id", "1613");
        extra.addProperty("tid", "13022");
        extra.addProperty("title", "红旗渠");
        extra.addProperty("author", "李明");
        JsonArray books = standInBooks();
        books.add(extra);
        try {
            ReadFragment read = readTab();
            search("红");
            waitFor("search results", () -> "中国共产党简史图册".equals(row(9, R.id.readBookItem_title_tv)));
            // The blank search is refused and leaves the earlier search in force, so load-more
            // fetches that search's page 2: 11 rows, with the added book in row 10.
            search("");
            SmartRefreshLayout refresh = refreshOf(read);
            refresh.autoLoadMore();
            waitFor("next page", () -> count(main, R.id.readFragment_book_rV) > 10);
            assertEquals(11, count(main, R.id.readFragment_book_rV));
            assertEquals("红旗渠", row(10, R.id.readBookItem_title_tv));
            refresh.autoLoadMore();
            waitFor("end of search", refresh::isNoMoreData);

            // A refresh returns to the category list, and its load-more then reaches 13 rather
            // than the 12 seen in J34 because the added book is listed too.
            refresh.autoRefresh();
            waitFor("category again", () -> "实践论学习辅导".equals(row(9, R.id.readBookItem_title_tv)));
            refresh.autoLoadMore();
            waitForBooks(13);
        } finally {
            // Removing the book in finally restores the shared list even when an assertion fails.
            books.remove(extra);
        }
    }
}
