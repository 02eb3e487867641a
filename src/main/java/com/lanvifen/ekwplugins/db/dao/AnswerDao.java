/*
 * Declares Room access to ANSWER_CACHE_TABLE by `key`: inserts that replace on conflict, entity
 * deletes and updates, key-based deletes and lookups, and a total of the size column.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;

import java.util.List;

@Dao
public interface AnswerDao {
    /**
     * On a conflict the existing row is replaced, so repeating an insert overwrites instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AnswerCacheEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(AnswerCacheEntity... entities);

    @Delete
    void delete(AnswerCacheEntity entity);

    @Delete
    void delete(AnswerCacheEntity... entity);

    @Update
    void update(AnswerCacheEntity entity);

    @Update
    void update(AnswerCacheEntity... entity);

    @Query("DELETE FROM ANSWER_CACHE_TABLE WHERE `key` = :key ")
    void deleteByKey(String key);

    @Query("DELETE FROM ANSWER_CACHE_TABLE")
    void deleteAll();

    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT * FROM ANSWER_CACHE_TABLE WHERE `key` = :key LIMIT 1")
    AnswerCacheEntity queryByKey(String key);

    @Query("SELECT * FROM ANSWER_CACHE_TABLE")
    List<AnswerCacheEntity> queryAll();

    /**
     * Adds up every row's size, and an empty table gives 0.
     */
    @Query("SELECT sum(size) FROM ANSWER_CACHE_TABLE")
    long getSize();

    @Query("SELECT * FROM ANSWER_CACHE_TABLE WHERE `key` in (:keys)")
    List<AnswerCacheEntity> queryByKeys(String[] keys);
}
