package com.lanvifen.study.apiimp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The /studyCore/service_sorthwType provider turns an item's question code into the type
 * that picks its screen (HwCntUtil.openHomework).
 */
public class StudyQuestionTypeApiImplTest {

    private final StudyQuestionTypeApiImpl api = new StudyQuestionTypeApiImpl();

    @Test
    public void oldAndNewCodesOfOneQuestionGiveOneScreenType() {
        assertEquals(116, api.sortHwType("001"));
        assertEquals(116, api.sortHwType("2020100020004"));
        assertEquals(102, api.sortHwType("002"));
        assertEquals(102, api.sortHwType("2020102520006"));
        assertEquals(103, api.sortHwType("2020100520005"));
    }

    @Test
    public void unknownCodeHasNoType() {
        assertEquals(-1, api.sortHwType("999"));
    }
}
