/*
 * Robolectric tests of the pages behind the 我的 tab: favourites, bookshelf, feedback with its file
 * picker and permission dialog, and friendly links, plus screens the tests start by themselves.
 * Most list tests register their own account through newUser, so favourites and shelves kept on
 * the server do not mix between tests. They then seed data through the api (favourite) or through
 * the book page (shelve) before opening the list. Lists are checked through row counts, row texts
 * and the intents their taps start. Network failure is checked by running refresh or load-more
 * inside offline, then expecting the 网络异常 toast with the rows unchanged. The call helper makes the
 * app's Observer-based api calls blocking by waiting for onComplete or onError.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static red.yancloud.www.RepositoryTest.opened;
import static red.yancloud.www.RepositoryTest.row;
import static red.yancloud.www.RepositoryTest.texts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import red.yancloud.www.db.sharedpreference.UserInfoShardPreference;
import red.yancloud.www.internet.api.RedCloudApis;
import red.yancloud.www.manager.DatabaseManager;
import red.yancloud.www.ui.activity.BookInfoActivity;
import red.yancloud.www.ui.activity.FeedBackActivity;
import red.yancloud.www.ui.activity.FriendlyLinkActivity;
import red.yancloud.www.ui.activity.LoginActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.MyBookshelfActivity;
import red.yancloud.www.ui.activity.MyCollectActivity;
import red.yancloud.www.ui.activity.NewsInfoActivity;
import red.yancloud.www.ui.activity.PaperInfoActivity;
import red.yancloud.www.ui.activity.ReadCatalogActivity;
import red.yancloud.www.ui.activity.SearchActivity;
import red.yancloud.www.ui.activity.SplashActivity;
import red.yancloud.www.ui.activity.SubjectNewsListActivity;
import red.yancloud.www.ui.activity.SuggestFeedbackActivity;
import red.yancloud.www.ui.activity.VideoInfoActivity;
import red.yancloud.www.ui.dialog.PermissionObtainDialog;
import red.yancloud.www.util.AppUtils;

/** J41-J43, J45 (我的: favourites, bookshelf, feedback, links) and J46 (the screens no code starts). */
public class MineTest extends AppTest {

    @Test
    public void J41_myFavourites() {
        // Before any login, the favourites entry only toasts and sends the user to LoginActivity;
        // opened hands back the intent started for the given activity.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mineFragment_myCollect_rl).performClick();
        assertEquals("请先登录", toast());
        opened(LoginActivity.class);

        // Eleven favourites are added: one each of subjectnews, veteranshome and business, five
        // zhiku (1304 to 1308), then paper, media and book, so page 1 holds 10 rows and page 2
        // holds 1.
        String uid = newUser("mine41");
        favourite(uid, "subjectnews", "101");
        favourite(uid, "veteranshome", "601");
        favourite(uid, "business", "301");
        for (int id = 1304; id <= 1308; id++) {
            favourite(uid, "zhiku", String.valueOf(id));
        }
        favourite(uid, "paper", "1701");
        favourite(uid, "media", "1101");
        favourite(uid, "book", "1601");
        main.findViewById(R.id.mineFragment_myCollect_rl).performClick();
        // The click only started an intent; start builds the activity from that intent.
        MyCollectActivity collect = start(MyCollectActivity.class, opened(MyCollectActivity.class));
        assertEquals("我的收藏", text(collect, R.id.title_tv));
        waitFor("page 1", () -> count(collect, R.id.myCollectActivity_rV) == 10);
        SmartRefreshLayout refresh = collect.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        waitFor("page 2", () -> count(collect, R.id.myCollectActivity_rV) == 11);
        // Waiting for the first load-more to end makes the next autoLoadMore a fresh request,
        // which finds no more data.
        waitFor("load-more", () -> !refresh.isLoading());
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据已全部加载", toast());
        assertTrue(refresh.isNoMoreData());
        // offline runs the block with the network failing; the refresh must end with the 网络异常
        // toast and keep all 11 rows.
        offline(() -> {
            refresh.autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh.isRefreshing());
        });
        assertEquals("网络异常", toast());
        assertEquals(11, count(collect, R.id.myCollectActivity_rV));

