/*
 * Checks that the result screen for spoken sentence-building answers shows each answer as a
 * numbered row marked right or wrong, and that a wrong row shows the expected sentence only while
 * the config flag hw_check_analysis is on. openResult builds two answers with answer, passes them
 * as the "parse" extra, starts the activity and returns its list, whose rows the test reads
 * straight from the adapter. The flag lives on a shared singleton, so the test sets it before each
 * openResult and sets it back to true in a finally block.
 */
package com.lanvifen.study.core.conjunctions;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwConSubmitEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HwConnectionSentenceSpeakResultTest {

    /**
     * Fills only the fields the row shows: the prompt, the expected sentence, what the student
     * said and the right/wrong mark, so the mark comes from here and not from any scoring.
     */
    private static HwConSubmitEntity answer(String zh, String text, String userDo, boolean right) {
        HwConSubmitEntity entity = new HwConSubmitEntity();
        entity.setZh(zh);
        entity.setText(text);
        entity.setText_user_do(userDo);
        entity.setRight(right);
        return entity;
    }

    /**
     * The first answer is right and the second is wrong, so positions 0 and 1 give one row of each
     * kind; the ArrayList goes into the intent through the Serializable overload of putExtra.
     */
    private static ListView openResult() {
        ArrayList<HwConSubmitEntity> parse = new ArrayList<>();
        parse.add(answer("我很好", "I am fine", "I am fine", true));
        parse.add(answer("他在跑", "He is running", "He running", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwConnectionSentenceSpeakResult.class);
        intent.putExtra("parse", parse);
        HwConnectionSentenceSpeakResult activity = Robolectric.buildActivity(HwConnectionSentenceSpeakResult.class, intent).setup().get();
        return activity.findViewById(R.id.lv_result);
    }

    /** With type 105, each answer is marked right or wrong; a wrong one shows the right sentence with the analysis right, else the VIP hint. */
    @Test
    public void answersAreMarkedAndWrongOnesShowTheRightSentenceOnlyWithTheAnalysisRight() {
        VipDataManager.getInstance().getConfigEntity().hw_check_analysis = true;
        ListView list = openResult();
        // Passing null as the convertView asks the adapter to build a new row for each position
        // rather than reuse one.
        View right = list.getAdapter().getView(0, null, list);
        View wrong = list.getAdapter().getView(1, null, list);
        // The prompt is prefixed with its 1-based position, so the first answer reads "1.我很好".
        assertEquals("1.我很好", ((TextView) right.findViewById(R.id.tv_zh)).getText().toString());
        assertEquals("正确", ((TextView) right.findViewById(R.id.tv_circle)).getText().toString());
        assertEquals("错误", ((TextView) wrong.findViewById(R.id.tv_circle)).getText().toString());
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.rl_answer_right).getVisibility());
        assertEquals("He is running", ((TextView) wrong.findViewById(R.id.tv_en_right)).getText().toString());

        // A fresh screen is opened after the flag is turned off, and its wrong row shows the VIP
        // hint where the expected sentence was.
        VipDataManager.getInstance().getConfigEntity().hw_check_analysis = false;
        try {
            list = openResult();
            wrong = list.getAdapter().getView(1, null, list);
            assertEquals("升级VIP可查看", ((TextView) wrong.findViewById(R.id.tv_en_right)).getText().toString());
        } finally {
            // Restored to true even if an assertion fails, since the singleton outlives this test.
            VipDataManager.getInstance().getConfigEntity().hw_check_analysis = true;
        }
    }
}
