/*
 * A read mode where both flags are set: isAutoMode and isAutoRead both return true, and the
 * reported mode name is AUTOREAD.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.template.bookreading.ReadModeName;

import org.jetbrains.annotations.NotNull;

public final class AutoReadMode implements ReadMode {

    @Override
    public boolean isAutoMode() {
        return true;
    }

    @Override
    public boolean isAutoRead() {
        return true;
    }

    @NotNull
    @Override
    public ReadModeName getReadMode() {
        return ReadModeName.AUTOREAD;
    }
}
