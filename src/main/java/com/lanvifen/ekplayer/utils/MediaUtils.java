/*
 * Reads media information with MediaMetadataRetriever: a source's duration and single video
 * frames. Each retriever is released in a finally block, and failures become fallback results (30
 * for the duration, null for a frame) instead of exceptions. convertToInt turns the duration
 * metadata string into an int.
 */
package com.lanvifen.ekplayer.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class MediaUtils {

    /**
     * 通过MediaMetadataRetriever获取播放时长，出错时返回30
     */
    public static int getTotalPlayTime(String sourceUrl) {
        // 30 survives only when setDataSource or extraction throws; a missing or blank duration
        // yields 0 through convertToInt's default.
        int totalTime = 30;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            //获取时长
            mediaMetadataRetriever.setDataSource(sourceUrl);
            // The duration key holds milliseconds as text; it is parsed as a double and truncated,
            // so "12.9" becomes 12.
            totalTime = convertToInt(mediaMetadataRetriever.extractMetadata
                    (MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ex) {
                    //do nothing
                }
            }
        }
        return totalTime;
    }

    public static Bitmap getVideoThumb(String path) {
        // MINI_KIND asks the platform for a small thumbnail of the file at path.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * milliSecond 毫秒
     */
    public static Bitmap getVideoThumb(String path, long milliSecond) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000. OPTION_CLOSEST_SYNC
            // picks the nearest sync frame, which may not be exactly that instant.
            return media.getFrameAtTime(milliSecond * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
           //do nothing
        } finally {
            try {
                media.release();
            } catch (Exception ex) {
                //do nothing
            }
        }
        return null;
    }

    /**
     * Null, blank or unparsable input returns defaultVal. Parsing goes through Double so decimal
     * strings work, and the (int) cast truncates toward zero and saturates at the int limits for
     * huge values.
     */
    private static int convertToInt(Object val, int defaultVal) {
        if (val == null || "".equals(val.toString().trim())) return defaultVal;
        double retVal = 0;
        try {
            retVal = Double.parseDouble(val.toString().trim());
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultVal;
        }
        return (int) retVal;
    }

}
