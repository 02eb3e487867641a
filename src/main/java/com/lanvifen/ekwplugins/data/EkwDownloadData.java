/*
 * Mutable state for one download job: the inner Request carries the inputs, while the outer fields
 * collect results, progress and a failure flag.
 */
package com.lanvifen.ekwplugins.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频下载数据
 */
public class EkwDownloadData {

    //加载请求
    public class Request {
        public boolean ignoreFailed;
        public String callBack;       //  H5回调
        public List<String> oriAudioSrcArr;
    }

    public boolean cancel;
    public List<String> localAudioSrcArr;
    public int loadingProgress;
    public boolean loadingFailed;

    public EkwDownloadData() {
        localAudioSrcArr = new ArrayList<>();
        loadingProgress = 0;
        loadingFailed = false;
    }

    /**
     * Returns to the constructor's start values but leaves cancel as it was and keeps the same
     * list object.
     */
    public void reset() {
        loadingProgress = 0;
        localAudioSrcArr.clear();
        loadingFailed = false;
    }
}
