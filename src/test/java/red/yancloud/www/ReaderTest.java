/*
 * Robolectric tests drive the chapter reader for book 1601 through its page, its tap menu, its
 * settings dialogs and its drawer, and check both the screen and what lands in the shared read
 * settings and the local database. The helpers build on one another. openReader launches the
 * reader and waits for chapter text. openMenu taps the page and returns the newest dialog. click,
 * addBookmark and bookmarkTab act through that dialog, and each click idles the main looper so
 * that posted work has run before the next assertion. Settings and database are reset around every
 * test, and the book is taken off the shelf afterwards, because all three outlive a single test.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import red.yancloud.www.db.sharedpreference.ReadSettingShardPreference;
import red.yancloud.www.internet.bean.BookMarkEntity;
import red.yancloud.www.manager.DatabaseManager;
import red.yancloud.www.ui.activity.BookInfoActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.read.EPupReadActivity;
import red.yancloud.www.ui.read.ReadSettingActivity;

/** J38, J40: the chapter reader, its menus and settings, its drawer (catalogue and bookmarks). */
public class ReaderTest extends AppTest {

    /**
     * Opening words of chapters one to three; a test knows which chapter the page shows by finding
     * these in its text view.
     */
    private static final String CHAPTER_1 = "一九三四年十月";
    private static final String CHAPTER_2 = "湘江两岸";
    private static final String CHAPTER_3 = "红军改变行军方向";

    /**
     * Wall-clock time of the last menu tap in this test instance; it starts at zero, so the first
     * openMenu never waits (now − 0 is far above 1000).
     */
    private long lastTap;

    private static ReadSettingShardPreference settings() {
        return ReadSettingShardPreference.Companion.getInstance();
    }

    private static DatabaseManager db() {
        return DatabaseManager.Companion.getInstance();
    }

    /**
     * The reader keeps its settings, and DatabaseManager its SQLite connection, process-wide: every test starts
     * and ends with the default settings and an empty local database.
     */
    @Before
    @After
    public void defaultReadSettingsAndEmptyDatabase() {
        // The database is cleared first, then every setting is put back to the value the
        // assertions assume: style 12 is what the day/night button returns to, and light 70 is
        // what the brightness check expects as 70/255.
        db().deleteAll();
        settings().setReadStyle(12);
        // The dimension resource is in pixels and the cast drops any fraction, so the stored size
        // is a whole number of pixels.
        settings().setTextSize((int) app().getResources().getDimension(R.dimen.chapter_font_mix_size));
        settings().setLineSpace(1.3f);
        settings().setSystemLight(true);
        settings().setLight(70);
        settings().setLanguage(ReadSettingShardPreference.LANGUAGE_SIMPLIFIED);
        settings().setSoundSwitch(true);
    }

    @After
    public void takeBookOffTheShelf() {
        // J38 shelves book 1601 through the book page; taking it off again keeps the next test's
        // "add to shelf" from being refused as a duplicate.
        ReadingTest.takeOffShelf("1601");
    }

    /** The reader as the book page's "start reading" (or a catalogue row) opens it. */
    private static ActivityController<EPupReadActivity> openReader(String chapterId, String firstWords) {
        // The extras use the same keys that the book page and the catalogue put on their intents,
        // as the assertions on started intents show; the returned controller already shows a
        // chapter containing firstWords.
        ActivityController<EPupReadActivity> reader = launch(EPupReadActivity.class,
                new Intent(app(), EPupReadActivity.class).putExtra("bookId", "1601").putExtra("firstbookchapterid", chapterId));
        waitForText(reader.get(), firstWords);
        return reader;
    }

    private static void waitForText(EPupReadActivity reader, String words) {
        // The condition reads the content view afresh on each check, so it becomes true once a
        // chapter load has replaced the text.
        waitFor("chapter text " + words, () -> text(reader, R.id.contentTv).contains(words));
    }

