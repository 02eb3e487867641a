/*
 * Checks that ResultException picks its toast text and codes from the cause it wraps, and that
 * from() hands back an existing ResultException as it is.
 */
package com.lanvifen.http.okgoclient.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lzy.okgo.exception.HttpException;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ResultExceptionTest {

    /** What the user is told depends on why the request failed; an http error shows its code. */
    @Test
    public void toastFollowsTheCause() {
        // An HttpException gives both the toast code and the http code, and the toast text ends
        // with that code in brackets.
        ResultException server = new ResultException(new HttpException(500, "Server Error"));
        assertEquals(500, server.getToastCode());
        assertEquals(500, server.getHttpCode());
        assertEquals("服务器异常，请稍后重试(500)", server.getToast());

        assertEquals(ResultException.MSG_TIMEOUT, new ResultException(new SocketTimeoutException()).getToast());
        ResultException offline = new ResultException(new ConnectException());
        assertEquals(ResultException.MSG_NETWORK, offline.getToast());
        // A connection failure has no http code, so the toast code stays 0.
        assertEquals(0, offline.getToastCode());

        // from() returns the same instance rather than wrapping it again, even with both other
        // arguments null.
        assertSame(offline, ResultException.from(offline, null, null));
    }
}
