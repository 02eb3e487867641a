package com.lanvifen.engine.singsound;

import com.lanvifen.engine.RecordResult;

/**
 * The offline SingSound engine: its upload queue entry, RecordResultInner.
 */
public class SSoundOfflineEngine {

    /**
     * One queued upload: a result with its wav recording (empty for the result json entry), and
     * the mp3 once it has been converted.
     */
    public static class RecordResultInner {
        public RecordResult result;
        public String wavFile;
        public String mp3File;

        public RecordResultInner(RecordResult result, String wavFile) {
            this.result = result;
            this.wavFile = wavFile;
        }

        public void setMp3(String mp3File) {
            this.mp3File = mp3File;
        }
    }
}
