/*
 * Builds the submit-success screen from a hand-made submit reply, with no server, and checks how
 * score type, rank, wrong-topic count, completion count and flag decide what it shows. The
 * submitted helper gives every test the same homework, hid 3001, and the same HW_OR_XL value, so
 * only the reply differs between them.
 */
package com.lanvifen.study.core.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanvifen.study.entity.HwDetailListInfoEntity;
import com.lanvifen.study.entity.HwTotalSubmitEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HwSubmitSuccessActTest {

    private static Intent submitted(HwTotalSubmitEntity result) {
        HwDetailListInfoEntity homework = new HwDetailListInfoEntity();
        homework.setHid("3001");
        return new Intent(RuntimeEnvironment.getApplication(), HwSubmitSuccessAct.class)
                .putExtra("result", result)
                .putExtra("homeworkbean", homework)
                .putExtra("HW_OR_XL", 101);
    }

    /** The whole homework is submitted; the screen shows its score, rank, new wrong topics and flag. */
    @Test
    public void showsScoreRankWrongTopicsAndNoFlagForAFailedFirstCompletion() {
        HwTotalSubmitEntity result = new HwTotalSubmitEntity();
        result.setScore("88");
        // Score type 1 shows the number with 分; rank 3 becomes 第3名 and error_note_num 2 becomes
        // 今日新增2题.
        result.setScore_type("1");
        result.setRanking("3");
        result.setError_note_num("2");
        // study_num 1 with flag 0: a first completion that earned no flag, shown as below the pass
        // line.
        result.setStudy_num("1");
        result.setFlag("0");

        HwSubmitSuccessAct act = Robolectric.buildActivity(HwSubmitSuccessAct.class, submitted(result)).setup().get();

        assertEquals("88", act.tvScore.getText().toString());
        assertEquals("分", act.tvDesc.getText().toString());
        assertEquals("第3名", act.tvRank.getText().toString());
        assertEquals("今日新增2题", act.tvWrongNote.getText().toString());
        assertEquals("成绩未达标，暂无奖励！", act.tvFlagHint.getText().toString());
    }

    /** A level-graded homework shows its level instead of a number, and a repeat completion earns no flag. */
    @Test
    public void levelGradedRepeatShowsTheLevelAndNoNewFlag() {
        HwTotalSubmitEntity result = new HwTotalSubmitEntity();
        // Score type 2 shows lever in place of the score; with no ranking or error count set, the
        // rank is empty and the count reads 0.
        result.setScore_type("2");
        result.setLever("A");
        // study_num 2 marks a repeat completion.
        result.setStudy_num("2");

        HwSubmitSuccessAct act = Robolectric.buildActivity(HwSubmitSuccessAct.class, submitted(result)).setup().get();

        assertEquals("A", act.tvScore.getText().toString());
        assertEquals("等级", act.tvDesc.getText().toString());
        assertEquals("", act.tvRank.getText().toString());
        assertEquals("今日新增0题", act.tvWrongNote.getText().toString());
        assertEquals("非首次完成，本次不再重复获得彩旗奖励", act.tvFlagHint.getText().toString());
    }

    /** A repeat completion whose reply still carries a flag says no flag is given and shows no flag badge after it. */
    @Test
    public void aRepeatWithAFlagInTheReplyShowsNoFlagBadge() {
        HwTotalSubmitEntity result = new HwTotalSubmitEntity();
        result.setScore("90");
        result.setScore_type("1");
        result.setStudy_num("2");
        // Flag 1 together with study_num 2: the checks below show the repeat hint wins over the
        // flag in the reply.
        result.setFlag("1");

        HwSubmitSuccessAct act = Robolectric.buildActivity(HwSubmitSuccessAct.class, submitted(result)).setup().get();
        // Lets the 3 s delay pass, after which a first flag would show its badge, so the badge
        // check below sees the settled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("非首次完成，本次不再重复获得彩旗奖励", act.tvFlagHint.getText().toString());
        assertNotEquals(View.VISIBLE, act.tvFlagNum.getVisibility());
    }
}
