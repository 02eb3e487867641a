/*
 * Fills the caller's buffer with raw PCM bytes read from the file the base decoder holds, or with
 * zero bytes when it holds none.
 */
package com.lanvifen.lanvifen_race.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 描述：支持PCM格式解码播放
 */
public class PcmDecoder extends BaseDecoder {

    public PcmDecoder(String path) {
        super(path);
    }

    @Override
    public int read(byte[] buffer, int size) {
        int readSize = 0;
        try {
            if (mFile == null) {
                // 没有文件时填充空数据
                Arrays.fill(buffer, (byte) 0);
                readSize = size;
            } else {
                // The count comes straight from the stream and may be below size; if an
                // IOException is thrown it is logged and 0 is returned.
                readSize = mFile.read(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readSize;
    }
}
