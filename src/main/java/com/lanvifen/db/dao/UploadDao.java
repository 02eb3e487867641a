package com.lanvifen.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.lanvifen.business.entity.UploadBean;

import java.util.List;

@Dao
public interface UploadDao {

    @Insert
    void insert(UploadBean uploadBean);

    @Query("select * from upload_table")
    List<UploadBean> queryList();

    @Delete
    void delete(UploadBean uploadBean);

    @Query("delete from upload_table")
    void deleteAll();
}
