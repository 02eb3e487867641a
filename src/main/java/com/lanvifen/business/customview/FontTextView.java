/*
 * Applies one bundled asset font to this text view while it is built: each of the three
 * constructors calls applyFont right after the superclass constructor. Below API 24 the typeface
 * goes through FontCache, a static LRU map keyed by asset path and guarded by one lock object, so
 * views created later reuse the same instance. On newer releases the typeface is created from the
 * asset each time.
 */
package com.lanvifen.business.customview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvifen.lanvifen_race.utils.Logger;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    /**
     * Any exception from loading is caught and logged, and setTypeface runs only when a typeface
     * was obtained, so on failure the view keeps its inherited font.
     */
    public final void applyFont(Context context) {
        AssetManager assetManager = context.getAssets();
        Typeface typeface = null;
        try {
            // Below API 24 the typeface is cached instead of being created every time
            if (Build.VERSION.SDK_INT < 24) {
                typeface = FontCache.loadFromAsset(assetManager, "fonts/fangzhen.ttf");
            } else
                typeface = Typeface.createFromAsset(assetManager, "fonts/fangzhen.ttf");
        } catch (Exception e) {
            Logger.error("FontTextView", "Typeface.createFromAsset:" + e.getMessage());
        }
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }


    public static class FontCache {
        public static final Object lock = new Object();
        /**
         * The capacity of 4 counts entries, because sizeOf is not overridden; adding a fifth path
         * evicts the least recently used typeface.
         */
        public static final LruCache<String, Typeface> cache = new LruCache<>(4);

        /**
         * Returns the cached typeface when present; otherwise it creates the typeface from the
         * asset and stores it under the file name. An exception from createFromAsset propagates
         * before anything is cached.
         */
        public static Typeface loadFromAsset(AssetManager am, String filename) {
            Typeface typeface = getCached(filename);
            if (typeface != null) {
                return typeface;
            }
            typeface = Typeface.createFromAsset(am, filename);
            synchronized (lock) {
                cache.put(filename, typeface);
            }
            return typeface;
        }


        public static Typeface getCached(String filename) {
            synchronized (lock) {
                Typeface typeface = cache.get(filename);
                return typeface != null ? typeface : null;
            }

        }
    }
}
