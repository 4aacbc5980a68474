package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.NewsInfoActivity;

/** Helpers of the 分类 tab's content-section tests (J16-J25): the grid entry, list rows, search, paging. */
abstract class ContentSectionsBase extends AppTest {

    /** Taps the 分类 grid entry at data position `position` (-1: the header card) and returns the intent it starts. */
    static Intent sortEntry(int position) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mainActivity_menu_sort).performClick();
        frame(main);
        RecyclerView grid = main.findViewById(R.id.sortFragment_rV);
        if (position < 0) {
            tap(main, ((ViewGroup) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getHeaderLayout()).getChildAt(0));
        } else {
            layOut(grid).findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        assertNotNull(next);
        return next;
    }

    /** Starts the screen `intent` names, as the app asked for it. */
    static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static void waitRows(Activity a, int listId, int rows) {
        waitFor(rows + " rows", () -> count(a, listId) == rows);
    }

    /** All texts a list row shows. */
    static String rowText(Activity a, int listId, int position) {
        RecyclerView list = layOut((RecyclerView) a.findViewById(listId));
        StringBuilder text = new StringBuilder();
        collect(list.findViewHolderForAdapterPosition(position).itemView, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Taps a list row (or a category in a strip or grid). */
    static void tap(Activity a, int listId, int position) {
        RecyclerView list = layOut((RecyclerView) a.findViewById(listId));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row and returns the intent the app starts. */
    static Intent tapRow(Activity a, int listId, int position) {
        tap(a, listId, position);
        Intent next = nextStarted();
        assertNotNull(next);
        return next;
    }

    /** Types into a search box and presses the keyboard's search key. */
    static void search(Activity a, int editId, String keyword) {
        TextView box = a.findViewById(editId);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SmartRefreshLayout refresh(Activity a) {
        return a.findViewById(R.id.smartRefreshLayout);
    }

    /** A pull-up on the list: load-more, waited for until it ends. */
    static void loadMore(Activity a) {
        SmartRefreshLayout layout = refresh(a);
        layout.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("load-more", () -> !layout.isLoading());
    }

    /** The article screen with the url, model and id the list row gives. */
    static void assertArticle(Intent article, String url, String model, String id) {
        assertEquals(NewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(url, article.getStringExtra("url"));
        assertEquals(model, article.getStringExtra("model"));
        assertEquals(id, article.getStringExtra("id"));
    }
}
