/*
 * Declares the same Room operations as FirmDao, aimed at the temp cache table of TempCacheEntity
 * rows. Inserts replace a row with the same key, and deletes and updates match on key. Rows can be
 * deleted by key or all at once, looked up by one key, several keys or all together, and the size
 * column can be totalled.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvifen.ekwplugins.db.entity.TempCacheEntity;

import java.util.List;

@Dao
public interface TempDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TempCacheEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(TempCacheEntity... entities);

    @Delete
    void delete(TempCacheEntity entity);

    @Delete
    void delete(TempCacheEntity... entity);

    @Update
    void update(TempCacheEntity entity);

    @Update
    void update(TempCacheEntity... entity);

    @Query("DELETE FROM TEMP_CACHE_TABLE WHERE `key` = :key ")
    void deleteByKey(String key);

    @Query("DELETE FROM TEMP_CACHE_TABLE")
    void deleteAll();

    @Query("SELECT * FROM TEMP_CACHE_TABLE WHERE `key` = :key LIMIT 1")
    TempCacheEntity queryByKey(String key);

    @Query("SELECT * FROM TEMP_CACHE_TABLE")
    List<TempCacheEntity> queryAll();

    @Query("SELECT sum(size) FROM TEMP_CACHE_TABLE")
    long getSize();

    /**
     * Room expands :keys to one bound placeholder per array element.
     */
    @Query("SELECT * FROM TEMP_CACHE_TABLE WHERE `key` in (:keys)")
    List<TempCacheEntity> queryByKeys(String[] keys);
}
