/*
 * Describes one dubbing album entry as a Serializable bean. Every field starts non-null, with
 * empty strings, "0" for album_new and a fixed non-empty default for readNum, so getters return
 * non-null values unless a deserializer writes null.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;

public class DubbingAlbumListEntity implements Serializable {
    private String id = "";
    private String name = "";
    private String img_url = "";
    private String total = "";
    private String finish = "";
    private String period = "";
    private String album_new = "0"; // 专辑new的状态
    private String readNum = "9527";

    public String getAlbum_new() {
        return album_new;
    }

    public String getFinish() {
        return finish;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Only album_new and finish can be changed after creation; the other fields have getters
     * alone.
     */
    public void setAlbum_new(String album_new) {
        this.album_new = album_new;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }
}
