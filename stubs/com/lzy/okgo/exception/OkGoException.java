// Stand-in for OkGo 3's com.lzy.okgo.exception.OkGoException: a failure of OkGo's own state (e.g. a partly
// downloaded file that no longer matches its record), as opposed to a network or HTTP error.
package com.lzy.okgo.exception;

public class OkGoException extends Exception {

    public OkGoException(String message) {
        super(message);
    }
}
