/*
 * Mutable holder for a nullable File, so code sharing the holder can read or replace the
 * reference; the no-argument constructor starts it empty.
 */
package app.base;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class FileHolder {

    @Nullable
    public File file;

    public FileHolder(@Nullable File file) {
        this.file = file;
    }

    // 默认不带文件
    public FileHolder() {
        this(null);
    }

    @Nullable
    public final File getFile() {
        return this.file;
    }

    public final void setFile(@Nullable File file) {
        this.file = file;
    }

}
