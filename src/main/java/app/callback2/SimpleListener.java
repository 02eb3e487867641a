package app.callback2;

/**
 * 精简的监听器
 *
 */
public abstract class SimpleListener<T> {

    /**
     * 开始的方法
     */
    public void onStart() {}

    /**
     * 失败/取消的方法
     */
    public void onError(int errorCode, String errorMsg) {}

    /**
     * 完成的方法
     */
    public void onFinish() {}

    /**
     * 成功下载的方法
     */
    public void onSuccess(T obj) {}

}
