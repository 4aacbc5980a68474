/*
 * Drives the topic, red-travel and video screens end to end. Each test opens a screen from a 分类
 * grid entry or directly, waits for its list to fill, then taps rows, pages and searches, and
 * checks the intent or toast that follows. Each hop reads the intent the app started and launches
 * that screen from it with follow, so the target class is asserted before the next screen exists.
 * Every count and id asserted is tied to the data the screens load here, so a change to that data
 * moves these numbers.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;

import red.yancloud.www.ui.activity.LoginActivity;
import red.yancloud.www.ui.activity.RedTravelActivity;
import red.yancloud.www.ui.activity.SpecialTopicActivity;
import red.yancloud.www.ui.activity.SpecialTopicContentActivity;
import red.yancloud.www.ui.activity.SpecialTopicContentMoreActivity;
import red.yancloud.www.ui.activity.VideoInfoActivity;
import red.yancloud.www.ui.activity.VideoListActivity;

/** J20 topics, J22 red travel, J23 videos; the video list's empty result and the video page's favourite. */
public class ContentTopicsTravelVideoTest extends ContentSectionsBase {

    @Test
    public void J20_topicsSectionsAndASectionsMoreList() {
        // sortEntry(4) taps grid data position 4, which is adapter position 5 once the header row
        // is counted; follow fails first if that entry opens any other screen.
        SpecialTopicActivity topics = follow(sortEntry(4), SpecialTopicActivity.class);
        waitRows(topics, R.id.specialTopicActivity_rV, 10);
        // Each row takes its own layout: 801 has a picture, 802 has none.
        RecyclerView list = layOut((RecyclerView) topics.findViewById(R.id.specialTopicActivity_rV));
        // findViewById on a row's own view gives null when its inflated layout has no image view,
        // so this pair tells the two item layouts apart without reading the adapter's view types.
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.specialTopicItem_img_iv));
        assertNull(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.specialTopicItem_img_iv));
        assertTrue(rowText(topics, R.id.specialTopicActivity_rV, 1).contains("延安精神"));

        // Row 0 is topic 801, and its id travels in the intent's "id" extra.
        Intent open = tapRow(topics, R.id.specialTopicActivity_rV, 0);
        assertEquals("801", open.getStringExtra("id"));
        SpecialTopicContentActivity topic = follow(open, SpecialTopicContentActivity.class);
        // Waiting on the title gives the section load time to finish before rows are counted.
        waitFor("sections", () -> text(topic, R.id.title_tv).equals("伟大的长征"));
        int rv = R.id.specialTopicContentActivity_rV;
        // the introduction, then 探本溯源 (4 shown), 名家解析 (3), 文献参看 (2), each under its head
        assertEquals(13, count(topic, rv));
        assertTrue(rowText(topic, rv, 0).contains("回望红军长征的艰难历程与伟大精神。"));
        // Position 6 is the second head: 0 is the introduction, 1 the 探本溯源 head and 2-5 its four
        // rows (1 + 5 + 4 + 3 = 13 in all).
        assertTrue(rowText(topic, rv, 6).contains("名家解析"));
        // Position 2 is the first article under 探本溯源, so its id, 9001, ends both the url and the
        // id extra.
        assertArticle(tapRow(topic, rv, 2), "http://www.portal.example/App/News/index?id=9001", "subject", "9001");

        RecyclerView sections = layOut((RecyclerView) topic.findViewById(rv));
        // The more button is a child of the head row at position 1, so the click goes to that
        // child rather than to the row.
        sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.specialTopicContentItem_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent moreIntent = nextStarted();
        // typeId "1" ties the more list to the first section, whose name the more screen then
        // shows as its title.
        assertEquals("1", moreIntent.getStringExtra("typeId"));
        SpecialTopicContentMoreActivity more = follow(moreIntent, SpecialTopicContentMoreActivity.class);
        assertEquals("探本溯源", text(more, R.id.title_tv));
        waitRows(more, R.id.specialTopicContentMoreActivity_rV, 10);
        // A failed load-more ends, says so and keeps the rows shown; the next one loads page 2.
        offline(() -> loadMore(more));
        assertEquals("网络异常", toast());
        // errorView staying GONE shows the failure did not replace the 10 rows already listed.
        assertEquals(View.GONE, more.findViewById(R.id.errorView).getVisibility());
        loadMore(more);
        // 12 is the first 10 plus 2 from page 2; a short page 2 means the next load-more finds
        // nothing more.
        assertEquals(12, count(more, R.id.specialTopicContentMoreActivity_rV));
        loadMore(more);
        assertEquals("数据已全部加载", toast());
        // Position 11 is the last row, the second one page 2 added.
        assertArticle(tapRow(more, R.id.specialTopicContentMoreActivity_rV, 11),
                "http://www.cloudnews.example/Cloudapp/News/index?id=9012", "subject", "9012");
    }

    @Test
    public void J22_redTravelTwoCategoryLevelsAndSearch() {
        // Entry 6 opens the travel screen, which has two category strips above its result list:
        // top categories, then the children of the picked one.
        RedTravelActivity travel = follow(sortEntry(6), RedTravelActivity.class);
        int rv = R.id.redTravelActivity_rV;
        int children = R.id.redTravelActivity_chileType_rV;
        waitRows(travel, rv, 10);
        assertEquals(4, count(travel, R.id.redTravelActivity_type_rV));

        // 革命纪念馆 shows its children and lists the first, 华北 (11 spots: two pages).
        tap(travel, R.id.redTravelActivity_type_rV, 1);
        // The child strip becomes visible once a category with children is picked; this one has 2.
        assertEquals(View.VISIBLE, travel.findViewById(children).getVisibility());
        assertEquals(2, count(travel, children));
        // Waiting on both the count and the name at row 3 makes sure the ten rows are those of 华北
        // and not the ones shown before the tap.
        waitFor("华北", () -> count(travel, rv) == 10 && rowText(travel, rv, 3).contains("八路军太行纪念馆"));
        loadMore(travel);
        // 11 spots over two pages: 10, then 1.
        assertEquals(11, count(travel, rv));
        offline(() -> {
            refresh(travel).autoRefresh();
            waitFor("the failed refresh ends", () -> !refresh(travel).isRefreshing());
        });
        // A failed refresh here gives 当前分类暂无数据 rather than 网络异常, yet keeps the refresh layout
        // shown and all 11 rows.
        assertEquals("当前分类暂无数据", toast());
        assertEquals(View.VISIBLE, refresh(travel).getVisibility());
        assertEquals(11, count(travel, rv));

        // Another child starts again at page 1.
        tap(travel, children, 1);
        // The second child has 2 spots, all on page 1.
        waitRows(travel, rv, 2);
        assertTrue(rowText(travel, rv, 0).contains("中共一大会址纪念馆"));

        // A keyword search drops the category filter: the child strip is hidden again and 3
        // results are listed.
        search(travel, R.id.redTravelActivity_search_et, "故居");
        waitRows(travel, rv, 3);
        assertEquals(View.GONE, travel.findViewById(children).getVisibility());
        // Row 2 is the third result, spot 1012, opened as an article with model "travel".
        assertArticle(tapRow(travel, rv, 2), "http://www.portal.example/Portalapp/News/index?id=1012", "travel", "1012");
    }

    @Test
    public void J23_videosByCategoryThenPlayAndRecommendations() {
        // Entry 8 opens the video list, with 3 top categories.
        VideoListActivity videos = follow(sortEntry(8), VideoListActivity.class);
        int rv = R.id.videoListActivity_rV;
        int children = R.id.videoListActivity_chileType_rV;
        waitRows(videos, rv, 10);
        assertEquals(3, count(videos, R.id.videoListActivity_type_rV));
        // As in J20, a failed load-more shows 网络异常 but leaves errorView hidden and the rows in
        // place.
        offline(() -> loadMore(videos));
        assertEquals("网络异常", toast());
        assertEquals(View.GONE, videos.findViewById(R.id.errorView).getVisibility());

        // Type 1 has two children; picking it lists its first child's 4 films, and picking child 1
        // swaps in the other child's 4.
        tap(videos, R.id.videoListActivity_type_rV, 1);
        assertEquals(2, count(videos, children));
        waitFor("电影", () -> count(videos, rv) == 4 && rowText(videos, rv, 0).contains("建国大业"));
        tap(videos, children, 1);
        waitFor("纪录片", () -> rowText(videos, rv, 0).contains("长征"));
        assertEquals(4, count(videos, rv));

        Intent open = tapRow(videos, rv, 0);
        assertEquals("1101", open.getStringExtra("id"));
        VideoInfoActivity video = follow(open, VideoInfoActivity.class);
        waitFor("video page", () -> text(video, R.id.videoActivity_title_tv).equals("纪录片《长征》第一集"));
        NiceVideoPlayer player = video.findViewById(R.id.videoActivity_niceVideoPlayer);
        // Child 1 of the player is taken as its controller and child 2 of that as the start
        // button, so a change in either view order breaks this lookup.
        ViewGroup controller = (ViewGroup) player.getChildAt(1);
        controller.getChildAt(2).performClick(); // the controller's start button
        assertTrue(player.isPlaying());

        // the three parts of the series, the open one first
        assertEquals(3, count(video, R.id.videoActivity_rV));
        // Row 1 is the series' second part; tapping it starts another VideoInfoActivity on id
        // 1102.
        Intent next = tapRow(video, R.id.videoActivity_rV, 1);
        assertEquals(VideoInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1102", next.getStringExtra("id"));
    }

    @Test
    public void videoListWithoutResultsShowsErrorViewAndEndsRefresh() {
        VideoListActivity videos = start(VideoListActivity.class);
        waitRows(videos, R.id.videoListActivity_rV, 10);

        // A keyword with no results shows errorView and empties the search box.
        search(videos, R.id.videoListActivity_search_et, "无此视频");
        waitFor("error view", () -> videos.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals("", text(videos, R.id.videoListActivity_search_et));

        SmartRefreshLayout pull = refresh(videos);
        // A pull-to-refresh after the empty result must still end; the wait fails if isRefreshing
        // stays true, and the error view has to stay up.
        pull.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("refresh ends", () -> !pull.isRefreshing());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.errorView).getVisibility());
    }

    @Test
    public void videoFavouriteNeedsLoginThenAddsAndRemoves() {
        // The guest is not logged in, so tapping 收藏 gives 请先登录 and starts the login screen instead
        // of a request.
        VideoInfoActivity guest = start(VideoInfoActivity.class, new Intent(app(), VideoInfoActivity.class).putExtra("id", "1104"));
        waitFor("video page", () -> !text(guest, R.id.videoActivity_title_tv).isEmpty());
        favourite(guest);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        // A fresh page is opened after logIn so the favourite state is fetched for the logged-in
        // user.
        VideoInfoActivity video = start(VideoInfoActivity.class, new Intent(app(), VideoInfoActivity.class).putExtra("id", "1104"));
        waitFor("video page", () -> !text(video, R.id.videoActivity_title_tv).isEmpty());
        favourite(video);
        // The two taps toggle: the first adds, the second removes; waitFor is used as each toast
        // comes only after a reply.
        waitFor("added", () -> "收藏成功".equals(toast()));
        favourite(video);
        waitFor("removed", () -> "已取消收藏".equals(toast()));
    }

    /** Opens the share popup (the favourite state is fetched first for a logged-in user) and taps 收藏. */
    private static void favourite(VideoInfoActivity video) {
        // The popup seen before the tap is kept so the wait can tell when a different one has been
        // shown; the same instance means none opened yet.
        PopupWindow before = shadowOf(app()).getLatestPopupWindow();
        video.findViewById(R.id.share_tv).performClick();
        waitFor("popup", () -> shadowOf(app()).getLatestPopupWindow() != before);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.collect_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
