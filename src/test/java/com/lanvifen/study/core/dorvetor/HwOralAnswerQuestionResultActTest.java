package com.lanvifen.study.core.dorvetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvifen.study.entity.HwOralAnswerQuestionAskEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HwOralAnswerQuestionResultActTest {

    /** The answers as the result request hands them on: the asks of every answered item, in order. */
    private static final String JSON = "{\"ans\":{\"answers\":[{\"id\":\"7\",\"ans\":["
            + "{\"id\":\"a1\",\"ask\":\"What do you like?\",\"score\":80,\"audio\":\"\",\"answer\":[\"I like apples.\",\"Apples.\"]},"
            + "{\"id\":\"a2\",\"ask\":\"Where do you live?\",\"score\":50,\"audio\":\"\",\"answer\":[\"In Beijing.\"]}]}]}}";

    /** With type 114, the result lists each oral answer with its score and runs auto play over them. */
    @Test
    public void listsTheAnswersAndAutoPlaySkipsUnansweredOnesToTheEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwOralAnswerQuestionResultAct.class)
                .putExtra("json", JSON);
        HwOralAnswerQuestionResultAct act = Robolectric.buildActivity(HwOralAnswerQuestionResultAct.class, intent)
                .setup().get();

        assertEquals(2, act.resultList.getAdapter().getCount());
        HwOralAnswerQuestionAskEntity second = (HwOralAnswerQuestionAskEntity) act.resultList.getAdapter().getItem(1);
        assertEquals("Where do you live?", second.getAsk());
        android.view.View row = act.resultList.getAdapter().getView(0, null, act.resultList);
        assertEquals("80", ((TextView) row.findViewById(com.lanvifen.study.core.R.id.tv_score)).getText().toString());
        assertEquals("I like apples.\nApples.",
                ((TextView) row.findViewById(com.lanvifen.study.core.R.id.tv_answers)).getText().toString());

        // Neither answer has a recording: each is reported as unanswered and skipped, and the
        // button returns to its idle label at the last item.
        act.submitButton.performClick();
        assertEquals(1, act.currentIndex);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("这道题您未回答", ShadowToast.getTextOfLatestToast());
        assertEquals("自动播放", act.submitButton.getText().toString());
    }
}
