/*
 * Holds the settings of an image viewer: the image list and starting position, zoom scales, on/off
 * flags, drawable and layout resource IDs, a load strategy and optional callbacks. Values are set
 * on the nested Builder, whose constructor supplies defaults, and copied field by field into a
 * config by build. shouldDownloadOrigin decides per image whether the original must be fetched
 * separately, and reset puts an instance back to the builder's defaults while dropping the context
 * and callback references so it can be reused.
 */
package app.image2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.imageloader.ImageLoaderManager.LoadStrategy;
import com.lanvifen.imageloader.R;
import com.lanvifen.imageloader.bean.ImageInfo;

import app.image2.viewer.callback.ErrorCallback;
import app.image2.viewer.callback.ImageDecorator;
import app.image2.viewer.callback.ImageTransformer;
import app.image2.viewer.callback.LoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageConfig {

    /**
     * Set to null by reset, and left null when the builder never received setImageList.
     */
    @NonNull
    public List<ImageInfo> imageList;
    /**
     * Index into imageList read by shouldDownloadOrigin; nothing here checks it against the list
     * size.
     */
    public int position = 0;
    /**
     * Builder and reset default these to 1, 3 and 5.
     */
    public float minScale, midScale, maxScale;
    public boolean enabled, animated, loop, preload, cacheEnabled,
            fullscreen, hidden, visible;

    public int thumbnailSize;
    /**
     * Defaults to -1 in both the builder and reset.
     */
    @LayoutRes
    public int layoutResId;
    @DrawableRes
    public int indicatorResId, backResId, saveResId, failedResId;
    @Nullable
    public String downloadName;
    @Nullable
    public LoadStrategy loadStrategy;
    /************************************************************
     * 特殊字段 -- 需在reset中clear的...
     ************************************************************/
    @Nullable
    public WeakReference<Context> contextRef;
    @Nullable
    public ImageTransformer transformer;
    @Nullable
    public ImageDecorator decorator;
    @Nullable
    public LoadCallback loadCallback;
    @Nullable
    public ErrorCallback errorCallback;

    /**
     * Copies references as they are, so the config and builder share the same list and callback
     * objects; reassigning a builder field afterwards does not change this config.
     */
    public ImageConfig(Builder b) {
        contextRef = b.contextRef;
        imageList = b.imageList;
        position = b.position;
        downloadName = b.downloadName;
        minScale = b.minScale;
        midScale = b.midScale;
        maxScale = b.maxScale;
        enabled = b.enabled;
        animated = b.animated;
        loop = b.loop;
        preload = b.preload;
        cacheEnabled = b.cacheEnabled;
        fullscreen = b.fullscreen;
        hidden = b.hidden;
        visible = b.visible;
        thumbnailSize = b.thumbnailSize;
        layoutResId = b.layoutResId;
        indicatorResId = b.indicatorResId;
        backResId = b.backResId;
        saveResId = b.saveResId;
        failedResId = b.failedResId;
        transformer = b.transformer;
        decorator = b.decorator;
        loadCallback = b.loadCallback;
        errorCallback = b.errorCallback;
        loadStrategy = b.loadStrategy;
    }

    @NonNull
    public List<ImageInfo> getImageList() {
        return imageList;
    }

    /**
     * 是否需要单独下载原图
     */
    public boolean shouldDownloadOrigin(int position) {
        // Returns true only when the entry's origin and thumbnail URLs differ, ignoring case, and
        // the strategy is Default.
        List<ImageInfo> images = getImageList();
        // An empty list yields false before position is used.
        if (images == null || images.size() == 0) {
            return false;
        }
        // For example, origin a.jpg and thumbnail a_s.jpg differ, so the result then depends on
        // the strategy; a position outside the list throws from get.
        String orin = images.get(position).getOriginUrl();
        String thumb = images.get(position).getThumbnailUrl();
        // Entries built by setImageList carry the same string in both URLs and stop here with
        // false.
        if (orin.equalsIgnoreCase(thumb)) {
            // 链接一样，不下载原图
            return false;
        }

        // NetworkAuto, AlwaysOrigin and AlwaysThumb all return false, as does a null strategy at
        // the end.
        if (loadStrategy == LoadStrategy.Default) {
            return true;
        } else if (loadStrategy == LoadStrategy.NetworkAuto) {
            return false;
        } else if (loadStrategy == LoadStrategy.AlwaysOrigin) {
            return false;
        } else if (loadStrategy == LoadStrategy.AlwaysThumb) {
            // 永远只下载缩略图，不再需要下载原始图了。
            return false;
        }
        return false;
    }

    public int getPosition() {
        return position;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMidScale() {
        return midScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getIndicatorResId() {
        return indicatorResId;
    }

    public int getBackResId() {
        return backResId;
    }

    public int getSaveResId() {
        return saveResId;
    }

    public int getFailedResId() {
        return failedResId;
    }

    /**
     * Null until setContextRef was called on the builder, and reset clears it; the referent may
     * also be gone once the context is collected.
     */
    @NonNull
    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    @Nullable
    public ImageTransformer getTransformer() {
        return transformer;
    }

    @Nullable
    public ImageDecorator getDecorator() {
        return decorator;
    }

    @Nullable
    public LoadCallback getLoadCallback() {
        return loadCallback;
    }

    @Nullable
    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    @Nullable
    public LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    @Nullable
    public String getDownloadName() {
        // Null or empty is replaced by Download and written back, so later reads see the stored
        // default.
        if (TextUtils.isEmpty(downloadName)) {
            downloadName = "Download";
        }
        return downloadName;
    }


    /**
     * Restores the same values the Builder constructor sets, so a reset instance matches a config
     * built from a new Builder with no setters called.
     */
    public void reset() {
        imageList = null;
        position = 0;
        minScale = 1f;
        midScale = 3f;
        maxScale = 5f;
        thumbnailSize = 200;
        enabled = true;
        animated = true;
        loop = false;
        preload = false;
        cacheEnabled = true;
        visible = true;
        hidden = false;
        fullscreen = false;

        indicatorResId = R.drawable.image_shape_indicator_bg;
        backResId = R.drawable.image_selector_white_back;
        saveResId = R.drawable.image_save_iv_selector;
        failedResId = R.mipmap.image_load_failed;

        loadStrategy = LoadStrategy.Default;
        downloadName = "Download";

        // Clearing the weak reference before dropping it also empties it for anyone else holding
        // this same WeakReference object, such as the builder that created it.
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        transformer = null;
        decorator = null;
        loadCallback = null;
        errorCallback = null;
        layoutResId = -1;
    }

    /**
     * Only eight fields have chaining setters, each returning this; the rest are public and
     * assigned directly.
     */
    public static class Builder {

        public WeakReference<Context> contextRef;

        public List<ImageInfo> imageList;
        public int position = 0;
        public float minScale, midScale, maxScale;
        public boolean enabled, animated, loop, preload, cacheEnabled,
                fullscreen, hidden, visible;

        /* 数据和界面显示 */
        public int thumbnailSize;
        @LayoutRes
        public int layoutResId;
        @DrawableRes
        public int indicatorResId, backResId, saveResId, failedResId;
        @Nullable
        public LoadStrategy loadStrategy;
        @Nullable
        public ImageTransformer transformer;
        @Nullable public ImageDecorator decorator;
        @Nullable public LoadCallback loadCallback;
        @Nullable public ErrorCallback errorCallback;

        /* 文件保存 */
        @Nullable
        public String downloadName;

        /**
         * Starts at position 0 with the name Download, scales 1/3/5, thumbnail size 200, layout
         * -1, the Default strategy and the bundled drawables.
         */
        public Builder() {
            position = 0;
            downloadName = "Download";

            minScale = 1f;
            midScale = 3f;
            maxScale = 5f;

            enabled = true;
            animated = true;
            loop = false;
            preload = false;
            cacheEnabled = true;
            fullscreen = false;
            hidden = false;
            visible = true;

            loadStrategy = LoadStrategy.Default;

            thumbnailSize = 200;
            layoutResId = -1;

            indicatorResId = R.drawable.image_shape_indicator_bg;
            backResId = R.drawable.image_selector_white_back;
            saveResId = R.drawable.image_save_iv_selector;
            failedResId = R.mipmap.image_load_failed;
        }

        /**
         * Each call creates a new config, but configs from one builder share its list and callback
         * objects.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }

        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        /**
         * Only a weak reference is kept, so the config never keeps the context alive by itself.
         */
        public Builder setContextRef(@NonNull Context context) {
            this.contextRef = new WeakReference<>(context);
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * Replaces any previous list with a new ArrayList of ImageInfo, one per string, using the
         * string as both thumbnail and origin URL; for [a.jpg, b.jpg] that gives two entries, each
         * with identical URLs.
         */
        public Builder setImageList(@NonNull List<String> imageList) {
            this.imageList = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setThumbnailUrl(imageList.get(i));
                imageInfo.setOriginUrl(imageList.get(i));
                this.imageList.add(imageInfo);
            }
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Null is accepted; shouldDownloadOrigin then returns false for every differing URL pair.
         */
        public Builder setLoadStrategy(LoadStrategy loadStrategy) {
            this.loadStrategy = loadStrategy;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }
}
