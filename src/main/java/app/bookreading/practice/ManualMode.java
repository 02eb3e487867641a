/*
 * The non-automatic read mode: isAutoMode and isAutoRead both return false, and the mode name it
 * reports is UNAUTO.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.template.bookreading.ReadModeName;

import org.jetbrains.annotations.NotNull;

public final class ManualMode implements ReadMode {

    @Override
    public boolean isAutoMode() {
        return false;
    }

    @Override
    public boolean isAutoRead() {
        return false;
    }

    @NotNull
    @Override
    public ReadModeName getReadMode() {
        return ReadModeName.UNAUTO;
    }
}
