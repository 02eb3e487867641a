package com.lanvifen.study.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.study.adapter.ExamPagerAdapter;
import app.study.prefs.StudyPrefs;

@RunWith(RobolectricTestRunner.class)
public class HwHistoryArchivingActTest {

    private static final String HW_PAGE = "{\"list\":["
            + "{\"hid\":\"h1\",\"title\":\"Unit 1 听读\",\"book_name\":\"七年级上册\",\"archiveId\":\"a1\",\"archiveName\":\"2023 上学期\"},"
            + "{\"hid\":\"h2\",\"title\":\"Unit 2 听读\",\"book_name\":\"七年级上册\",\"archiveId\":\"a1\",\"archiveName\":\"2023 上学期\"},"
            + "{\"hid\":\"h3\",\"title\":\"Unit 1 朗读\",\"book_name\":\"七年级下册\",\"archiveId\":\"a2\",\"archiveName\":\"2024 下学期\"}],"
            + "\"page\":{\"currentPage\":1,\"totalPage\":1,\"next\":\"\"}}";

    /** The prefs object outlives a test: the pages cached here must not show on another test's screen. */
    @After
    public void dropCachedPages() {
        StudyPrefs.setArchiveHwKey("");
        StudyPrefs.setArchiveXlKey("");
    }

    /** An archived-homework page is listed under a header for each archive; an empty training page says so. */
    @Test
    public void archivedHomeworkIsGroupedByArchiveAndEmptyTrainingSaysSo() {
        HwHistoryArchivingAct act = Robolectric.buildActivity(HwHistoryArchivingAct.class).setup().get();
        View hwPage = page(act, 0);

        act.onReqSuccess(HW_PAGE, 157);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) hwPage.findViewById(R.id.hm_listview)).getRefreshableView();
        // the adapter's own rows, without the list's pull-down loading row
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("(2023 上学期)", text(first, R.id.item_archive_name));
        assertEquals("Unit 1 听读", text(first, R.id.item_archive_hw_name));
        // same archive: no header; next archive: its own header
        assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.item_archive_name).getVisibility());
        View third = rows.getView(2, null, list);
        assertEquals(View.VISIBLE, third.findViewById(R.id.item_archive_name).getVisibility());
        assertEquals("(2024 下学期)", text(third, R.id.item_archive_name));

        act.onReqSuccess("{\"list\":[],\"page\":{\"currentPage\":1,\"totalPage\":1,\"next\":\"\"}}", 146);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.study_no_archive_content_hint), text(page(act, 1), R.id.no_content_hint));
    }

    /** Each tab shows its cached page at once: homework on opening, training when its tab is picked. */
    @Test
    public void cachedPagesShowBeforeTheServerAnswers() {
        StudyPrefs.setArchiveHwKey(HW_PAGE);
        StudyPrefs.setArchiveXlKey(HW_PAGE);
        HwHistoryArchivingAct act = Robolectric.buildActivity(HwHistoryArchivingAct.class).setup().get();
        assertEquals(3, rows(page(act, 0)).getCount());
        ((ViewPager) act.findViewById(R.id.hw_archiving_vp)).setCurrentItem(1);
        assertEquals(3, rows(page(act, 1)).getCount());
    }

    /** A first page that fails with nothing cached says there is no network instead of loading on. */
    @Test
    public void failedFirstPageWithNothingCachedSaysNoNetwork() {
        HwHistoryArchivingAct act = Robolectric.buildActivity(HwHistoryArchivingAct.class).setup().get();
        act.onReqFailure(0, "", 157);
        assertEquals(act.getString(R.string.study_hw_no_net), text(page(act, 0), R.id.no_content_hint));
    }

    private static View page(HwHistoryArchivingAct act, int index) {
        ViewPager pager = act.findViewById(R.id.hw_archiving_vp);
        return ((ExamPagerAdapter) pager.getAdapter()).getPageView(index);
    }

    /** The adapter's own rows of the page's list, without the list's pull-down loading row. */
    private static ListAdapter rows(View page) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.hm_listview)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
