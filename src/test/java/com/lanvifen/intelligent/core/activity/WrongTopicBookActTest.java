package com.lanvifen.intelligent.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.intelligent.api.IntelligentRouter;
import com.lanvifen.intelligent.api.imp.IntelligentApiImp;
import com.lanvifen.intelligent.core.IntelligentMainFragment;
import com.lanvifen.intelligent.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.base.common.utils.ClickUtils;
import app.util2.AppContextHolder;
import intelligent.wtb.prefs.WtbPrefs;

@RunWith(RobolectricTestRunner.class)
public class WrongTopicBookActTest {

    private static final String COUNTER = "{\"total_num\":\"7\",\"new_num\":\"\",\"list\":[{\"new_num\":\"0\",\"type\":\"15001\",\"num\":\"7\",\"icon_url\":\"\",\"title\":\"词汇\"}]}";

    /** ARouter keeps the first test's application: start it again on this one, as GlobalApplication does. */
    @Before
    public void routeOnThisApplication() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        // the prefs singletons keep the first test's application too
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        WtbPrefs.instance = null;
        // a tap of a former test within the double-tap guard's 500 ms would swallow this test's tap
        ClickUtils.lastClickTime = 0;
    }

    /** The wrong-topic book route opens its screen, which shows the default categories before the server answers. */
    @Test
    public void wrongBookRouteOpensTheBookWithDefaultCategories() {
        assertTrue(ARouter.getInstance().build(IntelligentRouter.UI_INTELLIGENT_MAIN).navigation() instanceof IntelligentMainFragment);

        new IntelligentApiImp().startWrongBook();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WrongTopicBookAct.class.getName(), started.getComponent().getClassName());

        WrongTopicBookAct activity = Robolectric.buildActivity(WrongTopicBookAct.class, started).setup().get();
        assertEquals(5, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.noDataLayout.getVisibility());
        assertEquals(View.GONE, activity.hasDataLayout.getVisibility());
    }

    /** The counter reply fills the counts (an empty new count reads "0") and is cached for the next opening. */
    @Test
    public void counterReplyShowsCountsAndIsCachedForNextTime() {
        WrongTopicBookAct activity = Robolectric.buildActivity(WrongTopicBookAct.class).setup().get();
        activity.onReqSuccess(COUNTER, 501);
        assertEquals(View.VISIBLE, activity.hasDataLayout.getVisibility());
        assertEquals("7", activity.totalNumTv.getText().toString());
        assertEquals("0", activity.newNumTv.getText().toString());
        assertEquals(COUNTER, WtbPrefs.getInstance().getWtbIndex());

        WrongTopicBookAct again = Robolectric.buildActivity(WrongTopicBookAct.class).setup().get();
        assertEquals(1, again.adapter.getCount());
        assertEquals("7", ((TextView) again.findViewById(R.id.wtb_total_wrong_book_tv)).getText().toString());
    }

    /** A category without wrong topics gives a toast instead of asking for its list. */
    @Test
    public void emptyCategoryShowsToast() {
        WrongTopicBookAct activity = Robolectric.buildActivity(WrongTopicBookAct.class).setup().get();
        activity.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.intelligent_wtb_hp_has_none), ShadowToast.getTextOfLatestToast());
    }
}
