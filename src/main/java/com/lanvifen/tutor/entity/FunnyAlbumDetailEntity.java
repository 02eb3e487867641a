/*
 * Holds an album's info and its list of VoiceBean items; both start as non-null objects, so
 * getAlbum and getList return usable values on a fresh instance.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunnyAlbumDetailEntity implements Serializable {

    public AlbumInfo getAlbum() {
        return album;
    }

    public List<VoiceBean> getList() {
        return list;
    }

    /**
     * An inner, non-static class, so each AlbumInfo needs an enclosing FunnyAlbumDetailEntity;
     * total starts as "7" and finish as "0", and only finish has a setter.
     */
    public class AlbumInfo implements Serializable {
        private String name = "";
        private String description ="";
        private String total = "7";
        private String finish = "0";
        private String img_url = "";

        public String getDescription() {
            return description;
        }

        public String getFinish() {
            return finish;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getName() {
            return name;
        }

        public String getTotal() {
            return total;
        }

        public void setFinish(String finish) {
            this.finish = finish;
        }
    }

    private AlbumInfo album = new AlbumInfo();

    private List<VoiceBean> list = new ArrayList<>();

}
