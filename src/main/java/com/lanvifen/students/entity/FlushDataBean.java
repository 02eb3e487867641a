/*
 * Wraps a list of FlushBean items in a single field, which stays null until the setter is called.
 */
package com.lanvifen.students.entity;

import java.util.List;

public class FlushDataBean {
    private List<FlushBean> STU_ANDROID_FLUSH;

    public List<FlushBean> getSTU_ANDROID_FLUSH() {
        return STU_ANDROID_FLUSH;
    }

    public void setSTU_ANDROID_FLUSH(List<FlushBean> STU_ANDROID_FLUSH) {
        this.STU_ANDROID_FLUSH = STU_ANDROID_FLUSH;
    }
}
