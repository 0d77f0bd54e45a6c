/*
 * Builds the Room database for one table, `z`, which has seven non-null columns keyed on the text
 * column `c2`, and hands out a single lazily created VideoDao_Impl. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, validates and opens this schema at version 1. It
 * stores an identity hash in room_master_table, which Room compares on later opens. The
 * invalidation tracker watches the same table, and onOpen initialises it before user callbacks
 * run. clearAllTables empties the table inside a transaction, then checkpoints the write-ahead log
 * and vacuums the file.
 */
package com.quadelix.kpopyoutube.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.VideoDao;
import dao.VideoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideosDatabase_Impl extends VideosDatabase {
  // volatile, so the double-checked lock in getVideoDao publishes a fully constructed DAO to other
  // threads.
  private volatile VideoDao dao;

  @Override
  public VideoDao getVideoDao() {
    // The fast path skips the lock once the DAO is set; the second null check inside synchronized
    // stops two threads that both saw null from building two DAOs.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new VideoDao_Impl(this);
        }
        return dao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only table `z` is tracked; the empty maps mean no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "z");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `z` (`c2` TEXT NOT NULL, `c4` TEXT NOT NULL, `c0` INTEGER NOT NULL, `c5` INTEGER NOT NULL, `c1` INTEGER NOT NULL, `c3` INTEGER NOT NULL, `c6` INTEGER NOT NULL, PRIMARY KEY(`c2`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the same hash that is passed to RoomOpenHelper below, which checks it
        // against the stored value when an existing database is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d5f874874666e351d15d7d669903f2d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `z`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so a callback
        // can already use both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, type, not-null, primary key position and default; only `c2`
        // has position 1, matching PRIMARY KEY(`c2`) above, and every other column has 0.
        _columns.put("c2", new TableInfo.Column("c2", "TEXT", true, 1, null, 1));
        _columns.put("c4", new TableInfo.Column("c4", "TEXT", true, 0, null, 1));
        _columns.put("c0", new TableInfo.Column("c0", "INTEGER", true, 0, null, 1));
        _columns.put("c5", new TableInfo.Column("c5", "INTEGER", true, 0, null, 1));
        _columns.put("c1", new TableInfo.Column("c1", "INTEGER", true, 0, null, 1));
        _columns.put("c3", new TableInfo.Column("c3", "INTEGER", true, 0, null, 1));
        _columns.put("c6", new TableInfo.Column("c6", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("z", _columns, _foreignKeys, _indices);
        final TableInfo _existing = TableInfo.read(_db, "z");
        // Any difference in columns, foreign keys or indices from the live table fails validation;
        // for example, if `c6` were missing, Found would list six columns, and the message shows
        // both descriptions.
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "z(com.quadelix.kpopyoutube.database.entities.VideoDb).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3d5f874874666e351d15d7d669903f2d", "29d9dd21c4cf4ee4823c4274d0bf70db");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `z`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends even if the delete throws, and the checkpoint and VACUUM still run
      // afterwards.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
    // No auto-migrations are defined, so both this list and the required spec set are empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // VideoDao's declared dependencies are registered so Room can verify that any type converters
    // they need are supplied.
    _typeConvertersMap.put(VideoDao.class, VideoDao_Impl.getDependencies());
    return _typeConvertersMap;
  }
}
