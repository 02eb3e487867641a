package app.image;

import android.content.Context;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 图片加载抽象接口
 * <p>屏蔽具体图片库实现</p>
 */
public interface ImageLoader {

    /** 加载图片 */
    void load(@NotNull Context context, @NotNull ImageView target, @Nullable String url, @Nullable ImageOptions options);

    /** 简单加载 */
    void loadSimple(@NotNull Context context, @NotNull ImageView target, @Nullable String url);

}
