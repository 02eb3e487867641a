package com.lanvifen.ekplayer.listener;

/**
 * @describe: 播放的回调
 */
public interface OnPlayerCallBack {
    //缓存进度
    void onBufferUpdate(int percent);

    //播放完毕
    void onCompletion();

    //播放出错
    void onError();

    //播放器准备完毕
    void onPrepared();
}
