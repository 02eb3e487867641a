/*
 * A read mode that is automatic but does not read automatically: isAutoMode is true, isAutoRead is
 * false, and it reports AUTOPLAY.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.template.bookreading.ReadModeName;

import org.jetbrains.annotations.NotNull;

public final class AutoPlayMode implements ReadMode {
    @Override
    public boolean isAutoMode() {
        return true;
    }

    @Override
    public boolean isAutoRead() {
        return false;
    }

    @NotNull
    @Override
    public ReadModeName getReadMode() {
        return ReadModeName.AUTOPLAY;
    }
}
