/*
 * Opens answered homework and training items from a logged-in server whose account holds seeded
 * answer records, and follows a read-aloud item from its result screen to the sentence-by-sentence
 * answer analysis. A second test builds the phonetic analysis from parsed JSON alone, with no
 * server call, and checks its numbering and row selection through the adapter. Each test gets a
 * fresh server, stopped after it.
 */
package com.lanvifen.study.core.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.study.entity.PhoneAlpAnswerEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.homework.parse.HomeworkJsonParser;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HwItemResultServerTest {

    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // Kept so the study records can be added to account 100001 before any screen asks for
        // them.
        server = StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * A read-aloud item the student answered opens its result from the server, and the answer analysis shows
     * each sentence with the score the student got for it; a training's answered item opens its result too.
     */
    @Test
    public void answeredItemShowsItsResultAndAnalysisFromTheServer() throws Exception {
        // Seeds two unsubmitted records: homework 7001's c01 with sentences s1 at 88 and s2 at 76
        // and item score 82, the mean of the two, and training 7101's x1 with one sentence at 64.
        server.store.accountOfUid("100001").add("study", JsonParser.parseString("{\"7001\":{\"items\":{\"c01\":"
                + "{\"answers\":[{\"id\":\"s1\",\"text\":\"Good morning, Miss Li.\",\"score\":\"88\",\"audio\":\"\"},"
                + "{\"id\":\"s2\",\"text\":\"Good morning, class.\",\"score\":\"76\",\"audio\":\"\"}],\"score\":\"82\","
                + "\"duration\":\"40\",\"record_id\":\"r7001c01\",\"first_score\":\"82\"}},"
                + "\"submitted\":false,\"score\":\"0\",\"finish_time\":\"\"},\"7101\":{\"items\":{\"x1\":{\"answers\":"
                + "[{\"id\":\"s1\",\"score\":\"64\"}],\"score\":\"64\",\"duration\":\"20\",\"record_id\":\"r7101x1\","
                + "\"first_score\":\"64\"}},\"submitted\":false,\"score\":\"0\",\"finish_time\":\"\"}}"));
        ActivityController<HwDetailsListActivity> list = StudyServer.openTask("7001", "hw");
        // Position 0 is item c01; being answered, it leads to the result screen.
        Intent intent = StudyServer.tap(list, 0);
        assertEquals(HWSubmitResultActivity.class.getName(), intent.getComponent().getClassName());
        HWSubmitResultActivity result = Robolectric.buildActivity(HWSubmitResultActivity.class, intent).setup().get();
        // Waits because the score comes from the server after setup; 82 is the stored item score.
        StudyServer.await("score", () -> "82".equals(((android.widget.TextView) result.findViewById(R.id.tv_score)).getText().toString()));

        result.findViewById(R.id.layout_ans_parse).performClick();
        // A one-slot array lets the lambda keep the intent it found, since a captured local cannot
        // be reassigned.
        Intent[] next = new Intent[1];
        StudyServer.await("analysis", () -> (next[0] = shadowOf(result).getNextStartedActivity()) != null);
        assertEquals(HwAnswerAnalysisNewAct.class.getName(), next[0].getComponent().getClassName());
        HwAnswerAnalysisNewAct analysis = Robolectric.buildActivity(HwAnswerAnalysisNewAct.class, next[0]).setup().get();
        // answerList is read straight from the activity; row 1 is s2, in the stored order.
        ArrayList<AnswerAnalysisAnsEnitity> rows = analysis.answerList;
        assertEquals(2, rows.size());
        assertEquals("Good morning, class.", rows.get(1).getText());
        assertEquals("76", rows.get(1).getScore());

        // a training's answered item, which the list asks for by its unit, type and record
        Intent train = StudyServer.tap(StudyServer.openTask("7101", "train"), 0);
        // The same result screen class as for the homework item, here fed by the training's
        // record.
        assertEquals(HWSubmitResultActivity.class.getName(), train.getComponent().getClassName());
        HWSubmitResultActivity trained = Robolectric.buildActivity(HWSubmitResultActivity.class, train).setup().get();
        StudyServer.await("training score", () -> "64".equals(((android.widget.TextView) trained.findViewById(R.id.tv_score))
                .getText().toString()));
    }

    /**
     * The phonetic answer analysis of a homework with words only numbers its words from 1
     * under the words header, and a tapped word row stays selected.
     */
    @Test
    public void phoneticAnalysisWithWordsOnlyNumbersFromOneAndSelects() {
        // One word in words_ans and no sentence list, so the analysis holds words only.
        PhoneAlpAnswerEntity answer = HomeworkJsonParser.parsePhoneAlpAnswer("{\"ans\":{\"words_ans\":[{\"id\":\"w1\","
                + "\"text\":\"apple\",\"phonetic\":\"/ˈæpl/\",\"word_type\":\"n.\",\"translation\":\"苹果\",\"score\":\"80\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwPhoneticAnswerAnalyAct.class)
                .putExtra("parseWord", answer.getWords_ans()).putExtra("type", 44);
        HwPhoneticAnswerAnalyAct analysis = Robolectric.buildActivity(HwPhoneticAnswerAnalyAct.class, intent).setup().get();
        // Position 1 is the first word, position 0 being the words header; a null convertView
        // makes the adapter build a new row.
        View row = analysis.answerAdapter.getView(1, null, analysis.answerListView);
        assertEquals("1.", ((TextView) row.findViewById(R.id.answer_number_tv)).getText().toString());
        analysis.answerAdapter.setSelectedPosition(1);
        // selectedPosition is the field setSelectedPosition sets, read directly.
        assertEquals(1, analysis.answerAdapter.selectedPosition);
    }
}
