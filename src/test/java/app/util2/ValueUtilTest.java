package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueUtilTest {

    /** Text that is not a number gives the caller's default; numbers of any kind convert. */
    @Test
    public void conversionsFallBackToTheDefault() {
        assertEquals(12, ValueUtil.toInt(" 12 ", 0));
        assertEquals(-1, ValueUtil.toInt("12a", -1));
        assertEquals(0, ValueUtil.toInt(null, 0));
        assertEquals(7, ValueUtil.toInt(7.9, 0));
        assertEquals(1700000000000L, ValueUtil.toLong("1700000000000", 0L));
        assertEquals(0.5f, ValueUtil.toFloat("x", 0.5f), 0f);
    }

    /** Scores are divided and rounded half up to the given scale. */
    @Test
    public void roundingIsHalfUp() {
        assertEquals(0.87, ValueUtil.divideScaled(86.5, 100.0, 2), 1e-9);
        assertEquals(9.0, ValueUtil.divideScaled(85, 10.0, 0), 1e-9);
        assertEquals(2.35, ValueUtil.roundTo(2.345, 2), 1e-9);
    }

    /** A missing key, or text that is not JSON, reads as "" so that callers can append to it. */
    @Test
    public void jsonStringOfAMissingKeyIsEmpty() {
        assertEquals("cb1", ValueUtil.getJsonString("{\"callback\":\"cb1\"}", "callback"));
        assertEquals("", ValueUtil.getJsonString("{\"a\":1}", "callback"));
        assertEquals("", ValueUtil.getJsonString("not json", "callback"));
        assertEquals("{\"b\":2}", ValueUtil.getJsonString("{\"text\":{\"b\":2}}", "text"));
    }
}
