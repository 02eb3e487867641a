/*
 * Tests that open screens by their ARouter path on the test application, check which activity each
 * route started, then build that activity from the started intent and check what it shows. The
 * setup method rebuilds ARouter's state before each test, and navigate is the step both tests
 * share. Each test idles the main looper after setup so that posted work has run before it reads
 * the views.
 */
package com.lanvifen.tutor.core.syncread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.phonetic.phoneticTraining.TutorPhoneticTrainingNewAct;
import com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct;
import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorSyncReadRoutesTest {

    @Before
    public void routeOnThisApplication() {
        // ARouter's debug switch has to be set before init runs, so it comes first here.
        ARouter.openDebug();
        // Dropping the earlier instance makes the init below bind to this test's application and
        // not to one left by a former test.
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
    }

    private static Intent navigate(String path) {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(path).navigation(app);
        // The shadow application records each intent passed to startActivity, and this pops the
        // oldest one not yet read; null means the route started nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** The chapter route shows the course title and its "change book" opens the book selector. */
    @Test
    public void chapterRouteOpensTheChapterScreen() {
        Intent started = navigate("/tutorCore/ui_tutorSyncReadChapter");
        assertEquals(TutorSyncReadChapterNewAct.class.getName(), started.getComponent().getClassName());
        TutorSyncReadChapterNewAct activity = Robolectric.buildActivity(TutorSyncReadChapterNewAct.class, started).setup().get();
        // Posted tasks from setup are run here so the title has been set before it is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tutor_readchapter), activity.binding.titleText.getText().toString());

        activity.binding.tvChangeBook.performClick();
        // The selector is started from the activity, so its intent is read from the activity's
        // shadow and not from the application's.
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorSelectBookNewAct.class.getName(), selector.getComponent().getClassName());
    }

    /** The phonetics route shows the vowel and consonant pages under its title. */
    @Test
    public void phoneticTrainingRouteOpensBothPages() {
        Intent started = navigate("/tutorCore/ui_tutorPhoneticTraining");
        assertEquals(TutorPhoneticTrainingNewAct.class.getName(), started.getComponent().getClassName());
        TutorPhoneticTrainingNewAct activity = Robolectric.buildActivity(TutorPhoneticTrainingNewAct.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_show);
        // The pager's adapter must report exactly two pages, one for vowels and one for
        // consonants.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("音标专练", ((TextView) activity.findViewById(R.id.title_tv_title)).getText().toString());
    }
}
