/*
 * Declares the Room operations on the firm cache table, all addressed by the `key` column. Inserts
 * replace any row with the same key, and entities can also be deleted or updated. Rows can be
 * deleted by key or all at once, looked up by one key, by a key array or all together, and the
 * size column can be summed. FirmDao_Impl carries out each one.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;

import java.util.List;

@Dao
public interface FirmDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FirmCacheEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(FirmCacheEntity... entities);

    @Delete
    void delete(FirmCacheEntity entity);

    @Delete
    void delete(FirmCacheEntity... entity);

    @Update
    void update(FirmCacheEntity entity);

    @Update
    void update(FirmCacheEntity... entity);

    @Query("DELETE FROM FIRM_CACHE_TABLE WHERE `key` = :key ")
    void deleteByKey(String key);

    @Query("DELETE FROM FIRM_CACHE_TABLE")
    void deleteAll();

    @Query("SELECT * FROM FIRM_CACHE_TABLE WHERE `key` = :key LIMIT 1")
    FirmCacheEntity queryByKey(String key);

    @Query("SELECT * FROM FIRM_CACHE_TABLE")
    List<FirmCacheEntity> queryAll();

    /**
     * Adds up the stored size values, not the lengths of the values read now.
     */
    @Query("SELECT sum(size) FROM FIRM_CACHE_TABLE")
    long getSize();

    @Query("SELECT * FROM FIRM_CACHE_TABLE WHERE `key` in (:keys)")
    List<FirmCacheEntity> queryByKeys(String[] keys);
}
