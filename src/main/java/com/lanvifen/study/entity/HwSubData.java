/*
 * Bundles an answer list with an id, and both getters replace a null field with an empty value and
 * store it, so callers never get null back.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwSubData implements Serializable {

    private List<HwFindSubmitBean> ans;

    private String id;

    public List<HwFindSubmitBean> getAns() {
        // The new list is stored in the field, so items a caller adds to the returned list stay in
        // this object.
        if (ans == null) {
            ans = new ArrayList<>();
        }
        return ans;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setAns(List<HwFindSubmitBean> ans) {
        this.ans = ans;
    }

    public void setId(String id) {
        this.id = id;
    }
}
