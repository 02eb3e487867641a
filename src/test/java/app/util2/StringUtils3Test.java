/*
 * Checks StringUtils3's text normalising, percent formatting and input validation, and
 * SpokenText's spelling out of numbers.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtils3Test {

    @Test
    public void textIsNormalised() {
        assertEquals("A1, b!", StringUtils3.toHalfWidth("Ａ１，\u3000ｂ！"));
        assertEquals("It's \"ok\"", StringUtils3.normalizeText("It\u2019s \u201Cok\u201D"));
        assertEquals("abc", StringUtils3.removeSpacesToLower(" A b C "));
    }

    @Test
    public void winRateIsRoundedAndSafe() {
        // The second value is divided by the first: 2 / 3 = 66.7% rounds to 67%, and a zero or
        // empty divisor gives 0% instead of failing.
        assertEquals("67%", StringUtils3.calcPercent("3", "2"));
        assertEquals("0%", StringUtils3.calcPercent("0", "2"));
        assertEquals("0%", StringUtils3.calcPercent("", ""));
    }

    @Test
    public void inputChecks() {
        assertTrue(StringUtils3.isPhoneNumber("13800138000"));
        assertFalse(StringUtils3.isPhoneNumber("1380013800"));
        assertFalse(StringUtils3.isPhoneNumber("23800138000"));
        assertTrue(StringUtils3.isLetterAndDigit("abc123"));
        assertFalse(StringUtils3.isLetterAndDigit("abc 123"));
        assertTrue(StringUtils3.isEmail("a.b@school.example"));
    }

    /** The engines' reference text spells its numbers out, each one whole. */
    @Test
    public void referenceNumbersAreSpeltOut() {
        assertEquals("page one of twelve", SpokenText.normalizeText("page 1 of 12"));
        // 1500000 is read as one whole number, not digit by digit.
        assertEquals("one million five hundred thousand", SpokenText.normalizeText("1500000"));
    }
}
