package com.lanvifen.study.utils.oral;

import android.content.Context;
import android.widget.ImageView;

import com.lanvifen.imageloader.ImageLoaderManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.image.ImageLoader;
import app.image.ImageOptions;

/**
 * 口语作业模版的图片加载；options 开启时按 placeholder 给出的半径（px）加圆角。
 */
public class OralImageLoader implements ImageLoader {

    @Override
    public void load(@NotNull Context context, @NotNull ImageView target, @Nullable String url, @Nullable ImageOptions options) {
        if (options != null && options.isEnabled() && options.getPlaceholder() != null) {
            ImageLoaderManager.getInstance().loadRoundedImage(target, url, 0, options.getPlaceholder());
        } else {
            ImageLoaderManager.getInstance().loadImage(target, url, 0);
        }
    }

    @Override
    public void loadSimple(@NotNull Context context, @NotNull ImageView target, @Nullable String url) {
        ImageLoaderManager.getInstance().loadImage(target, url, 0);
    }
}
