package com.lanvifen.engine;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

/**
 * For tests that create a speech engine: the microphone gives silence at the pace a 16 kHz 16-bit
 * mono recording comes in, and the SingSound SDK's address resolver (whose host list ends in IP
 * addresses) sends its HTTPS requests to a closed port of this machine.
 */
public class SpeechServices extends ExternalResource {
    private String proxyHost, proxyPort;

    @Override
    protected void before() {
        proxyHost = System.getProperty("https.proxyHost");
        proxyPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
                return sizeInBytes;
            }
        });
    }

    @Override
    protected void after() {
        restore("https.proxyHost", proxyHost);
        restore("https.proxyPort", proxyPort);
        ShadowAudioRecord.clearSource();
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