    /** A tap in the middle of the page opens the reader's menu (taps closer than a second apart are ignored). */
    private Dialog openMenu(EPupReadActivity reader) {
        // With lastTap at zero this passes at once; after a tap at time t it passes only from t +
        // 1001 ms.
        waitFor("a second after the last tap", () -> System.currentTimeMillis() - lastTap > 1000);
        // The dialog seen before the tap lets the assertNotSame below prove that a new dialog
        // appeared, rather than an earlier menu being returned again.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(reader, reader.findViewById(R.id.contentTv));
        lastTap = System.currentTimeMillis();
        assertNotSame("the menu opens", before, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        // performClick runs the listener at once; idling the main looper then runs whatever it
        // posted (toasts, dialogs, database writes) before the caller asserts.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a bookmark from the menu; the clock moves on so that bookmarks differ in time. */
    private void addBookmark(EPupReadActivity reader) {
        click(openMenu(reader), R.id.readBookSetting_mark_iv);
        // The toast is the only sign this helper checks that the mark was stored.
        assertEquals("书签添加成功", toast());
        // J40 makes two marks at one place in quick succession; waiting past this instant gives
        // the second a later time than the first.
        long made = System.currentTimeMillis();
        waitFor("clock", () -> System.currentTimeMillis() > made);
    }

    /** A finger's drag along a seek bar, from its middle to the given share of its width. */
    private static void drag(SeekBar bar, float to) {
        // All three events share down time 0 with event times 0, 10 and 20 ms, at half the bar's
        // height; for a 1000-pixel bar and to = 0.8 the finger goes from x 500 to x 800.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on a row until the list takes it as a long press (the list redraws meanwhile), then lifted. */
    private static void longPress(ListView list, int position) {
        // getChildAt takes an index among the laid-out rows, which matches the adapter position
        // here only because the list is laid out from its top.
        View row = laidOut(list).getChildAt(position);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for the tap timeout plus the long-press timeout plus a 100 ms margin lets the
        // list's delayed long-press check fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The list is laid out again before the lift because the long press redraws the rows, and
        // the up event must land on the current row.
        laidOut(list).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView laidOut(ListView list) {
        // An exact 1080 by 1920 measure and a layout at the origin give the list real children to
        // find; each caller lays it out again after a change such as a delete, so the rows reflect
        // the current adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String markRow(ListView list, int position, int id) {
        // The row is taken after a fresh layout, so a delete just made is reflected in the text
        // returned.
        return ((TextView) laidOut(list).getChildAt(position).findViewById(id)).getText().toString();
    }

    /** The drawer through the menu's catalogue button, then its 书签 tab. */
    private ListView bookmarkTab(EPupReadActivity reader) {
        // The catalogue button opens the drawer on its first tab.
        click(openMenu(reader), R.id.read_catalog);
        SegmentTabLayout tabs = reader.findViewById(R.id.ePupReadActivity_tL);
        // The title view of tab 1 may not carry the click listener itself, so the loop climbs the
        // parents until it reaches the view that does.
        View tab = tabs.getTitleView(1);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager on page 1 confirms the bookmark tab is shown before its list is returned.
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.ePupReadActivity_vP)).getCurrentItem());
        return reader.findViewById(R.id.mark_listView);
    }

    @Test
    public void J38_readChapterByChapter() {
        // The full user path is followed: log in, open the read tab, open the book page, shelve
        // the book and start reading. Shelving matters because the last-read chapter checked later
        // is read from the shelved book's row.
        logIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mainActivity_menu_read).performClick();
        BookInfoActivity info = start(BookInfoActivity.class,
                new Intent(app(), BookInfoActivity.class).putExtra("bookId", "1601").putExtra("url", ""));
        waitFor("book info", () -> info.getBookBean() != null);
        info.findViewById(R.id.bookInfoActivity_addBookStore_tv).performClick();
        waitFor("shelved", () -> "加入书架成功".equals(toast()));
        info.findViewById(R.id.bookInfoActivity_startRead_tv).performClick();
        // The intent that "start reading" produced is launched by hand as the first reader.
        ActivityController<EPupReadActivity> first = launch(EPupReadActivity.class, nextStarted());
        EPupReadActivity reader = first.get();
        waitForText(reader, CHAPTER_1);

        SmartRefreshLayout pages = reader.findViewById(R.id.smartRefreshLayout);
        // Pulling down on chapter one gives the no-previous-chapter toast, and pulling up loads
        // chapter two.
        pages.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前章为第一章,没有上一章了", toast());
        pages.autoLoadMore();
        waitForText(reader, CHAPTER_2);

        Dialog menu = openMenu(reader);
        assertEquals("第二章 血战湘江", ((TextView) menu.findViewById(R.id.readBookSetting_title_tv)).getText().toString());
        click(menu, R.id.readBookSetting_mark_iv);
        assertEquals("书签添加成功", toast());
        // The new mark records the second chapter's id and name, and its content begins with the
        // page text at that place.
        BookMarkEntity mark = db().queryBookMarkList("1601").get(0);
        assertEquals(160102, mark.getChapterId());
        assertEquals("第二章 血战湘江", mark.getChapterName());
        assertTrue(mark.getContent(), mark.getContent().startsWith(CHAPTER_2));

        click(openMenu(reader), R.id.readBookSetting_nextChapter_iv);
        waitForText(reader, CHAPTER_3);
        // The main screen is still on pager page 3, the read tab selected when the test began,
        // while the reader runs above it.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.mainActivity_vP)).getCurrentItem());
        TextView text = reader.findViewById(R.id.contentTv);
        // Opening the menu must not move the page, so a scroll set just before it is still there
        // afterwards.
        text.setScrollY(1234);
        openMenu(reader);
        assertEquals(1234, text.getScrollY());
        ((SeekBar) openMenu(reader).findViewById(R.id.read_progress_seekBar)).setProgress(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, reader.getCurrentProgress());

        click(openMenu(reader), R.id.read_catalog);
        RecyclerView chapters = reader.findViewById(R.id.bookCatalogFragment_book_rV);
        // The drawer catalogue's first page holds 12 chapters, and the wait for the refresh to end
        // keeps the load-more below from starting during that refresh.
        waitFor("drawer catalogue", () -> chapters.getAdapter().getItemCount() == 12);
        SmartRefreshLayout catalogue = (SmartRefreshLayout) chapters.getParent();
        waitFor("catalogue refreshed", () -> !catalogue.isRefreshing());
        // A load-more made offline fails with the network toast and leaves the list at 12; made
        // online, it brings the second page and the count reaches 14.
        offline(() -> {
            catalogue.autoLoadMore();
            waitFor("the failed load-more ends", () -> !catalogue.isLoading());
        });
        assertEquals("网络异常", toast());
        catalogue.autoLoadMore();
        waitFor("catalogue page 2", () -> chapters.getAdapter().getItemCount() == 14);
        // Row 11 is the twelfth chapter; tapping it starts a new reader at 160112 and finishes the
        // current one.
        layOut(chapters).findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent twelfth = nextStarted();
        assertEquals("160112", twelfth.getStringExtra("firstbookchapterid"));
        assertTrue(reader.isFinishing());
        ActivityController<EPupReadActivity> second = launch(EPupReadActivity.class, twelfth);
        first.pause().stop().destroy();
        // Destroying the first reader stores the chapter it was showing (160103), not the chapter
        // tapped in the catalogue.
        assertEquals("160103", db().queryBookInfo("1601").getLastReadBookChapterId());
        waitFor("chapter 12", () -> "160112".equals(second.get().getCurrentCid()));
        SmartRefreshLayout more = second.get().findViewById(R.id.smartRefreshLayout);
        more.autoLoadMore();
        waitFor("chapter 13", () -> "160113".equals(second.get().getCurrentCid()));
        more.autoLoadMore();
        waitFor("chapter 14", () -> "160114".equals(second.get().getCurrentCid()));
        // Pulling up on the last chapter loads nothing and gives the no-next-chapter toast.
        more.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前章为最后一章,没有下一章了", toast());
        second.pause().stop().destroy();
        // Destroying the second reader stores chapter 160114 as the book's last-read chapter.
        assertEquals("160114", db().queryBookInfo("1601").getLastReadBookChapterId());

        info.findViewById(R.id.bookInfoActivity_startRead_tv).performClick();
        ActivityController<EPupReadActivity> again = launch(EPupReadActivity.class, nextStarted());
        // "Start reading" now opens at the stored chapter 160114 instead of the first.
        waitFor("progress restored", () -> "160114".equals(again.get().getCurrentCid()));
        click(openMenu(again.get()), R.id.read_catalog);
        RecyclerView list = again.get().findViewById(R.id.bookCatalogFragment_book_rV);
        waitFor("drawer catalogue", () -> list.getAdapter().getItemCount() == 12);
        // A catalogue row still opens its own chapter: row 0 gives chapter one despite the stored
        // progress.
        layOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<EPupReadActivity> tapped = launch(EPupReadActivity.class, nextStarted());
        waitForText(tapped.get(), CHAPTER_1);
        tapped.pause().stop().destroy();
        again.pause().stop().destroy();
    }

