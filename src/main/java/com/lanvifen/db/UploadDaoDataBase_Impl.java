package com.lanvifen.db;

import androidx.annotation.NonNull;

import com.lanvifen.db.dao.UploadDao;
import com.lanvifen.db.dao.UploadDao_Impl;

import d.s.g0;
import d.s.p0;
import d.s.z;
import d.u.a.g_2;
import d.u.a.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadDaoDataBase_Impl extends UploadDaoDataBase {
  private volatile UploadDao _uploadDao;

  @Override
  public h_2 createOpenHelper(z config) {
    // The 1 here matches version = 1 in the @Database annotation of UploadDaoDataBase.
    final p0 _openCallback = new p0(config, new p0.a(1) {
      @Override
      public void createAllTables(g_2 db) {
        db.e("CREATE TABLE IF NOT EXISTS `upload_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT, `filePath` TEXT)");
        db.e("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal must stay identical to the first hash passed with this callback at the
        // end of the constructor call.
        db.e("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d54dc6af900be45477e95ac9d182ce7')");
      }

      @Override
      public void dropAllTables(g_2 db) {
        db.e("DROP TABLE IF EXISTS `upload_table`");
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
        // The database is stored before the invalidation tracker and the callbacks run, so they
        // can use it.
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
        d.s.w0.c_2.a(db);
      }

      @Override
      public void onPostMigrate(g_2 db) {
      }

      @Override
      public p0.b onValidateSchema(g_2 db) {
        // These column entries must describe the same columns as the CREATE TABLE above. Any
        // difference makes validation fail.
        final HashMap<String, d.s.w0.g_2.a> _columnsUploadTable = new HashMap<String, d.s.w0.g_2.a>(3);
        _columnsUploadTable.put("id", new d.s.w0.g_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsUploadTable.put("fileName", new d.s.w0.g_2.a("fileName", "TEXT", false, 0, null, 1));
        _columnsUploadTable.put("filePath", new d.s.w0.g_2.a("filePath", "TEXT", false, 0, null, 1));
        final HashSet<d.s.w0.g_2.b> _foreignKeysUploadTable = new HashSet<d.s.w0.g_2.b>(0);
        final HashSet<d.s.w0.g_2.d_2> _indicesUploadTable = new HashSet<d.s.w0.g_2.d_2>(0);
        final d.s.w0.g_2 _infoUploadTable = new d.s.w0.g_2("upload_table", _columnsUploadTable, _foreignKeysUploadTable, _indicesUploadTable);
        final d.s.w0.g_2 _existingUploadTable = d.s.w0.g_2.a(db, "upload_table");
        // On a mismatch the message lists both the expected and the found table, so the differing
        // column shows.
        if (! _infoUploadTable.equals(_existingUploadTable)) {
          return new p0.b(false, "upload_table(com.lanvifen.business.entity.UploadBean).\n"
                  + " Expected:\n" + _infoUploadTable + "\n"
                  + " Found:\n" + _existingUploadTable);
        }
        return new p0.b(true, null);
      }
    }, "3d54dc6af900be45477e95ac9d182ce7", "98a0b7ae70dab9d88f26dd2786510814");
    final h_2.b.a _sqliteConfigBuilder = h_2.b.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final h_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    return config.a.a(_sqliteConfig);
  }

  @Override
  public g0 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g0(this, _shadowTablesMap, _viewTables, "upload_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().v();
    try {
      super.beginTransaction();
      _db.e("DELETE FROM `upload_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when the delete throws, so the transaction never stays open.
      super.endTransaction();
      _db.a("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM comes after endTransaction because SQLite rejects it inside a transaction.
      if (!_db.G()) {
        _db.e("VACUUM");
      }
    }
  }

  @Override
  public UploadDao uploadDao() {
    if (_uploadDao != null) {
      return _uploadDao;
    } else {
      // The second null check under the lock keeps two threads from creating separate
      // UploadDao_Impl instances.
      synchronized(this) {
        if(_uploadDao == null) {
          _uploadDao = new UploadDao_Impl(this);
        }
        return _uploadDao;
      }
    }
  }


  @Override
  public List<d.s.v0.b> getAutoMigrations(
      @NonNull final Map<Class<? extends d.s.v0.a>, d.s.v0.a> autoMigrationSpecs) {
    return Arrays.asList(new d.s.v0.b[0]);
  }

  @Override
  public Set<Class<? extends d.s.v0.a>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends d.s.v0.a>> _autoMigrationSpecsSet = new HashSet<Class<? extends d.s.v0.a>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UploadDao.class, UploadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