        // Rows come newest first: book at 0, media at 1, paper at 2, zhiku 1308 down to 1304 at 3
        // to 7, then business, veteranshome and subjectnews at 8, 9 and 10.
        RecyclerView list = layOut(collect.findViewById(R.id.myCollectActivity_rV));
        assertTrue(texts(row(list, 0)).contains("长征故事集"));
        row(list, 0).performClick();
        assertEquals("1601", opened(BookInfoActivity.class).getStringExtra("bookId"));
        row(list, 1).performClick();
        assertEquals("1101", opened(VideoInfoActivity.class).getStringExtra("id"));
        row(list, 2).performClick();
        assertEquals("1701", opened(PaperInfoActivity.class).getStringExtra("paperId"));
        String[] asNews = {"301", "601", "101"}; // business, veteranshome, subjectnews open as news rows do
        // Rows 8, 9 and 10 pair with asNews in order, and each opens NewsInfoActivity on the
        // News/index url carrying its id.
        for (int i = 0; i < 3; i++) {
            row(list, 8 + i).performClick();
            assertEquals("http://www.portal.example/webapp/News/index?id=" + asNews[i], opened(NewsInfoActivity.class).getStringExtra("url"));
        }

        // Deleting row 0, the book, leaves 10 rows, and media moves up to row 0.
        row(list, 0).findViewById(R.id.collectItem_delete_iv).performClick();
        waitFor("delete", () -> count(collect, R.id.myCollectActivity_rV) == 10);
        assertEquals("删除成功", toast());
        assertFalse(texts(row(list, 0)).contains("长征故事集"));

