package com.unicom.xiaowo.account.shield.login;

/**
 * Posted by LoginManager.postFailure: reports the failure to the manager's listener on the main thread.
 */
class FailureTask implements Runnable {
    private final LoginManager manager;
    private final String exception;

    FailureTask(LoginManager manager, String exception) {
        this.manager = manager;
        this.exception = exception;
    }

    @Override
    public void run() {
        LoginManager.sendLoginFail(LoginManager.getListener(manager), exception);
    }
}
