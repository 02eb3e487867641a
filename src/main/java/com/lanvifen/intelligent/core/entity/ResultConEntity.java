/*
 * One answer group from the response parsed by getHwLianciParseConResult: an id and its list of
 * answer entities.
 */
package com.lanvifen.intelligent.core.entity;

import java.util.ArrayList;

public class ResultConEntity {
    private String id;
    private ArrayList<HwConSubmitEntity> ans;

    /**
     * A missing list is replaced by a new empty list and stored, so the caller always receives a
     * non-null list.
     */
    public ArrayList<HwConSubmitEntity> getAns() {
        if (null == ans || "".equals(ans)) {
            ans = new ArrayList<>();
        }
        return ans;
    }

    public String getId() {
        return id;
    }

    public void setAns(ArrayList<HwConSubmitEntity> ans) {
        this.ans = ans;
    }

    public void setId(String id) {
        this.id = id;
    }
}
