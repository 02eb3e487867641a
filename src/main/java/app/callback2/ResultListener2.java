package app.callback2;

/**
 * 请求结果监听器
 */
public interface ResultListener2 {
    /**
     * 网络请求开始
     */
    void onStart(int time);

    /**
     * 网络请求成功
     * @param url  网络请求的url地址
     * @param info 网络请求返回的json文件
     * @param code  网络请求的错误码
     * @param cacheMode 缓存模式
     */
    void onSuccess(String url, String info, int code, long cacheMode);

    /***
     * 网络请求失败的回调
     * @param url       网络请求的url地址
     * @param code      网络请求的错误码
     * @param info      网络请求返回的json文件
     * @param markId    请求的标记ID
     * @param cacheMode 缓存模式
     */
    void onFailure(String url, int code, String info, int markId, long cacheMode);
}
