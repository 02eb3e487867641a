package com.lanvifen.students.db;

import androidx.annotation.NonNull;

import app.footprint.db.FootprintDao;
import app.footprint.db.FootprintDaoImpl;

import d.s.g0;
import d.s.p0;
import d.s.w0.c_2;
import d.s.z;
import d.u.a.g_2;
import d.u.a.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDaoDataBase_Impl extends AppDaoDataBase {
  /**
   * Created lazily in getFootprintDao(). It is volatile so the unlocked read there sees a fully
   * constructed DAO.
   */
  public volatile FootprintDao _footprintDao;

  @Override
  public h_2 createOpenHelper(z configuration) {
    // The 1 given here must match the version in the @Database annotation on AppDaoDataBase.
    final p0 _openHelper = new p0(configuration, new p0.a(1) {
      @Override
      public void createAllTables(g_2 db) {
        db.e("CREATE TABLE IF NOT EXISTS `footprint_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startId` TEXT, `uid` TEXT, `type` TEXT, `time` TEXT)");
        db.e("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay equal to the first hash string passed to p0 below. Change them
        // together or not at all.
        db.e("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14d2ff9d017347724c4881a2bbb5e65c')");
      }

      @Override
      public void dropAllTables(g_2 db) {
        db.e("DROP TABLE IF EXISTS `footprint_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(db);
          }
        }
      }

      @Override
      public void onCreate(g_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(g_2 db) {
        // Assigned before the invalidation tracker and the callbacks run, so they can use the open
        // database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(g_2 db) {
        c_2.a(db);
      }

      @Override
      public void onPostMigrate(g_2 db) {
      }

      @Override
      public p0.b onValidateSchema(g_2 db) {
        // Expected columns must mirror the CREATE TABLE in createAllTables. id is the only
        // non-null column and sits at primary-key position 1. If this does not match the table on
        // disk, validation fails with both descriptions in the message.
        final HashMap<String, d.s.w0.g_2.a> _columnsFootprintTable = new HashMap<String, d.s.w0.g_2.a>(5);
        _columnsFootprintTable.put("id", new d.s.w0.g_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsFootprintTable.put("startId", new d.s.w0.g_2.a("startId", "TEXT", false, 0, null, 1));
        _columnsFootprintTable.put("uid", new d.s.w0.g_2.a("uid", "TEXT", false, 0, null, 1));
        _columnsFootprintTable.put("type", new d.s.w0.g_2.a("type", "TEXT", false, 0, null, 1));
        _columnsFootprintTable.put("time", new d.s.w0.g_2.a("time", "TEXT", false, 0, null, 1));
        final HashSet<d.s.w0.g_2.b> _foreignKeysFootprintTable = new HashSet<d.s.w0.g_2.b>(0);
        final HashSet<d.s.w0.g_2.d_2> _indicesFootprintTable = new HashSet<d.s.w0.g_2.d_2>(0);
        final d.s.w0.g_2 _infoFootprintTable = new d.s.w0.g_2("footprint_table", _columnsFootprintTable, _foreignKeysFootprintTable, _indicesFootprintTable);
        final d.s.w0.g_2 _existingFootprintTable = d.s.w0.g_2.a(db, "footprint_table");
        if (! _infoFootprintTable.equals(_existingFootprintTable)) {
          return new p0.b(false, "footprint_table(com.lanvifen.students.entity.FootprintBean).\n"
                  + " Expected:\n" + _infoFootprintTable + "\n"
                  + " Found:\n" + _existingFootprintTable);
        }
        return new p0.b(true, null);
      }
    }, "14d2ff9d017347724c4881a2bbb5e65c", "8f1d3b02183e568890b3427e11897e6c");
    final h_2.b.a builder = h_2.b.a(configuration.b);
    builder.c(configuration.c);
    builder.b(_openHelper);
    return configuration.a.a(builder.a());
  }

  @Override
  public g0 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only footprint_table is tracked for changes. There are no shadow tables or views.
    return new g0(this, _shadowTablesMap, _viewTables, "footprint_table");
  }

  @Override
  public void clearAllTables() {
    // This method blocks on disk work, so it must not be called on the main thread.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().v();
    try {
      super.beginTransaction();
      // Rows are deleted inside a transaction. The checkpoint and VACUUM follow in finally, after
      // endTransaction, because SQLite refuses VACUUM inside an open transaction.
      _db.e("DELETE FROM `footprint_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.a("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.G()) {
        _db.e("VACUUM");
      }
    }
  }

  @Override
  public FootprintDao getFootprintDao() {
    // Same double-checked pattern as getInstance. At most one FootprintDaoImpl is created per
    // database object.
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
    _typeConvertersMap.put(FootprintDao.class, FootprintDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @NonNull
  @Override
  public List<d.s.v0.b> getAutoMigrations(@NonNull Map<Class<? extends d.s.v0.a>, d.s.v0.a> autoMigrationSpecs) {
    // No automatic migrations are declared for version 1.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends d.s.v0.a>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends d.s.v0.a>> _autoMigrationSpecsSet = new HashSet<Class<? extends d.s.v0.a>>();
    return _autoMigrationSpecsSet;
  }
}
