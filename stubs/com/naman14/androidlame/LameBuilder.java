// Stand-in for TAndroidLame's LameBuilder (com.naman14.androidlame): the MP3 encoder's settings, which
// AndroidLame hands to the pure-Java LAME.
package com.naman14.androidlame;

/**
 * Holds encoder settings, 0 when unset, in package fields that AndroidLame reads at build.
 */
public class LameBuilder {
    int inSampleRate;
    int outChannels;
    int outBitrate;
    int outSampleRate;
    int quality;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
