/*
 * Room's concrete database for AppDaoDataBase. It creates, drops and checks the footprint_table
 * schema when the file opens, tracks that table for change notifications, empties it on request
 * and hands out one shared DAO. createOpenHelper wires a RoomOpenHelper delegate into the
 * configured SQLite helper factory. The delegate's onOpen stores the connection and starts the
 * tracker that createInvalidationTracker built.
 */
package com.lanvifen.students.db;

import androidx.annotation.NonNull;

import app.footprint.db.FootprintDao;
import app.footprint.db.FootprintDaoImpl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDaoDataBase_Impl extends AppDaoDataBase {
  /**
   * Created lazily by getFootprintDao. It is volatile so that a thread reading it outside the lock
   * sees a fully built instance.
   */
  public volatile FootprintDao _footprintDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The first of the two strings after the delegate is the identity
    // hash that is written into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // These columns must match what onValidateSchema expects. id is the only NOT NULL column
        // and it autoincrements; the four TEXT columns accept null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `footprint_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startId` TEXT, `uid` TEXT, `type` TEXT, `time` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay equal to the first hash string passed to RoomOpenHelper below. Change them
        // together or not at all.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14d2ff9d017347724c4881a2bbb5e65c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Runs when Room rebuilds the schema destructively, which AppDaoDataBase enables. Only the
        // data table is dropped, and each registered callback is then told about the destructive
        // migration.
        db.execSQL("DROP TABLE IF EXISTS `footprint_table`");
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
        // Keeps the opened connection for later queries and sets up change tracking on it. Both
        // steps happen before the user callbacks run, so those callbacks see a database that is
        // ready.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected schema. The Column arguments are name, SQL type, not-null flag, primary-key
        // position (1 for id, 0 for the rest), default value and origin. No foreign keys or
        // indices are expected.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFootprintTable = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsFootprintTable.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFootprintTable.put("startId", new androidx.room.util.TableInfo.Column("startId", "TEXT", false, 0, null, 1));
        _columnsFootprintTable.put("uid", new androidx.room.util.TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsFootprintTable.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsFootprintTable.put("time", new androidx.room.util.TableInfo.Column("time", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFootprintTable = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFootprintTable = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFootprintTable = new androidx.room.util.TableInfo("footprint_table", _columnsFootprintTable, _foreignKeysFootprintTable, _indicesFootprintTable);
        final androidx.room.util.TableInfo _existingFootprintTable = androidx.room.util.TableInfo.read(db, "footprint_table");
        // Any difference, such as a missing column or a changed type, fails validation. The
        // message holds both table descriptions so the mismatch can be read directly.
        if (! _infoFootprintTable.equals(_existingFootprintTable)) {
          return new RoomOpenHelper.ValidationResult(false, "footprint_table(com.lanvifen.students.entity.FootprintBean).\n"
                  + " Expected:\n" + _infoFootprintTable + "\n"
                  + " Found:\n" + _existingFootprintTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "14d2ff9d017347724c4881a2bbb5e65c", "8f1d3b02183e568890b3427e11897e6c");
    final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    builder.name(configuration.name);
    builder.callback(_openHelper);
    return configuration.sqliteOpenHelperFactory.create(builder.build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only footprint_table is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "footprint_table");
  }

  @Override
  public void clearAllTables() {
    // Room's main-thread check runs before any work, so a call it rejects fails with nothing
    // deleted.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `footprint_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the write-ahead log is checkpointed. VACUUM then shrinks the
      // file, but it cannot run inside a transaction, so it is skipped while an outer transaction
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FootprintDao getFootprintDao() {
    // Double-checked creation: the unlocked read skips the lock once the DAO exists. The re-check
    // under the lock stops two racing threads from each creating a DAO.
    if (_footprintDao != null) {
      return _footprintDao;
    } else {
      synchronized(this) {
        if(_footprintDao == null) {
          _footprintDao = new FootprintDaoImpl(this);
        }
        return _footprintDao;
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO type to the converters that its implementation reports needing.
    _typeConvertersMap.put(FootprintDao.class, FootprintDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @NonNull
  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(@NonNull Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // There are no automatic migrations, so the spec set returned below is empty as well.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }
}
