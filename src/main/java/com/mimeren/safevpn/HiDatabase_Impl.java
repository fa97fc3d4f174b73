/*
 * Room database implementation for a single table, postcount, with one DAO created lazily.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, validates and drops the schema
 * and forwards create, open and destructive-migration events to registered callbacks. The
 * invalidation tracker watches postcount, and clearAllTables empties it inside a transaction. No
 * automatic migrations are declared, and the converters the DAO needs are reported under
 * PosterDao.
 */
package com.mimeren.safevpn;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.PosterDao;
import data.PosterDao_Impl;


public final class HiDatabase_Impl extends HiDatabase {
  /**
   * Volatile so that a DAO published inside the synchronized block is seen by threads taking the
   * unlocked fast path.
   */
  private volatile PosterDao posterCountDao;

  @Override
  public PosterDao posterCountDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two racing threads from each building a DAO.
    if (posterCountDao != null) {
      return posterCountDao;
    } else {
      synchronized(this) {
        if(posterCountDao == null) {
          posterCountDao = new PosterDao_Impl(this);
        }
        return posterCountDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread instead of blocking it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `postcount`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final java.util.HashMap<String, String> shadowTablesMap = new java.util.HashMap<String, String>(0);
    final java.util.HashMap<String, Set<String>> viewTables = new java.util.HashMap<String, Set<String>>(0);
    // No shadow tables or views; postcount is the only table tracked for change notifications.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "postcount");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 1. Of the two hashes after the delegate, the first is the identity hash
    // compared with room_master_table and the second the legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Notifies the registered callbacks that the database was created
      @Override
      protected void onCreate(final SupportSQLiteDatabase _db) {
        // A null mCallbacks means no callbacks are registered. The size is read once, before the loop.
        if (HiDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HiDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HiDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks
      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is initialised before any callback is notified.
        HiDatabase_Impl.this.mDatabase = _db;
        HiDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HiDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HiDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HiDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Creates the schema
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // The column map in onValidateSchema() repeats these names and types. Change both together, or the
        // equality check there fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `postcount` (`id` INTEGER, `day` TEXT, `totalShowCount` INTEGER NOT NULL, `totalClickCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row on a rerun instead of failing on the
        // duplicate id. This hash must equal the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18cde5d9106c7bc9be261693c02b64c6')");
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration; this schema creates no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks that the existing table matches the expected schema
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPostcount = new HashMap<String, TableInfo.Column>(4);
        // Arguments are name, type, notNull, primary-key position, default and source. id is the
        // only key column, at position 1, and is nullable, as the CREATE statement gives it no NOT
        // NULL.
        _columnsPostcount.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPostcount.put("day", new TableInfo.Column("day", "TEXT", false, 0, null, 1));
        _columnsPostcount.put("totalShowCount", new TableInfo.Column("totalShowCount", "INTEGER", true, 0, null, 1));
        _columnsPostcount.put("totalClickCount", new TableInfo.Column("totalClickCount", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostcount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostcount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostcount = new TableInfo("postcount", _columnsPostcount, _foreignKeysPostcount, _indicesPostcount);
        // Reads the live table's columns, foreign keys and indices for the comparison below.
        final TableInfo _existingPostcount = TableInfo.read(_db, "postcount");
        if (! _infoPostcount.equals(_existingPostcount)) {
          // A false result makes Room reject the open, reporting both the expected and found
          // schema.
          return new RoomOpenHelper.ValidationResult(false, "postcount(com.mimeren.safevpn.PosterCount).\n"
                  + " Expected:\n" + _infoPostcount + "\n"
                  + " Found:\n" + _existingPostcount);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Drops the schema and notifies the registered callbacks
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Callbacks learn of the destructive migration only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `postcount`");
        if (HiDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HiDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HiDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }
    }, "18cde5d9106c7bc9be261693c02b64c6", "a917959427b4e2a44179d6354cb33fa4");
    // Names the database file from the configuration and attaches the open callback above; the
    // factory held in config then builds the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty: this database declares no automatic migrations.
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
    // Room checks this map so that every converter the DAO needs was supplied when the database
    // was built.
    _typeConvertersMap.put(PosterDao.class, PosterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
