/*
 * Request callback reporting success data or failure details, each tagged by reqCode.
 */
package app.callback2;

public interface RequestListener2 {

    void onReqSuccess(String data, int reqCode);

    void onReqFailure(int errorNo, String strMsg, int reqCode);
}
