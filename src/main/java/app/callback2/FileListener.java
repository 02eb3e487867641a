package app.callback2;

/**
 * 文件监听器
 * 
 */
public interface FileListener {
    /**
     * 开始的方法
     */
    void onStart();

    /**
     * 结束的方法
     * @param caseNo  可用来区分不同文件
     * @param errorNo  错误码
     * @param fileLength  处理下载文件的总长度
     */
    void onFinished(int caseNo, int errorNo, long fileLength);

    /**
     * 下载的进度方法
     */
    void onLoading(float progress);

    /**
     * 下载成功
     * @param filePath  文件的本地存放路径
     * @param url  文件的url地址
     * @param time  文件的耗时时间
     */
    void onFileSuccess(String filePath, String url, long time);

    /**
     * 文件下载失败/取消的回调
     * @param url 请求的url地址
     * @param errorCode 错误码
     * @param filePath 目标路径
     * @param time ms
     */
    void onFileFailed(String url, int errorCode, String filePath, long time);
}
