/*
 * Concrete CacheDatabase that creates, drops and checks the three cache tables, connects the
 * SQLite open helper and change tracker to them, and lazily builds one DAO of each kind. The open
 * helper calls createAllTables on a new file, validateMigration to check the schema after
 * migrations, and onOpen on every open. onOpen keeps the handle and starts tracking before any
 * registered callback runs. clearAllTables empties all tables in one transaction, then checkpoints
 * and compacts the file.
 */
package com.lanvifen.ekwplugins.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanvifen.ekwplugins.db.dao.AnswerDao;
import com.lanvifen.ekwplugins.db.dao.AnswerDao_Impl;
import com.lanvifen.ekwplugins.db.dao.FirmDao;
import com.lanvifen.ekwplugins.db.dao.FirmDao_Impl;
import com.lanvifen.ekwplugins.db.dao.TempDao;
import com.lanvifen.ekwplugins.db.dao.TempDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class CacheDatabase_Impl extends CacheDatabase {
  /**
   * Each DAO is created on first use by its accessor and then reused; volatile backs the unlocked
   * fast-path read.
   */
  private volatile AnswerDao _answerDao;

  private volatile FirmDao _firmDao;

  private volatile TempDao _tempDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version. The first hash string must equal the
    // one written into room_master_table below, which Room checks on open to spot a schema that no
    // longer matches the code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // All three tables share one layout: a non-null text key as primary key, a nullable text
        // value, and four non-null integer columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `answer_cache_table` (`key` TEXT NOT NULL, `value` TEXT, `size` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `firm_cache_table` (`key` TEXT NOT NULL, `value` TEXT, `size` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_cache_table` (`key` TEXT NOT NULL, `value` TEXT, `size` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Stores the identity hash in a fixed row so later opens can compare it with the hash the
        // code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"39136500c7d87d913562c0f439c9877c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place; only the cache tables are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `answer_cache_table`");
        _db.execSQL("DROP TABLE IF EXISTS `firm_cache_table`");
        _db.execSQL("DROP TABLE IF EXISTS `temp_cache_table`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the builder and may be null, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and change tracking is started before user callbacks run, so a
        // callback that queries finds the database ready and tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected schema of each table and compares it with what is actually in the
        // file. In each Column, true marks NOT NULL and the last number is the primary-key
        // position: 1 for key and 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsAnswerCacheTable = new HashMap<String, TableInfo.Column>(6);
        _columnsAnswerCacheTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsAnswerCacheTable.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsAnswerCacheTable.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsAnswerCacheTable.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 0));
        _columnsAnswerCacheTable.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
        _columnsAnswerCacheTable.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnswerCacheTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnswerCacheTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnswerCacheTable = new TableInfo("answer_cache_table", _columnsAnswerCacheTable, _foreignKeysAnswerCacheTable, _indicesAnswerCacheTable);
        final TableInfo _existingAnswerCacheTable = TableInfo.read(_db, "answer_cache_table");
        // A mismatch aborts the open, with both the expected and the found schema in the message.
        if (! _infoAnswerCacheTable.equals(_existingAnswerCacheTable)) {
          throw new IllegalStateException("Migration didn't properly handle answer_cache_table(com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity).\n"
                  + " Expected:\n" + _infoAnswerCacheTable + "\n"
                  + " Found:\n" + _existingAnswerCacheTable);
        }
        // Same check for firm_cache_table, with an identical column set.
        final HashMap<String, TableInfo.Column> _columnsFirmCacheTable = new HashMap<String, TableInfo.Column>(6);
        _columnsFirmCacheTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsFirmCacheTable.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsFirmCacheTable.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsFirmCacheTable.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 0));
        _columnsFirmCacheTable.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
        _columnsFirmCacheTable.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirmCacheTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirmCacheTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFirmCacheTable = new TableInfo("firm_cache_table", _columnsFirmCacheTable, _foreignKeysFirmCacheTable, _indicesFirmCacheTable);
        final TableInfo _existingFirmCacheTable = TableInfo.read(_db, "firm_cache_table");
        if (! _infoFirmCacheTable.equals(_existingFirmCacheTable)) {
          throw new IllegalStateException("Migration didn't properly handle firm_cache_table(com.lanvifen.ekwplugins.db.entity.FirmCacheEntity).\n"
                  + " Expected:\n" + _infoFirmCacheTable + "\n"
                  + " Found:\n" + _existingFirmCacheTable);
        }
        // Same check again for temp_cache_table.
        final HashMap<String, TableInfo.Column> _columnsTempCacheTable = new HashMap<String, TableInfo.Column>(6);
        _columnsTempCacheTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsTempCacheTable.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsTempCacheTable.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsTempCacheTable.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 0));
        _columnsTempCacheTable.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
        _columnsTempCacheTable.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempCacheTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempCacheTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempCacheTable = new TableInfo("temp_cache_table", _columnsTempCacheTable, _foreignKeysTempCacheTable, _indicesTempCacheTable);
        final TableInfo _existingTempCacheTable = TableInfo.read(_db, "temp_cache_table");
        if (! _infoTempCacheTable.equals(_existingTempCacheTable)) {
          throw new IllegalStateException("Migration didn't properly handle temp_cache_table(com.lanvifen.ekwplugins.db.entity.TempCacheEntity).\n"
                  + " Expected:\n" + _infoTempCacheTable + "\n"
                  + " Found:\n" + _existingTempCacheTable);
        }
      }
    }, "39136500c7d87d913562c0f439c9877c", "13821f1f76393deb6234f79dc2206f5a");
    // Wraps the name and callback into a config and lets the factory from the builder's
    // configuration create the actual helper, so the SQLite back end is chosen there.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Watches the three cache tables so observers of queries on them are told when writes change
    // them.
    return new InvalidationTracker(this, "answer_cache_table", "firm_cache_table","temp_cache_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder, since deleting and VACUUM block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so a failure part way rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `answer_cache_table`");
      _db.execSQL("DELETE FROM `firm_cache_table`");
      _db.execSQL("DELETE FROM `temp_cache_table`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even on failure; the checkpoint and VACUUM then run in the finally
      // block as well.
      super.endTransaction();
      // The full checkpoint moves write-ahead-log pages into the main file, and VACUUM then
      // compacts it. SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
      // one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AnswerDao answerDao() {
    // Double-checked creation: the unlocked read serves the common case, and the second check
    // under the lock stops two threads from building two DAOs.
    if (_answerDao != null) {
      return _answerDao;
    } else {
      synchronized(this) {
        if(_answerDao == null) {
          _answerDao = new AnswerDao_Impl(this);
        }
        return _answerDao;
      }
    }
  }

  @Override
  public FirmDao firmDao() {
    // Same lazy pattern as answerDao, for the firm table.
    if (_firmDao != null) {
      return _firmDao;
    } else {
      synchronized(this) {
        if(_firmDao == null) {
          _firmDao = new FirmDao_Impl(this);
        }
        return _firmDao;
      }
    }
  }

  @Override
  public TempDao tempDao() {
    // Same lazy pattern, for the temp table.
    if (_tempDao != null) {
      return _tempDao;
    } else {
      synchronized(this) {
        if(_tempDao == null) {
          _tempDao = new TempDao_Impl(this);
        }
        return _tempDao;
      }
    }
  }
}
