/*
 * Decodes an MP3 file frame by frame with the JLayer decoder. read hands out 16-bit PCM at 16000
 * Hz mono in native byte order. Each decoded frame is resampled and converted to bytes. Bytes that
 * do not fit the caller's request are kept in mBuffer and served first on the next read.
 */
package com.lanvifen.lanvifen_race.utils;

import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Mp3转Pcm：将码率转为16000，通道MONO
 */
public class Mp3Decoder extends BaseDecoder {

    private Bitstream mBitStream;
    private Decoder mDecoder;
    private byte[] mBuffer;
    private boolean mFinished;
    /**
     * Samples are written in the device's own byte order.
     */
    private boolean mBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

    public Mp3Decoder(String filePath) {
        super(filePath);
        mBitStream = new Bitstream(mFile);
        mDecoder = new Decoder();
    }

    @Override
    public void close() {
        super.close();
        try {
            mBitStream.close();
        } catch (BitstreamException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills buffer from index 0 with up to desPos bytes and returns the count. It returns less
     * only when the stream ends, and 0 once it has ended. Example: with 300 cached bytes and
     * desPos 200 it returns 200 and keeps 100; with 100 cached bytes it copies those and decodes
     * frames for the other 100.
     */
    @Override
    public int read(byte[] buffer, int desPos) {
        if (mFinished) {
            return 0;
        }

        int des = 0;
        byte[] remainBuf = null;
        if (mBuffer != null && mBuffer.length > 0) {
            des = mBuffer.length;
            // remainBuf is needed only when the cache holds more than was requested. Otherwise
            // every cached byte goes to buffer.
            if (des > desPos) {
                remainBuf = new byte[des - desPos];
            }
            for (int i = 0; i < des; i++) {
                if (i < desPos) {
                    buffer[i] = mBuffer[i];
                } else {
                    remainBuf[i - desPos] = mBuffer[i];
                }
            }
        }
        mBuffer = null;
        if (des >= desPos) {
            //mBuffer缓存的数据已经够用
            mBuffer = remainBuf;
            return desPos;
        }

        try {
            while (des < desPos && !mFinished) {
                Header frameHeader = mBitStream.readFrame();
                if (frameHeader == null) {
                    mFinished = true;
                } else {
                    SampleBuffer output = (SampleBuffer) mDecoder.decodeFrame(frameHeader, mBitStream);
                    short[] pcm = to16kHzMono(output.getBuffer(), output.getBufferLength(),
                            output.getSampleFrequency(), output.getChannelCount());

                    byte[] temp = shorts2Bytes(pcm, mBigEndian);
                    int curLen = temp.length;

                    if ((des + curLen) > desPos) {
                        //缓存本次解码数据中放不下的剩余部分
                        mBuffer = new byte[(des + curLen - desPos)];
                    }
                    int index = 0;
                    for (int i = 0; i < curLen; i++) {
                        if (des < desPos) {
                            buffer[des++] = temp[i];
                        } else {
                            mBuffer[index++] = temp[i];
                        }
                    }
                }
                // Each frame is closed after use, including after the final null header, before
                // readFrame is called again.
                mBitStream.closeFrame();
            }
        } catch (BitstreamException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        return des;
    }

    private static byte[] shorts2Bytes(short[] samples, boolean bigEndian) {
        byte[] dest = new byte[samples.length * 2];

        int index = 0;
        for (int i = 0; i < samples.length; i++) {
            byte[] temp = getBytes(samples[i], bigEndian);
            for (int j = 0; j < 2; j++) {
                dest[index + j] = temp[j];
            }
            index += 2;
        }
        return dest;
    }

    /**
     * Splits a sample into two bytes: 0x1234 gives {0x12, 0x34} big-endian and {0x34, 0x12}
     * little-endian.
     */
    private static byte[] getBytes(short s, boolean bigEndian) {
        byte[] buf = new byte[2];
        if (bigEndian) {
            buf[1] = (byte) (s & 0xff);
            buf[0] = (byte) ((s >> 8) & 0xff);
        } else {
            buf[0] = (byte) (s & 0xff);
            buf[1] = (byte) ((s >> 8) & 0xff);
        }
        return buf;
    }

    /**
     * Resamples by picking the nearest input sample, with no filtering. Output i takes input index
     * i*channelCount*ratio, rounded up to a multiple of channelCount, which is the first channel.
     * Example: 44100 Hz stereo with 2304 samples gives ratio 2.75625 and newLen (int)(2304/5.5125)
     * = 417; output 1 reads index 5, moved up to 6.
     */
    private static short[] to16kHzMono(short[] inData, int inDataLen, int samplingFrequency, int channelCount) {
        float hzRatio = (samplingFrequency * 1.0f) / 16000;
        //新采样率集合的长度
        int newLen = (int) (inDataLen / (channelCount * hzRatio));
        short[] outData = new short[newLen];
        for (int i = 0; i < newLen; i++) {
            int index = (int) ((i * channelCount * hzRatio));
            while (index % channelCount != 0) {
                index++;
            }
            if (index < inDataLen) {
                outData[i] = inData[index];
            }
        }
        return outData;
    }
}
