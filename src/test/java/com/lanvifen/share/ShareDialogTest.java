/*
 * Shows the share sheet on a plain Activity and checks which platform rows are visible for a given
 * settings JSON, where a platform set to "F" is hidden, and that row clicks reach the listener
 * passed in while cancel does not.
 */
package com.lanvifen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanvifen.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /** A page's settings hide exactly the platforms it switches off; a row click reaches the caller. */
    @Test
    public void pageSettingsHideTheirOwnRowsAndRowClicksReachTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        // qq and sinaweibo are set to "F", so the qq and weibo rows must hide while the other
        // three stay.
        ShareDialog dialog = new ShareDialog(activity, "{\"qq\":\"F\",\"sinaweibo\":\"F\"}", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        dialog.show();
        // Runs the work the show posted before the rows are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_share_wechat).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_share_wechat_friend).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_share_qq).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_share_qzone).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_share_weibo).getVisibility());

        dialog.findViewById(R.id.layout_share_wechat).performClick();
        // The listener gets the clicked row itself, so its id tells which platform was picked.
        assertEquals(R.id.layout_share_wechat, (int) clicked.get(0));

        // cancel only closes the sheet
        ServerRun.find(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        // Still one click: cancel closed the sheet without calling the listener.
        assertEquals(1, clicked.size());
    }

    @Test
    public void withoutSettingsEveryPlatformShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast picks the constructor that takes a listener; with no settings string every row
        // is expected visible.
        ShareDialog dialog = new ShareDialog(activity, (View.OnClickListener) null);
        dialog.show();
        int[] rows = {R.id.layout_share_wechat, R.id.layout_share_wechat_friend, R.id.layout_share_qq,
                R.id.layout_share_qzone, R.id.layout_share_weibo};
        for (int row : rows) {
            assertTrue(dialog.findViewById(row).getVisibility() == View.VISIBLE);
        }
    }
}
