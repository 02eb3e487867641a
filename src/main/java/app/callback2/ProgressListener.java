package app.callback2;

/**
 * 文件监听器
 *
 */
public interface ProgressListener {
    /**
     * 开始的方法
     */
    void onStart();

    /**
     * 下载的进度方法
     */
    void onLoading(float progress);

    /**
     * 下载成功
     * @param filePath  文件的本地存放路径
     * @param time  文件的耗时时间
     */
    void onSuccess(String filePath, long time);

    /**
     * 文件下载失败/取消的回调
     * @param errorCode 错误码
     * @param filePath 目标路径
     * @param time ms
     */
    void onFailure(int errorCode, String filePath, long time);
}
