package com.unicom.xiaowo.account.shield.login;

import com.unicom.xiaowo.account.shield.ResultListener;

/**
 * Posted by LoginManager.postResult: hands the result to the manager's listener on the main thread.
 */
class ResultTask implements Runnable {
    private final LoginManager manager;
    private final String result;

    ResultTask(LoginManager manager, String result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        ResultListener listener = LoginManager.getListener(manager);
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
