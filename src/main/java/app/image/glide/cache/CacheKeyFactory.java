/*
 * Turns a Glide key into the name of the file that holds its disk cache entry.
 */
package app.image.glide.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;

/**
 * 磁盘缓存文件名：键的 SHA-256 十六进制串，与 Glide 写缓存时的一致
 */
public class CacheKeyFactory {

    private final SafeKeyGenerator generator = new SafeKeyGenerator();

    /**
     * Equal keys yield equal names.
     */
    public String create(Key key) {
        return generator.getSafeKey(key);
    }
}
