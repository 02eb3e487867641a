/*
 * Carries mutable options for one image load: an enabled switch and an optional placeholder. The
 * placeholder stays null until set.
 */
package app.image;

import org.jetbrains.annotations.Nullable;

/**
 * 图片加载配置
 */
public final class ImageOptions {

    public boolean enabled;

    @Nullable
    public Integer placeholder;

    @Nullable
    public final Integer getPlaceholder() {
        return this.placeholder;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setPlaceholder(@Nullable Integer placeholder) {
        this.placeholder = placeholder;
    }
}
