/*
 * A plain Serializable holder with setters, so it can be filled in code and passed through an
 * Intent or a Bundle.
 */
package com.lanvifen.business.entity;

import java.io.Serializable;

/**
 * 作业的朗读模式：mode 为 HW_MODE_FOLLOW / HW_MODE_FAST_READ / HW_MODE_MODIFY_ERROR，name 为显示的名称
 */
public class ModeEntity implements Serializable {

    private String mode;
    private String name;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
