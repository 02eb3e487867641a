package com.lanvifen.business.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 上传失败、待重新上传的文件（upload_table 的一行）
 */
@Entity(tableName = "upload_table")
public class UploadBean {

    /**
     * With an int key and autoGenerate, an id of 0 counts as unset, so Room assigns a new row id
     * on insert. The two-argument constructor leaves id at 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String fileName;
    private String filePath;

    public UploadBean() {
    }

    public UploadBean(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
