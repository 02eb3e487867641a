package com.lanvifen.lanvifen_race.okhttp.callback;

/**
 * A FileCallBack reused for a list of downloads, one after another: setBatchFile gives each one's place.
 */
public abstract class FileBatchCallBack extends FileCallBack {

    public FileBatchCallBack() {
    }

    public FileBatchCallBack(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }
}
