/*
 * Checks the app's local book database, the login preferences and two API calls, each through the
 * shared singletons rather than a screen. The database tests begin with deleteAll so rows left by
 * other tests cannot change the counts. The API test turns each asynchronous reply into a string
 * through a one-slot array that its waits poll.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;

import red.yancloud.www.db.sharedpreference.UserInfoShardPreference;
import red.yancloud.www.internet.api.RedCloudApis;
import red.yancloud.www.internet.bean.BookEntity;
import red.yancloud.www.internet.bean.BookMarkEntity;
import red.yancloud.www.internet.bean.Login;
import red.yancloud.www.manager.DatabaseManager;

/** The local stores the jobs rest on, and the API reached through the stand-in setting. */
public class DataTest extends AppTest {

    /**
     * Only id and title vary; the other constructor values are fixed and not read by these tests.
     */
    private static BookEntity book(long id, String title) {
        return new BookEntity(id, title, "/t.png", "作者", "0", "", "160101", null, "0", 0);
    }

    @Test
    public void bookshelfRowsAreReplacedCheckedAndDeleted() {
        DatabaseManager db = DatabaseManager.Companion.getInstance();
        db.deleteAll();
        db.insertBookInfo(book(1601, "旧书名"));
        // Inserting the same id again keeps one row with the later title, so insert acts as
        // replace.
        db.insertBookInfo(book(1601, "新书名"));
        assertTrue(db.checkBook("1601"));
        assertEquals("新书名", db.queryBookInfo("1601").getTitle());
        // An unknown id gives false from checkBook and null from queryBookInfo.
        assertFalse(db.checkBook("1602"));
        assertNull(db.queryBookInfo("1602"));
        db.deleteBook("1601");
        assertFalse(db.checkBook("1601"));
    }

    @Test
    public void bookmarksListNewestFirstPerBookAndDeleteAllClearsEverything() {
        DatabaseManager db = DatabaseManager.Companion.getInstance();
        db.deleteAll();
        db.insertBookInfo(book(1601, "书"));
        db.addMaker(new BookMarkEntity(1601L, 160101, 0, "一", 1000L, "第一章"));
        db.addMaker(new BookMarkEntity(1601L, 160102, 50, "二", 3000L, "第二章"));
        // This mark belongs to book 1602, so the query for 1601 gets 2; they come newest first by
        // the time value, 3000 before 1000, so 第二章 leads.
        db.addMaker(new BookMarkEntity(1602L, 160201, 0, "三", 2000L, "第一章"));
        List<BookMarkEntity> marks = db.queryBookMarkList("1601");
        assertEquals(2, marks.size());
        assertEquals("第二章", marks.get(0).getChapterName());
        // deleteAll clears bookmarks and books alike.
        db.deleteAll();
        assertTrue(db.queryBookMarkList("1601").isEmpty());
        assertFalse(db.checkBook("1601"));
    }

    @Test
    public void loginStateIsSavedAndCleared() {
        UserInfoShardPreference prefs = UserInfoShardPreference.Companion.getInstance();
        Login.DataBean user = new Login.DataBean();
        user.setId("7");
        user.setUsername("hongyun");
        user.setFee_type("0");
        prefs.saveUserInfo(user);
        assertTrue(prefs.isLogin());
        assertEquals("7", prefs.getUid());
        prefs.clearUserInfo();
        assertFalse(prefs.isLogin());
        // After clearing, getUid gives "0" rather than null or an empty string.
        assertEquals("0", prefs.getUid());
    }

    @Test
    public void apiCallsReachTheStandInThroughTheSetting() {
        // A one-element array lets the anonymous observer write the reply the lambda waits read;
        // null means no reply yet.
        String[] body = new String[1];
        RedCloudApis apis = RedCloudApis.getInstance();
        apis.register("datatest", "pw123456", "", "1234", answer(body));
        waitFor("register", () -> body[0] != null);
        assertEquals("0000", JSONObject.parseObject(body[0]).getString("code"));
        // Reset so the login wait cannot pass on the register reply.
        body[0] = null;
        apis.login("datatest", "pw123456", answer(body));
        waitFor("login", () -> body[0] != null);
        JSONObject reply = JSONObject.parseObject(body[0]);
        assertEquals("0000", reply.getString("code"));
        assertEquals("datatest", reply.getJSONObject("data").getString("username"));
    }

    private static Observer<ResponseBody> answer(String[] into) {
        return new Observer<ResponseBody>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(ResponseBody t) {
                try {
                    // bytes() reads the whole body; on an IOException the exception text goes into
                    // the slot so the wait still ends and the JSON check then fails.
                    into[0] = new String(t.bytes());
                } catch (IOException e) {
                    into[0] = e.toString();
                }
            }
            // An error also fills the slot, ending the wait instead of timing out.
            @Override public void onError(Throwable e) { into[0] = e.toString(); }
            @Override public void onComplete() { }
        };
    }
}
