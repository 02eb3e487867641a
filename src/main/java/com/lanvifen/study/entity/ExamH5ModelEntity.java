/*
 * One module of an H5 exam, holding a model id and a URL. Each getter stores and returns an empty
 * string in place of null, and clone is a shallow Object.clone copy.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class ExamH5ModelEntity implements Serializable , Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String model_id;

    public String getUrl() {
        if (url == null)
            url = "";
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    public String getModel_id() {
        if (model_id == null)
            model_id = "";
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

}
