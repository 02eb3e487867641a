package com.lanvifen.ekwplugins.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for firm_cache_table. Every write runs in its own transaction, and every query releases
 * its cursor and pooled statement in finally.
 */
@SuppressWarnings("unchecked")
public final class FirmDao_Impl implements FirmDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FirmCacheEntity> __insertionAdapterOfFirmCacheEntity;

  private final EntityDeletionOrUpdateAdapter<FirmCacheEntity> __deletionAdapterOfFirmCacheEntity;

  private final EntityDeletionOrUpdateAdapter<FirmCacheEntity> __updateAdapterOfFirmCacheEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  
  public FirmDao_Impl(RoomDatabase __db) {
	    this.__db = __db;
	    this.__insertionAdapterOfFirmCacheEntity = new EntityInsertionAdapter<FirmCacheEntity>(__db) {
	      @Override
	      public String createQuery() {
	        // On a unique or primary-key conflict the existing row is replaced rather than
	        // failing, so insert also works as an upsert. Placeholder order must match the bind
	        // indexes below: 1 key through 6 expireTime.
	        return "INSERT OR REPLACE INTO `firm_cache_table`(`key`,`value`,`size`,`insertTime`,`lastModify`,`expireTime`) VALUES (?,?,?,?,?,?)";
	      }

	      @Override
	      public void bind(SupportSQLiteStatement stmt, FirmCacheEntity value) {
	        // Nullable strings are bound as SQL NULL. Size and the times are primitives and are
	        // always bound as integers.
	        if (value.getKey() == null) {
	          stmt.bindNull(1);
	        } else {
	          stmt.bindString(1, value.getKey());
	        }
	        if (value.getValue() == null) {
	          stmt.bindNull(2);
	        } else {
	          stmt.bindString(2, value.getValue());
	        }
	        stmt.bindLong(3, value.getSize());
	        stmt.bindLong(4, value.getInsertTime());
	        stmt.bindLong(5, value.getLastModify());
	        stmt.bindLong(6, value.getExpireTime());
	      }
	    };
	    this.__deletionAdapterOfFirmCacheEntity = new EntityDeletionOrUpdateAdapter<FirmCacheEntity>(__db) {
	      @Override
	      public String createQuery() {
	        // Rows are matched by key only, and the entity's other fields are ignored.
	        return "DELETE FROM `firm_cache_table` WHERE `key` = ?";
	      }

	      @Override
	      public void bind(SupportSQLiteStatement stmt, FirmCacheEntity value) {
	        if (value.getKey() == null) {
	          stmt.bindNull(1);
	        } else {
	          stmt.bindString(1, value.getKey());
	        }
	      }
	    };
	    this.__updateAdapterOfFirmCacheEntity = new EntityDeletionOrUpdateAdapter<FirmCacheEntity>(__db) {
	      @Override
	      public String createQuery() {
	        // Index 7 is the WHERE key and comes from the same getter as index 1, so this never
	        // changes a row's key. On a constraint violation the statement aborts and the
	        // exception skips setTransactionSuccessful.
	        return "UPDATE OR ABORT `firm_cache_table` SET `key` = ?,`value` = ?,`size` = ?,`insertTime` = ?,`lastModify` = ?,`expireTime` = ? WHERE `key` = ?";
	      }

	      @Override
	      public void bind(SupportSQLiteStatement stmt, FirmCacheEntity value) {
	        if (value.getKey() == null) {
	          stmt.bindNull(1);
	        } else {
	          stmt.bindString(1, value.getKey());
	        }
	        if (value.getValue() == null) {
	          stmt.bindNull(2);
	        } else {
	          stmt.bindString(2, value.getValue());
	        }
	        stmt.bindLong(3, value.getSize());
	        stmt.bindLong(4, value.getInsertTime());
	        stmt.bindLong(5, value.getLastModify());
	        stmt.bindLong(6, value.getExpireTime());
	        // A null key binds NULL here, and `key` = NULL is never true in SQL, so nothing is
	        // updated.
	        if (value.getKey() == null) {
	          stmt.bindNull(7);
	        } else {
	          stmt.bindString(7, value.getKey());
	        }
	      }
	    };
	    // Shared statements are compiled once. acquire hands out the cached one when it is free,
	    // so each acquire must be paired with a release.
	    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
	      @Override
	      public String createQuery() {
	        // SQLite table names are case-insensitive, so this is the same table as
	        // firm_cache_table.
	        final String _query = "DELETE FROM FIRM_CACHE_TABLE WHERE `key` = ? ";
	        return _query;
	      }
	    };
	    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
	      @Override
	      public String createQuery() {
	        final String _query = "DELETE FROM FIRM_CACHE_TABLE";
	        return _query;
	      }
	    };
	  }

  @Override
  public void insert(FirmCacheEntity entity) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFirmCacheEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(FirmCacheEntity... entities) {
    __db.beginTransaction();
    try {
      // All entities share one transaction: every row is written, or on failure none is.
      __insertionAdapterOfFirmCacheEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FirmCacheEntity entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFirmCacheEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FirmCacheEntity entity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFirmCacheEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FirmCacheEntity... entity) {
    __db.beginTransaction();
    try {
      // Entities whose key matches no row affect zero rows and raise no error.
      __deletionAdapterOfFirmCacheEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FirmCacheEntity... entity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFirmCacheEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(String key) {
    // Acquired before the transaction and released only after endTransaction, in finally, so it
    // goes back to the pool even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null key binds NULL, which matches no row, so nothing is deleted.
      if (key == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public FirmCacheEntity queryByKey(String key) {
    final String _sql = "SELECT * FROM FIRM_CACHE_TABLE WHERE `key` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insertTime");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expireTime");
      final FirmCacheEntity _result;
      // LIMIT 1 gives at most one row, and no row returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final long _tmpInsertTime;
        _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        final long _tmpLastModify;
        _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        // Size is not a constructor argument, so it is set afterwards from its own column.
        _result = new FirmCacheEntity(_tmpKey,_tmpValue,_tmpInsertTime,_tmpLastModify,_tmpExpireTime);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FirmCacheEntity> queryAll() {
    final String _sql = "SELECT * FROM FIRM_CACHE_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insertTime");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expireTime");
      // Presized to the row count. An empty table gives an empty list, never null.
      final List<FirmCacheEntity> _result = new ArrayList<FirmCacheEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FirmCacheEntity _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final long _tmpInsertTime;
        _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        final long _tmpLastModify;
        _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _item = new FirmCacheEntity(_tmpKey,_tmpValue,_tmpInsertTime,_tmpLastModify,_tmpExpireTime);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getSize() {
    // An aggregate always returns one row, so the else branch is not reached. On an empty table
    // that row is NULL, which the Android cursor window reads as 0. Example: sizes 100 and 250
    // give 350.
    final String _sql = "SELECT sum(size) FROM FIRM_CACHE_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FirmCacheEntity> queryByKeys(String[] keys) {
    // The IN list is built per call with one "?" per key, so 3 keys give "in (?,?,?)". Bind
    // indexes start at 1. Zero keys give an empty list, which matches no row in SQLite.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM FIRM_CACHE_TABLE WHERE `key` in (");
    final int _inputSize = keys.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : keys) {
      // A null element binds NULL, which IN never matches.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insertTime");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expireTime");
      final List<FirmCacheEntity> _result = new ArrayList<FirmCacheEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FirmCacheEntity _item_1;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final long _tmpInsertTime;
        _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        final long _tmpLastModify;
        _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _item_1 = new FirmCacheEntity(_tmpKey,_tmpValue,_tmpInsertTime,_tmpLastModify,_tmpExpireTime);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        _item_1.setSize(_tmpSize);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  
}
