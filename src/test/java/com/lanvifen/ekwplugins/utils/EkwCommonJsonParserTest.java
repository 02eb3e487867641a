package com.lanvifen.ekwplugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;

public class EkwCommonJsonParserTest {

    /** Status 0 gives the data; status 1 carries the server's error code and message. */
    @Test
    public void statusOneIsTheServersError() throws Exception {
        assertEquals("{\"a\":1}", EkwCommonJsonParser.parse("{\"status\":0,\"data\":{\"a\":1}}"));
        try {
            EkwCommonJsonParser.parse("{\"status\":1,\"data\":{\"intent\":10000,\"error_msg\":\"login\"}}");
            fail();
        } catch (EkwCommonJsonParser.StatusOneException e) {
            assertEquals(10000, e.intent);
            assertEquals("login", e.reason);
        }
        try {
            EkwCommonJsonParser.parse("<html>");
            fail();
        } catch (JSONException expected) {
        }
    }

    /** The downloads' check value is the storage server's CRC-64 (ECMA-182, as unsigned decimal). */
    @Test
    public void crc64MatchesTheStorageServersValue() throws Exception {
        assertEquals(Long.parseUnsignedLong("11051210869376104954"),
                CRCUtils.getCRC64(new java.io.ByteArrayInputStream("123456789".getBytes("UTF-8"))));
    }
}
