package com.lanvifen.user.core.entity;

/**
 * Holds one flag telling whether something new exists; it is false until set.
 */
public class EkbeanCheckNewEntity {
    private boolean has_new;

    public boolean isHasNew() {
        return has_new;
    }

    public void setHasNew(boolean hasNew) {
        this.has_new = hasNew;
    }
}