    @Test
    public void J38_readerSettingsAndLanguage() {
        ActivityController<EPupReadActivity> controller = openReader("160101", CHAPTER_1);
        EPupReadActivity reader = controller.get();
        ((SmartRefreshLayout) reader.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        waitForText(reader, CHAPTER_2);
        TextView page = reader.findViewById(R.id.contentTv);
        View background = reader.findViewById(R.id.read_theme_style);

        click(openMenu(reader), R.id.read_setting);
        Dialog more = ShadowDialog.getLatestDialog();
        int size = settings().getTextSize();
        // The add button raises the size by 2 both in the preference and in the page's text size;
        // from a stored size s, both become s + 2.
        click(more, R.id.read_size_add);
        assertEquals(size + 2, settings().getTextSize());
        assertEquals(size + 2, page.getTextSize(), 0.01f);
        // The big line-spacing button sets a multiplier of 2.5 in the preference and on the text
        // view.
        click(more, R.id.line_spacing_big);
        assertEquals(2.5f, settings().getLineSpace(), 0f);
        assertEquals(2.5f, page.getLineSpacingMultiplier(), 0f);
        // The blue-text style is stored as style 1 and paints the background view with its color
        // resource.
        click(more, R.id.read_style_blue_text);
        assertEquals(1, settings().getReadStyle());
        assertEquals(app().getColor(R.color.read_style_theme_01), ((ColorDrawable) background.getBackground()).getColor());
        // With system light switched off, the window brightness takes the stored light as a
        // fraction: 70 / 255 ≈ 0.2745.
        click(more, R.id.system_light);
        assertFalse(settings().getSystemLight());
        assertEquals(70 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        SeekBar light = more.findViewById(R.id.light_seekbar);
        // The second drag ends at 20% of the width, so the final progress is below the default 70,
        // and the preference must equal the bar.
        drag(light, 0.8f);
        drag(light, 0.2f);
        assertTrue(light.getProgress() < 70);
        assertEquals(light.getProgress(), settings().getLight());
        click(more, R.id.theme_more);
        // The theme chosen in the "more themes" dialog is stored as style 5 and turns the page
        // text white.
        click(ShadowDialog.getLatestDialog(), R.id.read_style_theme_05);
        assertEquals(5, settings().getReadStyle());
        assertEquals(Color.WHITE, page.getCurrentTextColor());
        // The day/night button goes back to style 12 with the default background, whatever style
        // was set before.
        click(openMenu(reader), R.id.read_dayOrNight);
        assertEquals(12, settings().getReadStyle());
        assertEquals(app().getColor(R.color.read_style_theme_default), ((ColorDrawable) background.getBackground()).getColor());

        click(openMenu(reader), R.id.read_setting);
        click(ShadowDialog.getLatestDialog(), R.id.set_more);
        // The full settings screen opens from the menu's settings dialog, and its back button
        // returns to the reader.
        ReadSettingActivity more2 = start(ReadSettingActivity.class, nextStarted());
        more2.findViewById(R.id.language_Traditional_text).performClick();
        more2.findViewById(R.id.sound_flip_switch_btn).performClick();
        more2.findViewById(R.id.read_style_setting_back_iv).performClick();
        assertEquals(ReadSettingShardPreference.LANGUAGE_TRADITIONAL, settings().getLanguage());
        assertFalse(settings().getSoundSwitch());
        // After the language change the reader shows chapter two again in Traditional characters.
        waitForText(reader, "湘江兩岸");
        // With page-turn sound switched off, volume-down is not taken by the reader: onKeyDown
        // returns false.
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        controller.pause().stop().destroy();
    }

    @Test
    public void J40_bookmarksInTheDrawer() {
        ActivityController<EPupReadActivity> first = openReader("160101", CHAPTER_1);
        // Two marks at one place in chapter one; they differ only in time.
        addBookmark(first.get());
        addBookmark(first.get());
        ListView twoAtOnePlace = bookmarkTab(first.get());
        assertEquals(2, twoAtOnePlace.getCount());
        // The long-click listener is called directly to enter delete mode; the row is then tapped
        // to select it, and the delete leaves one of the two marks.
        twoAtOnePlace.getOnItemLongClickListener().onItemLongClick(twoAtOnePlace, laidOut(twoAtOnePlace).getChildAt(0), 0, 0);
        twoAtOnePlace.performItemClick(twoAtOnePlace.getChildAt(0), 0, 0);
        first.get().findViewById(R.id.delete_book).performClick();
        assertEquals(1, db().queryBookMarkList("1601").size());
        // Closing the drawer without animation hands the page back at once for the load-more
        // below.
        first.get().mDrawerLayout.closeDrawer(Gravity.START, false);
        ((SmartRefreshLayout) first.get().findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        waitForText(first.get(), CHAPTER_2);
        // Scrolling to 300 before marking gives this mark a place other than the top, which is
        // checked when it is opened later.
        first.get().findViewById(R.id.contentTv).setScrollY(300);
        addBookmark(first.get());
        assertEquals(2, bookmarkTab(first.get()).getCount());
        first.pause().stop().destroy();

        ActivityController<EPupReadActivity> second = openReader("160101", CHAPTER_1);
        EPupReadActivity reader = second.get();
        // A fresh reader lists the marks from the database, the chapter-two mark in row 0 above
        // the chapter-one mark.
        ListView marks = bookmarkTab(reader);
        assertEquals(2, marks.getCount());
        assertEquals("第二章 血战湘江", markRow(marks, 0, R.id.mark_name));
        assertTrue(markRow(marks, 0, R.id.mark_work).startsWith(CHAPTER_2));
        assertEquals("第一章 告别瑞金", markRow(marks, 1, R.id.mark_name));

        // A real long press shows the delete menu; deleting before anything is selected only gives
        // the please-select toast.
        longPress(marks, 0);
        View deleteMenu = reader.findViewById(R.id.delete_menu);
        assertEquals(View.VISIBLE, deleteMenu.getVisibility());
        reader.findViewById(R.id.delete_book).performClick();
        assertEquals("请选择要删除的书签", toast());
        // Selecting row 1, the chapter-one mark, and deleting leaves only the chapter-two mark,
        // both in the database and in the list.
        marks.performItemClick(laidOut(marks).getChildAt(1), 1, 0);
        reader.findViewById(R.id.delete_book).performClick();
        List<BookMarkEntity> left = db().queryBookMarkList("1601");
        assertEquals(1, left.size());
        assertEquals(160102, left.get(0).getChapterId());
        assertEquals(1, marks.getCount());
        // Cancel after a selection hides the delete menu and leaves the row with its checkbox
        // hidden and unchecked.
        marks.performItemClick(laidOut(marks).getChildAt(0), 0, 0);
        reader.findViewById(R.id.cancle_book).performClick();
        assertEquals(View.GONE, deleteMenu.getVisibility());
        CheckBox box = laidOut(marks).getChildAt(0).findViewById(R.id.mark_is_delete);
        assertEquals("cancel leaves no checkbox or check", View.GONE, box.getVisibility());
        assertFalse(box.isChecked());

        // Outside delete mode a tap opens the mark: the intent carries markType 1, the current
        // reader finishes, and the new reader opens chapter two scrolled to 300.
        marks.performItemClick(laidOut(marks).getChildAt(0), 0, 0);
        Intent open = nextStarted();
        assertEquals(1, open.getIntExtra("markType", -1));
        assertTrue(reader.isFinishing());
        second.pause().stop().destroy();
        ActivityController<EPupReadActivity> atMark = launch(EPupReadActivity.class, open);
        waitForText(atMark.get(), CHAPTER_2);
        assertEquals("opens at the bookmark's place", 300, atMark.get().findViewById(R.id.contentTv).getScrollY());
        atMark.pause().stop().destroy();
    }

    /** deleteBookMaker deletes the bookmark of this book only, where another book has one at the same place (§5.13). */
    @Test
    public void deletingABookmarkKeepsOtherBooksBookmarks() {
        // Both marks share chapter id 160101 and the third constructor value; only the book id
        // differs.
        db().addMaker(new BookMarkEntity(1601, 160101, 0, "长征", 1000, "第一章 告别瑞金"));
        db().addMaker(new BookMarkEntity(1602, 160101, 0, "井冈山", 2000, "第一章"));
        ActivityController<EPupReadActivity> controller = openReader("160101", CHAPTER_1);
        EPupReadActivity reader = controller.get();
        ListView marks = bookmarkTab(reader);
        // The single row of book 1601 is selected in delete mode and deleted; book 1602's mark
        // must remain.
        marks.getOnItemLongClickListener().onItemLongClick(marks, laidOut(marks).getChildAt(0), 0, 0);
        marks.performItemClick(marks.getChildAt(0), 0, 0);
        reader.findViewById(R.id.delete_book).performClick();
        assertTrue(db().queryBookMarkList("1601").isEmpty());
        assertEquals(1, db().queryBookMarkList("1602").size());
        controller.pause().stop().destroy();
    }

    /** A bookmark asked for before any chapter has loaded stores nothing and does not crash (§5.14). */
    @Test
    public void bookmarkBeforeAChapterLoads() {
        // Chapter 160199 gives the missing-chapter toast, so the page never holds a chapter when
        // the bookmark button is pressed.
        ActivityController<EPupReadActivity> controller = launch(EPupReadActivity.class,
                new Intent(app(), EPupReadActivity.class).putExtra("bookId", "1601").putExtra("firstbookchapterid", "160199"));
        waitFor("missing chapter", () -> "章节不存在".equals(toast()));
        click(openMenu(controller.get()), R.id.readBookSetting_mark_iv);
        assertTrue(db().queryBookMarkList("1601").isEmpty());
        controller.pause().stop().destroy();
    }
}
