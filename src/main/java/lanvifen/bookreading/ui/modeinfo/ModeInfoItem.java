/*
 * Holds one mode row's title, description text and drawable resource id, which ModeInfoAdapter
 * reads when binding a row. The fields are public and mutable, and the getters return them
 * directly.
 */
package lanvifen.bookreading.ui.modeinfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ModeInfoItem {

    @NotNull
    public String title;

    @NotNull
    public String content;

    public int logoRes;

    /**
     * Null title or content makes checkNotNullParameter throw, while logoRes is not checked and
     * goes straight to setImageResource when bound.
     */
    public ModeInfoItem(@NotNull String title, @NotNull String content, int logoRes) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        this.title = title;
        this.content = content;
        this.logoRes = logoRes;
    }

    @NotNull
    public final String getContent() {
        return content;
    }

    public final int getLogoRes() {
        return logoRes;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

}
