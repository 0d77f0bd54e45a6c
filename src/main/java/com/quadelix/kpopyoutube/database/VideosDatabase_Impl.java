package com.quadelix.kpopyoutube.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import d1.g_2;
import d1.h_2;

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
  // The field is volatile so the unlocked read in getVideoDao never sees a partly built DAO.
  private volatile VideoDao dao;

  @Override
  public VideoDao getVideoDao() {
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        // This is checked again under the lock so that two threads racing past the first check
        // still create only one VideoDao_Impl.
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
    // Only table z is tracked for changes; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "z");
  }

  @Override
  protected h_2 createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built for schema version 1. The first hash passed below must equal the one
    // createAllTables writes to room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(g_2 _db) {
        // c2 is the primary key. Every column is NOT NULL and must match the set checked in
        // onValidateSchema.
        _db.o("CREATE TABLE IF NOT EXISTS `z` (`c2` TEXT NOT NULL, `c4` TEXT NOT NULL, `c0` INTEGER NOT NULL, `c5` INTEGER NOT NULL, `c1` INTEGER NOT NULL, `c3` INTEGER NOT NULL, `c6` INTEGER NOT NULL, PRIMARY KEY(`c2`))");
        _db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d5f874874666e351d15d7d669903f2d')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.o("DROP TABLE IF EXISTS `z`");
        // mCallbacks is null when no callbacks were registered, so every callback loop checks it
        // first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // The database is stored and the tracker is set up before the callbacks run, so callbacks
        // see an open, tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        c1.c_2.a(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        final HashMap<String, c1.f_2.a_2> _columns = new HashMap<String, c1.f_2.a_2>(7);
        _columns.put("c2", new c1.f_2.a_2("c2", "TEXT", true, 1, null, 1));
        _columns.put("c4", new c1.f_2.a_2("c4", "TEXT", true, 0, null, 1));
        _columns.put("c0", new c1.f_2.a_2("c0", "INTEGER", true, 0, null, 1));
        _columns.put("c5", new c1.f_2.a_2("c5", "INTEGER", true, 0, null, 1));
        _columns.put("c1", new c1.f_2.a_2("c1", "INTEGER", true, 0, null, 1));
        _columns.put("c3", new c1.f_2.a_2("c3", "INTEGER", true, 0, null, 1));
        _columns.put("c6", new c1.f_2.a_2("c6", "INTEGER", true, 0, null, 1));
        final HashSet<c1.f_2.b_2> _foreignKeys = new HashSet<c1.f_2.b_2>(0);
        final HashSet<c1.f_2.d_2> _indices = new HashSet<c1.f_2.d_2>(0);
        final c1.f_2 _info = new c1.f_2("z", _columns, _foreignKeys, _indices);
        final c1.f_2 _existing = c1.f_2.a(_db, "z");
        // On a mismatch, an invalid result is returned that shows both the expected and the found
        // table listings.
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "z(com.quadelix.kpopyoutube.database.entities.VideoDb).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3d5f874874666e351d15d7d669903f2d", "29d9dd21c4cf4ee4823c4274d0bf70db");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.context).c(config.name).b(_openCallback).a();
    final h_2 _helper = config.sqliteOpenHelperFactory.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<b1.b_2> getAutoMigrations(
      Map<Class<? extends b1.a_2>, b1.a_2> _autoMigrationSpecsMap) {
    // There are no automatic migrations, so the spec map is ignored.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends b1.a_2>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends b1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends b1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's converter classes are listed so that they can be checked when the database is
    // built.
    _typeConvertersMap.put(VideoDao.class, VideoDao_Impl.getDependencies());
    return _typeConvertersMap;
  }
}
