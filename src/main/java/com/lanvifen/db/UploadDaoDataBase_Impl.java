/*
 * Implements the Room database for the single upload_table. A RoomOpenHelper delegate creates,
 * drops, validates and opens the schema. Invalidation tracking covers only that table, and the one
 * UploadDao instance is created lazily. onOpen stores the opened handle and initialises the
 * tracker before user callbacks run.
 */
package com.lanvifen.db;

import androidx.annotation.NonNull;

import com.lanvifen.db.dao.UploadDao;
import com.lanvifen.db.dao.UploadDao_Impl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadDaoDataBase_Impl extends UploadDaoDataBase {
  // Volatile so the lazy check in uploadDao sees a fully built DAO from other threads.
  private volatile UploadDao _uploadDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 must match the @Database annotation. The first hash string is the one written to
    // room_master_table, and Room checks it on open to detect schema drift.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `upload_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT, `filePath` TEXT)");
        // room_master_table holds one row, id 42, recording the schema identity that later opens
        // compare against.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d54dc6af900be45477e95ac9d182ce7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the data table is dropped. Registered callbacks are then told the data was
        // destroyed.
        db.execSQL("DROP TABLE IF EXISTS `upload_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is assigned before the invalidation tracker starts, because the tracker works
        // on this open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // id is NOT NULL with primary-key position 1. fileName and filePath are nullable and not
        // part of the key.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUploadTable = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsUploadTable.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUploadTable.put("fileName", new androidx.room.util.TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsUploadTable.put("filePath", new androidx.room.util.TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUploadTable = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUploadTable = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoUploadTable = new androidx.room.util.TableInfo("upload_table", _columnsUploadTable, _foreignKeysUploadTable, _indicesUploadTable);
        final androidx.room.util.TableInfo _existingUploadTable = androidx.room.util.TableInfo.read(db, "upload_table");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // shows both the expected and the found table.
        if (! _infoUploadTable.equals(_existingUploadTable)) {
          return new RoomOpenHelper.ValidationResult(false, "upload_table(com.lanvifen.business.entity.UploadBean).\n"
                  + " Expected:\n" + _infoUploadTable + "\n"
                  + " Found:\n" + _existingUploadTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3d54dc6af900be45477e95ac9d182ce7", "98a0b7ae70dab9d88f26dd2786510814");
    // Wraps the callback in a SQLite configuration that uses the database name from the builder
    // and the configured open-helper factory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only upload_table is observed. There are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "upload_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so a failure leaves the rows intact.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `upload_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes the deletes to the main file.
      // VACUUM then shrinks the file, but SQLite refuses VACUUM inside a transaction, hence the
      // check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UploadDao uploadDao() {
    // Fast path without locking. The synchronized block rechecks so that two racing callers share
    // one UploadDao_Impl.
    if (_uploadDao != null) {
      return _uploadDao;
    } else {
      synchronized(this) {
        if(_uploadDao == null) {
          _uploadDao = new UploadDao_Impl(this);
        }
        return _uploadDao;
      }
    }
  }


  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist, so a version change falls back to the destructive migration
    // set in UploadDaoDataBase.
    return Arrays.asList(new androidx.room.migration.Migration[0]);
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes it needs, so Room can check they were supplied when
    // the database is built.
    _typeConvertersMap.put(UploadDao.class, UploadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
