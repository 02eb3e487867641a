package app.common.base;

import com.lanvifen.http.okgoclient.utils.RxUtils;

/**
 * 进入应用后的异步初始化：GlobalApplication.initService 在后台线程调用 init。
 * It installs RxJava's global error handler (RxUtils.initErrorHandler), which nothing else sets,
 * so an error that reaches no subscriber (a request failing after its screen closed) is handled
 * there instead of crashing the app. Runs once per process.
 */
public class AsyncInitializer {
    private static final AsyncInitializer instance = new AsyncInitializer();

    private boolean initialized;

    public static AsyncInitializer getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        RxUtils.initErrorHandler();
    }
}
