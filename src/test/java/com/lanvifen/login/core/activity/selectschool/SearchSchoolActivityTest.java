/*
 * Drives the school search screen against a LocalReplies server, whose replies map holds the JSON
 * body answered for each request path. Each test types a keyword, waits for the reply to reach the
 * list and then has a next page loaded, checking row counts that include one refresh header row.
 */
package com.lanvifen.login.core.activity.selectschool;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.login.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tutor.dubbing.LocalReplies;

@RunWith(RobolectricTestRunner.class)
public class SearchSchoolActivityTest {

    /**
     * A keyword finds its schools; at the end of the list the next page is asked for, with
     * the "加载中…" row shown only while it loads (the list's first row is its refresh header).
     */
    @Test
    public void searchFindsSchoolsAndTheNextPageLoadsAtTheEnd() throws Exception {
        // This body answers every search request, so both pages in this test return the same two
        // schools.
        LocalReplies server = new LocalReplies();
        server.replies.put("/student/user/searchschool", "{\"status\":0,\"data\":["
                + "{\"school_id\":\"1\",\"school_name\":\"实验一小\"},{\"school_id\":\"2\",\"school_name\":\"实验二小\"}]}");
        try {
            SearchSchoolActivity activity = Robolectric.buildActivity(SearchSchoolActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_search_school);
            ((EditText) activity.findViewById(R.id.et_search_school)).setText("实验");
            // 3 rows: the header plus the two schools; polled because the reply arrives
            // asynchronously.
            LocalReplies.waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(3, list.getAdapter().getItemCount());

            // Reports scrolling stopped at the list's end, which asks for the next page and adds
            // the loading row at once, making 4 rows.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            assertEquals(4, list.getAdapter().getItemCount());
            // The loading row is gone again: 1 header + 2 + 2 schools = 5.
            LocalReplies.waitFor(() -> list.getAdapter().getItemCount() == 5);
            assertEquals(5, list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    /** A first page with no data, then a next page: the next page's school is listed. */
    @Test
    public void aNextPageAfterAFirstPageWithoutDataIsListed() throws Exception {
        LocalReplies server = new LocalReplies();
        server.replies.put("/student/user/searchschool", "{\"status\":0,\"data\":null}");
        try {
            SearchSchoolActivity activity = Robolectric.buildActivity(SearchSchoolActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_search_school);
            // Compared by identity: the wait below ends once the search reply has replaced this
            // object.
            Object before = activity.schools;
            ((EditText) activity.findViewById(R.id.et_search_school)).setText("实验");
            LocalReplies.waitFor(() -> activity.schools != before);

            // Replaced before onLoadMore, so only the next-page request gets this one school.
            server.replies.put("/student/user/searchschool", "{\"status\":0,\"data\":[{\"school_id\":\"3\",\"school_name\":\"实验三小\"}]}");
            activity.onLoadMore();
            LocalReplies.waitFor(() -> activity.schools != null && activity.schools.size() == 1);
            assertEquals("实验三小", activity.schools.get(0).getSchool_name());
            // 2 rows: the header plus the one school from the next page.
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
