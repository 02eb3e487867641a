package com.lanvifen.http.okgoclient.rx.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.httpplus.observer.FailedException;

import org.junit.Test;

import java.util.List;

public class JsonConvertTest {

    /** A status-0 reply becomes an HttpResult holding the declared data type. */
    @Test
    public void successReplyGivesTheData() {
        HttpResult<UserInfoEntity> result = new JsonConvert<HttpResult<UserInfoEntity>>() {
        }.convert("{\"status\":0,\"data\":{\"nicename\":\"Li Lei\",\"school\":\"No.1\"}}");
        assertEquals(0, result.getStatus());
        assertEquals("Li Lei", result.getData().getNicename());
        assertEquals("No.1", result.getData().getSchool());
    }

    /**
     * A failed reply carries an ErrorEntity as its data, whatever the declared type, so that
     * HttpDataObserver's "instanceof ErrorEntity" sends it to onFailed; a declared ErrorEntity
     * subtype keeps its own type; without data the reply's own status and message are used.
     */
    @Test
    public void failedReplyCarriesAnErrorEntity() {
        HttpResult<List<UserInfoEntity>> listResult = new JsonConvert<HttpResult<List<UserInfoEntity>>>() {
        }.convert("{\"status\":1,\"data\":{\"status\":10001,\"error_msg\":\"same name\"}}");
        Object data = listResult.getData();
        assertTrue(data instanceof ErrorEntity);
        assertEquals(10001, ((ErrorEntity) data).getStatus());
        assertEquals("same name", ((ErrorEntity) data).getErrorMsg());

        HttpResult<Account> own = new JsonConvert<HttpResult<Account>>() {
        }.convert("{\"status\":1,\"data\":{\"status\":2,\"errorMsg\":\"wrong\",\"token\":\"x\"}}");
        assertEquals(Account.class, own.getData().getClass());
        assertEquals("wrong", own.getData().getErrorMsg());

        HttpResult<UserInfoEntity> bare = new JsonConvert<HttpResult<UserInfoEntity>>() {
        }.convert("{\"status\":3,\"error_msg\":\"busy\"}");
        assertEquals(3, bare.getStatus());
        assertEquals("busy", ((ErrorEntity) (Object) bare.getData()).getErrorMsg());
    }

    /** LanvifenConvert hands on data's JSON text for String, and a FailedException on failure. */
    @Test
    public void lanvifenConvertUnwrapsOrFails() throws Exception {
        assertEquals("{\"intend\":\"liked\"}", new StringData().convert("{\"status\":0,\"data\":{\"intend\":\"liked\"}}"));
        assertNull(new VoidData().convert("{\"status\":0}"));
        try {
            new StringData().convert("{\"status\":1,\"data\":{\"error_msg\":\"expired\"}}");
            fail();
        } catch (FailedException e) {
            assertEquals("expired", e.getErrorEntity().getErrorMsg());
        }
    }

    public static class Account extends ErrorEntity {
        public String token;
    }

    static class StringData extends LanvifenConvert<String> {
    }

    static class VoidData extends LanvifenConvert<Void> {
    }
}