        // The entry page unfavourites the entry; leaving it (MessageEvent 2) reloads page 1 of the list.
        row(list, 2).performClick();
        // After that delete, row 2 is zhiku 1308, which opens on the News/entry url rather than
        // News/index.
        Intent entry = opened(NewsInfoActivity.class);
        assertEquals("http://www.portal.example/webapp/News/entry/?id=1308", entry.getStringExtra("url"));
        // launch returns a controller, so the page can be taken through pause, stop and destroy
        // like a real exit.
        ActivityController<NewsInfoActivity> news = launch(NewsInfoActivity.class, entry);
        news.get().findViewById(R.id.newInfoActivity_more_iv).performClick();
        // The menu popup is waited for because it shows only after the page knows the entry's
        // favourite state.
        waitFor("favourite state", () -> shadowOf(app()).getLatestPopupWindow() != null);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.collect_tv).performClick();
        waitFor("unfavourite", () -> "已取消收藏".equals(toast()));
        // Destroying the page is what starts the list reload; 10 rows minus the unfavourited entry
        // leaves 9.
        news.pause().stop().destroy();
        waitFor("reload", () -> count(collect, R.id.myCollectActivity_rV) == 9);
        // The list is laid out again because its rows changed after the reload.
        assertFalse(texts(row(layOut(list), 2)).contains("彭湃"));
    }

    @Test
    public void J42_myBookshelf() {
        MainActivity main = start(MainActivity.class);
        newUser("mine42");
        // Shelving through the book page also writes the local DB, which checkBook confirms.
        shelve("1601");
        shelve("1606");
        assertTrue(DatabaseManager.Companion.getInstance().checkBook("1601"));

        main.findViewById(R.id.mineFragment_myBookshelf_rl).performClick();
        MyBookshelfActivity shelf = start(MyBookshelfActivity.class, opened(MyBookshelfActivity.class));
        waitFor("shelf", () -> count(shelf, R.id.myBookshelfActivity_rV) == 2);
        RecyclerView list = layOut(shelf.findViewById(R.id.myBookshelfActivity_rV));
        // Newest first, so row 0 is 1606 and row 1 is 1601; first also serves as the assert
        // message, so a failure prints the row text.
        String first = texts(row(list, 0));
        assertTrue(first, first.contains("烽火少年") && first.contains("李明  著") && first.contains("读到 0%"));
        row(list, 1).performClick();
        Intent book = opened(BookInfoActivity.class);
        assertEquals("1601", book.getStringExtra("bookId"));
        assertEquals("http://www.library.example/readerapp/article/?bid=1601", book.getStringExtra("url"));

        // Removing row 1 deletes book 1601 from the local DB and leaves 1606 there.
        row(list, 1).findViewById(R.id.bookshelfItem_delete_iv).performClick();
        waitFor("remove", () -> count(shelf, R.id.myBookshelfActivity_rV) == 1);
        assertEquals("删除成功", toast());
        assertFalse(DatabaseManager.Companion.getInstance().checkBook("1601"));
        assertTrue(DatabaseManager.Companion.getInstance().checkBook("1606"));
        SmartRefreshLayout refresh = shelf.findViewById(R.id.smartRefreshLayout);
        // A fresh refresh still shows 1 row, so the server dropped 1601 as well.
        refresh.autoRefresh();
        waitFor("refresh", () -> !refresh.isRefreshing());
        assertEquals(1, count(shelf, R.id.myBookshelfActivity_rV));
        offline(() -> {
            refresh.autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh.isRefreshing());
        });
        assertEquals("网络异常", toast());
        // After the failed refresh the list layout stays visible and is not swapped for the error
        // view.
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // With one book left, load-more finds nothing more and marks the list as fully loaded.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据已全部加载", toast());
        assertTrue(refresh.isNoMoreData());
    }

    /** No favourites show the empty view; deleting one already removed elsewhere toasts the server's msg and keeps the row. */
    @Test
    public void myFavouritesEmptyViewAndStaleDelete() {
        String uid = newUser("mine41b");
        // A new user has no favourites, so the error view shows and the refresh layout hides.
        MyCollectActivity empty = start(MyCollectActivity.class);
        waitFor("empty view", () -> empty.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.smartRefreshLayout).getVisibility());

        favourite(uid, "zhiku", "1301");
        MyCollectActivity collect = start(MyCollectActivity.class);
        waitFor("list", () -> count(collect, R.id.myCollectActivity_rV) == 1);
        // The first row's id as the list holds it, which myCollectDelete takes.
        String id = collect.mRecyclerAdapter.getMData().get(0).getId();
        // Deleting the favourite through the api, outside the screen, makes the later tap on the
        // row stale.
        MineTest.<ResponseBody>call(o -> RedCloudApis.getInstance().myCollectDelete(uid, id, o));
        row(layOut(collect.findViewById(R.id.myCollectActivity_rV)), 0).findViewById(R.id.collectItem_delete_iv).performClick();
        // The server's reply msg is toasted, and the row stays because the delete did not succeed.
        waitFor("reply", () -> "收藏不存在".equals(toast()));
        assertEquals(1, count(collect, R.id.myCollectActivity_rV));
    }

    /** An entry unfavourited on a second page of it empties the list; favouriting it again on the first brings the list back. */
    @Test
    public void myFavouritesComeBackAfterTheEmptyView() {
        favourite(newUser("mine41c"), "zhiku", "1301");
        MyCollectActivity collect = start(MyCollectActivity.class);
        waitFor("list", () -> count(collect, R.id.myCollectActivity_rV) == 1);
        row(layOut(collect.findViewById(R.id.myCollectActivity_rV)), 0).performClick();
        // The first entry page is the one opened from the list row.
        ActivityController<NewsInfoActivity> first = launch(NewsInfoActivity.class, opened(NewsInfoActivity.class));
        // Calling the page's gotourl bridge method opens a second NewsInfoActivity for the same
        // entry, 1301 in zhiku.
        HomeTest.call(HomeTest.bridge(first.get().findViewById(R.id.webViewActivity_webView), "demo"),
                "gotourl", "/App/News/entry/?id=1301", "zhiku", "1301");
        ActivityController<NewsInfoActivity> second = launch(NewsInfoActivity.class, opened(NewsInfoActivity.class));
        // Unfavouriting on the second page and closing it reloads the list, which now has no rows
        // and shows the error view.
        toggleFavourite(second.get(), "已取消收藏");
        second.pause().stop().destroy();
        waitFor("empty view", () -> collect.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        // Toggling on the first page favourites the entry again, and closing that page reloads the
        // list, which must leave the error view.
        toggleFavourite(first.get(), "收藏成功");
        first.pause().stop().destroy();
        waitFor("list", () -> collect.findViewById(R.id.smartRefreshLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, collect.findViewById(R.id.errorView).getVisibility());
        assertEquals(1, count(collect, R.id.myCollectActivity_rV));
    }

    /** Two rows deleted one right after the other (the first reply not yet shown) are the two taken off. */
    @Test
    public void quickDeletesTakeOffTheRowsTapped() {
        String uid = newUser("mine42b");
        for (int id = 1301; id <= 1303; id++) {
            favourite(uid, "zhiku", String.valueOf(id));
        }
        MyCollectActivity collect = start(MyCollectActivity.class);
        waitFor("list", () -> count(collect, R.id.myCollectActivity_rV) == 3);
        // Row 2's id is the one that must survive both deletes.
        String kept = collect.mRecyclerAdapter.getMData().get(2).getId();
        RecyclerView list = layOut(collect.findViewById(R.id.myCollectActivity_rV));
        // The second tap lands while the first delete's reply is still queued; the test expects
        // rows 0 and 1 gone, not a row shifted into a stale position.
        quickly(row(list, 0).findViewById(R.id.collectItem_delete_iv), row(list, 1).findViewById(R.id.collectItem_delete_iv));
        waitFor("deletes", () -> count(collect, R.id.myCollectActivity_rV) == 1);
        assertEquals(kept, collect.mRecyclerAdapter.getMData().get(0).getId());

        for (String book : new String[]{"1601", "1602", "1603"}) {
            shelve(book);
        }
        MyBookshelfActivity shelf = start(MyBookshelfActivity.class);
        waitFor("shelf", () -> count(shelf, R.id.myBookshelfActivity_rV) == 3);
        // Row 2's book id is the book left after both removals, and it must stay in the local DB
        // too.
        String left = shelf.mAdapter.getData().get(2).getBookid();
        RecyclerView books = layOut(shelf.findViewById(R.id.myBookshelfActivity_rV));
        quickly(row(books, 0).findViewById(R.id.bookshelfItem_delete_iv), row(books, 1).findViewById(R.id.bookshelfItem_delete_iv));
        waitFor("removes", () -> count(shelf, R.id.myBookshelfActivity_rV) == 1);
        assertEquals(left, shelf.mAdapter.getData().get(0).getBookid());
        assertTrue(DatabaseManager.Companion.getInstance().checkBook(left));
    }

    @Test
    public void J43_feedbackPage() {
        // With the permissions granted before start, the page asks nothing and shows no
        // PermissionObtainDialog.
        grantPermissions();
        logIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mineFragment_feedback_rl).performClick();
        Intent intent = opened(FeedBackActivity.class);
        assertEquals("http://www.sample-site.example/app/user/feedback", intent.getStringExtra("url"));
        FeedBackActivity feedback = start(FeedBackActivity.class, intent);
        WebView web = feedback.findViewById(R.id.feedBackActivity_webView);
        // The cast of getView() to android.webkit.WebView lets Robolectric's shadow report the
        // last loaded url.
        assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        assertFalse("granted permissions need no dialog", ShadowDialog.getLatestDialog() instanceof PermissionObtainDialog);

        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // onShowFileChooser is called as the page's file input would call it; the app must start a
        // chooser that wraps ImageChooser's GET_CONTENT intent.
        web.getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) chosen::set, new ImageChooser());
        ShadowActivity.IntentForResult chooser = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the picked uri back, and the callback receives an array whose first
        // element is that uri.
        shadowOf(feedback).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen.get()[0]);
        // A picker that answers OK with no single uri (one that fills only clip data) chooses nothing.
        web.getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) chosen::set, new ImageChooser());
        chooser = shadowOf(feedback).getNextStartedActivityForResult();
        // An OK result carrying an empty intent makes the callback receive null.
        shadowOf(feedback).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertNull(chosen.get());
    }

    /** A denied permission shows PermissionObtainDialog; 去授权 asks for the permissions again. */
    @Test
    public void feedbackAsksAgainForDeniedPermissions() {
        FeedBackActivity feedback = start(FeedBackActivity.class,
                new Intent(app(), FeedBackActivity.class).putExtra("url", "http://www.app.example/app/user/feedback"));
        // Started without grants, the page asks for camera and storage read, in this order.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertEquals(java.util.Arrays.asList(asked),
                java.util.Arrays.asList(shadowOf(feedback).getLastRequestedPermission().requestedPermissions));
        ShadowActivity.PermissionsRequest first = shadowOf(feedback).getLastRequestedPermission();
        // answer replies to the latest request; with the permissions left ungranted, the page
        // shows PermissionObtainDialog.
        answer(feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionObtainDialog);
        assertTrue(dialog.isShowing());
        // The dialog's confirm closes it and asks again, which records a new request object.
        dialog.findViewById(R.id.permissionObtainDialog_sure_tv).performClick();
        assertFalse(dialog.isShowing());
        assertNotSame("asked again", first, shadowOf(feedback).getLastRequestedPermission());
        // Once granted, the reply shows no new dialog, so the latest dialog is still the first
        // one.
        shadowOf(app()).grantPermissions(asked);
        answer(feedback);
        assertSame("no dialog once granted", dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void J45_friendlyLinks() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mineFragment_friendly_rl).performClick();
        FriendlyLinkActivity links = start(FriendlyLinkActivity.class, opened(FriendlyLinkActivity.class));
        // The page lists four links, and the second one, row 1, is the one tapped below.
        waitFor("links", () -> count(links, R.id.friendlyLinkActivity_rV) == 4);
        RecyclerView list = layOut(links.findViewById(R.id.friendlyLinkActivity_rV));
        assertTrue(texts(row(list, 1)).contains("红云知库"));
        row(list, 1).performClick();
        // A link row starts an ACTION_VIEW intent on its url instead of an in-app page.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.app-host.example/App/Index/zhiku", view.getDataString());
        SmartRefreshLayout refresh = links.findViewById(R.id.smartRefreshLayout);
        // A failed refresh toasts 网络异常 and keeps the 4 links already shown.
        offline(() -> {
            refresh.autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh.isRefreshing());
        });
        assertEquals("网络异常", toast());
        assertEquals(4, count(links, R.id.friendlyLinkActivity_rV));
    }

    @Test
    public void J46_splashScreen() {
        SplashActivity splash = start(SplashActivity.class);
        // Tapping the splash clears the show-lead flag for this version code, then opens
        // MainActivity and finishes itself.
        splash.findViewById(R.id.splash).performClick();
        assertFalse(UserInfoShardPreference.Companion.getInstance().getISShowLead(AppUtils.getAppVersionCode()));
        opened(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void J46_subjectNewsList() {
        SubjectNewsListActivity news = start(SubjectNewsListActivity.class);
        waitFor("news", () -> count(news, R.id.subjectNewsActivity_rV) == 10);
        // ContentSectionsBase.loadMore run offline toasts 网络异常 and keeps the 10 rows of page 1.
        offline(() -> ContentSectionsBase.loadMore(news));
        assertEquals("网络异常", toast());
        assertEquals(10, count(news, R.id.subjectNewsActivity_rV));
        RecyclerView tabs = layOut(news.findViewById(R.id.subjectNewsActivity_type_rV));
        // Four type tabs; the last one's list has 3 rows, and a row there opens NewsInfoActivity
        // with model subjectnews.
        assertEquals(4, tabs.getAdapter().getItemCount());
        assertTrue(texts(row(tabs, 3)).contains("红云业务"));
        row(tabs, 3).performClick();
        waitFor("红云业务", () -> count(news, R.id.subjectNewsActivity_rV) == 3);
        row(layOut(news.findViewById(R.id.subjectNewsActivity_rV)), 0).performClick();
        Intent article = opened(NewsInfoActivity.class);
        assertEquals("subjectnews", article.getStringExtra("model"));
        assertTrue(article.getStringExtra("url").startsWith("http://www.newsportal.example/app/News/index?id="));
    }

    @Test
    public void J46_paintingSearchList() {
        SearchActivity search = start(SearchActivity.class);
        waitFor("paintings", () -> count(search, R.id.searchActivity_rV) == 10);
        offline(() -> ContentSectionsBase.loadMore(search));
        assertEquals("网络异常", toast());
        assertEquals(10, count(search, R.id.searchActivity_rV));
        RecyclerView list = layOut(search.findViewById(R.id.searchActivity_rV));
        assertTrue(texts(row(list, 0)).contains("宝塔山下"));
        row(list, 0).performClick();
        // A painting row starts no activity.
        assertNull(nextStarted());
    }

    @Test
    public void J46_suggestFeedbackPage() {
        String url = "http://www.sample-site.example/app/user/suggest";
        SuggestFeedbackActivity page = start(SuggestFeedbackActivity.class,
                new Intent(app(), SuggestFeedbackActivity.class).putExtra("url", url));
        WebView web = page.findViewById(R.id.webViewActivity_webView);
        // The url extra is what the page's WebView loads.
        assertEquals(url, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void J46_readCatalogWindow() {
        ActivityController<ReadCatalogActivity> catalog = launch(ReadCatalogActivity.class,
                new Intent(app(), ReadCatalogActivity.class));
        // windowFocusChanged(true) is sent first; the window then spans 80% of the screen width,
        // for example (int)(1080 * 0.8) = 864 px, at full height and pinned left.
        catalog.windowFocusChanged(true);
        WindowManager.LayoutParams params = catalog.get().getWindow().getAttributes();
        DisplayMetrics screen = catalog.get().getResources().getDisplayMetrics();
        assertEquals((int) (screen.widthPixels * 0.8), params.width);
        assertEquals(screen.heightPixels, params.height);
        assertEquals(Gravity.LEFT, params.gravity);
    }

    // ---- helpers ----

    /** Registers an account for this run only and logs in with it through the login screen; returns its uid. */
    private static String newUser(String name) {
        // The password is pass followed by the name, and registering must finish before logIn so
        // the account exists.
        MineTest.<ResponseBody>call(o -> RedCloudApis.getInstance().register(name, "pass" + name, name + "@example.com", "6666", o));
        logIn(name, "pass" + name);
        // The uid is read from preferences, which the login just filled.
        return UserInfoShardPreference.Companion.getInstance().getUid();
    }

    /** A favourite the user made elsewhere in the app (as the article, video and book pages add one). */
    private static void favourite(String uid, String model, String id) {
        // The second argument to addFavorite is passed empty.
        MineTest.<ResponseBody>call(o -> RedCloudApis.getInstance().addFavorite(uid, "", id, model, o));
    }

    /** Puts a book on the shelf from its book page, as a user does. */
    private static void shelve(String bookId) {
        BookInfoActivity book = start(BookInfoActivity.class, new Intent(app(), BookInfoActivity.class)
                .putExtra("bookId", bookId).putExtra("url", "http://www.portal.example/webapp/article/?bid=" + bookId));
        // A non-null book bean means the page has loaded, so the add button acts on a known book.
        waitFor("book info", () -> book.getBookBean() != null);
        // Toasts are reset so a 加入书架成功 left over from an earlier shelve cannot end this wait.
        ShadowToast.reset();
        book.findViewById(R.id.bookInfoActivity_addBookStore_tv).performClick();
        waitFor("on the shelf", () -> "加入书架成功".equals(toast()));
    }

    /** Opens the page's menu and taps its favourite item; waits for the toast it ends with. */
    private static void toggleFavourite(NewsInfoActivity news, String toast) {
        ArticleTest.openMenu(news).findViewById(R.id.collect_tv).performClick();
        waitFor(toast, () -> toast.equals(toast()));
    }

    /** Taps the first view, then the second as soon as the first tap's reply has come, before the app has shown it. */
    private static void quickly(View first, View second) {
        // Idling first keeps work from earlier steps from being taken for the first tap's reply.
        shadowOf(Looper.getMainLooper()).idle();
        first.performClick();
        long end = System.currentTimeMillis() + 15000;
        // While the looper stays idle nothing has been posted yet, so the loop parks 5 ms at a
        // time, for at most 15 s, until the reply's post is queued; that post is left unrun.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            java.util.concurrent.locks.LockSupport.parkNanos(5_000_000);
        }
        // The second click runs before the first reply is handled.
        second.performClick();
    }

    /**
     * Sends one api request with an observer that ignores results; either onComplete or onError
     * ends the wait, and nothing checks which one came.
     */
    private static <T> void call(Consumer<Observer<T>> request) {
        AtomicBoolean done = new AtomicBoolean();
        request.accept(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
            }

            @Override
            public void onError(Throwable e) {
                done.set(true);
            }

            @Override
            public void onComplete() {
                done.set(true);
            }
        });
        waitFor("answer", done::get);
    }

    /** What the page's <input type="file" accept="image/*"> asks the host for. */
    private static class ImageChooser extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            // Single-file open mode with capture off, as a plain image input asks for.
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // createIntent is what the app wraps in its chooser, so the test finds this action and
            // type in the started intent.
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
    }
}
