/*
 * Robolectric tests that drive the app's main screen against the test server prepared by AppTest.
 * They cover the update check on start, the profile refresh for a logged-in user, tab switching
 * with the double-back exit, and logout from the 我的 tab. Each test starts MainActivity through the
 * shared start helper. It then either idles the main looper or waits on a condition for answers
 * that arrive later. Tests that change server data, such as the version build or a user's
 * fee_type, put it back in a finally block so later tests read the first values.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import red.yancloud.www.db.sharedpreference.UserInfoShardPreference;
import red.yancloud.www.internet.bean.BookEntity;
import red.yancloud.www.internet.bean.BookMarkEntity;
import red.yancloud.www.manager.DatabaseManager;
import red.yancloud.www.ui.activity.BookInfoActivity;
import red.yancloud.www.ui.activity.LoginActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.dialog.UpdataVersionDialog;

/** J02-J04 and J11: what the main screen does on start, its tabs, back, and logging out from 我的. */
public class MainScreenTest extends AppTest {

    /**
     * The shared user preference store; each flow reads it afterwards to see what the app saved or
     * cleared, and other test classes in the package can call it too.
     */
    static UserInfoShardPreference prefs() {
        return UserInfoShardPreference.Companion.getInstance();
    }

    /** Starts the main screen and opens the 我的 tab, as a user taps it. */
    static MainActivity openMine() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mainActivity_menu_mine).performClick();
        // Idling runs the work the tab click queued, so the 我的 fragment's views hold their data
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void J02_noUpdateDialogWhenServerHasNoNewerBuild() {
        // The app's calls run in the calling thread here, so every answer is in once the main looper is idle.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            start(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset sits in finally so the trampoline handlers cannot stay installed for later
            // tests, even when start throws.
            RxJavaPlugins.reset();
        }
        // updateDialog scans every dialog shown so far in this test, so null means no
        // UpdataVersionDialog appeared at any point.
        assertNull(updateDialog());
    }

    /**
     * Returns the first shown dialog that is an UpdataVersionDialog, or null when none was shown.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdataVersionDialog) {
                return dialog;
            }
        }
        return null;
    }

    /** When the server holds a newer build, the update dialog shows and its confirm opens the download address. */
    @Test
    public void updateDialogWhenServerHoldsANewerBuild() {
        // Walks the fake api's content object down to the version object the update check reads;
        // build 2 is what this test serves as the newer build, and 1 is put back afterwards.
        com.google.gson.JsonObject version = (com.google.gson.JsonObject) field(field(api, "content"), "version");
        version.addProperty("build", 2);
        try {
            start(MainActivity.class);
            waitFor("update dialog", () -> updateDialog() != null);
        } finally {
            // In finally, so the server returns to build 1 even when the dialog never shows and
            // the wait fails.
            version.addProperty("build", 1);
        }
        // The dialog's confirm must start an ACTION_VIEW intent whose data is the version's upurl.
        updateDialog().findViewById(R.id.updataVersionDialog_sure_tv).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(version.get("upurl").getAsString(), download.getDataString());
    }

    @Test
    public void J03_profileRefreshedOnMainStartWhenLoggedIn() {
        logIn();
        // logIn stored fee_type 0 from the server's user 1; setting it to 1 on the server lets the
        // wait see that MainActivity fetched the profile again on start.
        assertEquals("0", prefs().getFeeType());
        api.user("1").addProperty("fee_type", "1");
        try {
            start(MainActivity.class);
            waitFor("profile refresh", () -> "1".equals(prefs().getFeeType()));
        } finally {
            // Put back so other tests that log in as user 1 still read fee_type 0.
            api.user("1").addProperty("fee_type", "0");
        }
        assertTrue(prefs().isLogin());
    }

    @Test
    public void J04_switchTabsAndPressBackTwiceToLeave() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.mainActivity_vP);
        int[] tabs = {R.id.mainActivity_menu_home, R.id.mainActivity_menu_sort, R.id.mainActivity_menu_repository,
                R.id.mainActivity_menu_read, R.id.mainActivity_menu_mine};
        // Tabs are clicked from last to first, so each click moves the pager off the tab before
        // it; a tab's index in tabs equals its pager page, for example 我的 is 4.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, main.findViewById(tabs[j]).isSelected());
                ViewGroup tab = main.findViewById(tabs[j]);
                // The label is the tab group's last child; only the selected tab's label takes
                // main_color.
                TextView label = (TextView) tab.getChildAt(tab.getChildCount() - 1);
                assertEquals("the selected tab shows", i == j, label.getCurrentTextColor() == main.getColor(R.color.main_color));
            }
            // The repository tab, index 2, shows its big icon and hides the small one only while
            // it is selected.
            assertEquals(i == 2, main.findViewById(R.id.mainActivity_menu_repository_big_iv).getVisibility() == View.VISIBLE);
            assertEquals(i == 2, main.findViewById(R.id.mainActivity_menu_repository_small_iv).getVisibility() == View.GONE);
        }
        // Back pressed the first time, more than 2 s after any earlier press, only warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // onKeyDown is called directly; this first press must only show the warning toast and keep
        // the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // The second press comes at once, inside the 2 s window, so the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void J11_logOutFromMine() {
        logIn();
        // A book on the shelf is kept in the local DB too.
        BookInfoActivity book = start(BookInfoActivity.class, new Intent(app(), BookInfoActivity.class)
                .putExtra("bookId", "1601").putExtra("url", "https://www.portal-app.example/Yancloudapp/article/?bid=1601"));
        // The wait ends once bookcaseState is no longer -1, that is once the book info has loaded
        // and the add button acts on it.
        waitFor("book info", () -> !"-1".equals(String.valueOf(field(book, "bookcaseState"))));
        book.findViewById(R.id.bookInfoActivity_addBookStore_tv).performClick();
        // checkBook reads the local DB, so this proves the shelf add wrote a row there before the
        // logout.
        waitFor("book shelved", () -> DatabaseManager.Companion.getInstance().checkBook("1601"));

        MainActivity main = openMine();
        // hongyun is the user name that logIn leaves behind.
        assertEquals("hongyun", text(main, R.id.mineFragment_userName_tv));
        main.findViewById(R.id.mineFragment_exit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After logout the header shows the login prompt, the exit entry hides, and the shelved
        // book leaves the local DB.
        assertEquals("登录/注册", text(main, R.id.mineFragment_userName_tv));
        assertEquals(View.GONE, main.findViewById(R.id.mineFragment_exit_tv).getVisibility());
        assertFalse(prefs().isLogin());
        assertFalse(DatabaseManager.Companion.getInstance().checkBook("1601"));
    }

    /** Logout removes every user key (the typed password too) and both local tables; logged out, exit is a login gate. */
    @Test
    public void logoutClearsUserKeysAndLocalDb_exitWhileLoggedOutAsksToLogIn() {
        logIn();
        // getEditPwd holds the password typed at login, which the logout must clear as well.
        assertEquals("hongyun123", prefs().getEditPwd());
        DatabaseManager db = DatabaseManager.Companion.getInstance();
        // The rows go straight into the DB so both the book table and the bookmark table hold data
        // for book 1602 before logout.
        db.insertBookInfo(new BookEntity(1602L, "书", "", "作者", "0", "", "160201", "160214", "0", 0));
        db.addMaker(new BookMarkEntity(1602L, 160201, 0, "摘要", 1L, "第一章"));
        MainActivity main = openMine();
        main.findViewById(R.id.mineFragment_exit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs().isLogin());
        // uid goes back to 0, while each text key goes back to the empty string.
        assertEquals("0", prefs().getUid());
        assertEquals("", prefs().getUserName());
        assertEquals("", prefs().getName());
        assertEquals("", prefs().getFeeType());
        assertEquals("", prefs().getEditPwd());
        assertFalse(db.checkBook("1602"));
        assertTrue(db.queryBookMarkList("1602").isEmpty());

        // Exit tapped again while logged out toasts a login request and opens LoginActivity
        // instead of logging out.
        main.findViewById(R.id.mineFragment_exit_tv).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
