/*
 * Helpers around Glide caching: clearing the disk cache on a new background thread, clearing the
 * memory cache on the caller's thread, and looking up an image URL's file directly in Glide's disk
 * cache directory.
 */
package app.image.glide;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;

import app.image.glide.cache.CacheKey;
import app.image.glide.cache.CacheKeyFactory;

import java.io.File;

public class GlideCacheUtils {

    public static void clearDiskCache2(Context context) {
        final Context applicationContext = context;
        // Glide does not allow the disk cache to be cleared on the main thread, hence the separate
        // thread.
        new Thread(new Runnable() {
            public void run() {
                Glide.get(applicationContext.getApplicationContext()).clearDiskCache();
            }
        }).start();
    }

    public static void clearMemory2(AppCompatActivity appCompatActivity) {
        Glide.get(appCompatActivity.getApplicationContext()).clearMemory();
    }

    public static File getCachedFile2(Context context, String url) {
        try {
            String key = new CacheKeyFactory().create(new CacheKey(new GlideUrl(url), EmptySignature.obtain()));
            // 262144000 bytes is 250 MiB; app version 1 and one value per entry, which is why
            // getFile(0) below reads the only value.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 262144000L);
            DiskLruCache.Value value;
            try {
                value = diskLruCache.get(key);
            } finally {
                diskLruCache.close();
            }
            if (value != null) {
                return value.getFile(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a cache miss or after any exception, giving null.
        return null;
    }

}
