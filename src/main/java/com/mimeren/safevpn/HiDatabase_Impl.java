package com.mimeren.safevpn;

import androidx.room.h0_2;
import androidx.room.i0_2;
import androidx.room.i_2;
import androidx.room.o_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.PosterDao;
import data.PosterDao_Impl;

import u0.g_2;

public final class HiDatabase_Impl extends HiDatabase {
  /**
   * volatile makes a DAO assigned by one thread fully visible to other threads on the unlocked
   * fast path.
   */
  private volatile PosterDao posterCountDao;

  @Override
  public PosterDao getProfileDao() {
    // Fast path with no lock once the DAO exists.
    if (posterCountDao != null) {
      return posterCountDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so threads that race past the first check still create only
        // one PosterDao_Impl.
        if(posterCountDao == null) {
          posterCountDao = new PosterDao_Impl(this);
        }
        return posterCountDao;
      }
    }
  }

  @Override
  protected o_2 g() {
    final java.util.HashMap<String, String> shadowTablesMap = new java.util.HashMap<String, String>(0);
    final java.util.HashMap<String, Set<String>> viewTables = new java.util.HashMap<String, Set<String>>(0);
    // "postcount" must match the table name used in the CREATE and DROP statements below.
    return new o_2(this, shadowTablesMap, viewTables, "postcount");
  }

  @Override
  protected w0.j_2 h(final i_2 config) {
    final i0_2 _openCallback = new i0_2(config, new i0_2.a_2(1) {
      @Override
      public void e(final w0.i_2 _db) {
      }

      // Notifies the registered callbacks that the database was created
      @Override
      protected void c(final w0.i_2 _db) {
        // A null h means no callbacks are registered. The size is read once, before the loop.
        if (HiDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = HiDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((h0_2.b_2) HiDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks
      @Override
      public void d(final w0.i_2 _db) {
        // The database is stored and t runs before any callback is notified.
        HiDatabase_Impl.this.a_5 = _db;
        HiDatabase_Impl.this.t(_db);
        if (HiDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = HiDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((h0_2.b_2) HiDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      // Creates the schema
      @Override
      public void a(final w0.i_2 _db) {
        // The column map in g() repeats these names and types. Change both together, or the
        // equality check there fails.
        _db.g1("CREATE TABLE IF NOT EXISTS `postcount` (`id` INTEGER, `day` TEXT, `totalShowCount` INTEGER NOT NULL, `totalClickCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.g1("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row on a rerun instead of failing on the
        // duplicate id. This hash must equal the first hash passed to i0_2 below.
        _db.g1("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18cde5d9106c7bc9be261693c02b64c6')");
      }

      @Override
      public void f(final w0.i_2 _db) {
        u0.c_2.a(_db);
      }

      // Checks that the existing table matches the expected schema
      @Override
      protected i0_2.b_2 g(final w0.i_2 _db) {
        final HashMap<String, g_2.a_2> _columnsPostcount = new HashMap<String, g_2.a_2>(4);
        _columnsPostcount.put("id", new g_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsPostcount.put("day", new g_2.a_2("day", "TEXT", false, 0, null, 1));
        _columnsPostcount.put("totalShowCount", new g_2.a_2("totalShowCount", "INTEGER", true, 0, null, 1));
        _columnsPostcount.put("totalClickCount", new g_2.a_2("totalClickCount", "INTEGER", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysPostcount = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesPostcount = new HashSet<g_2.d_2>(0);
        final g_2 _infoPostcount = new g_2("postcount", _columnsPostcount, _foreignKeysPostcount, _indicesPostcount);
        final g_2 _existingPostcount = g_2.a(_db, "postcount");
        if (! _infoPostcount.equals(_existingPostcount)) {
          // A mismatch is reported as a false result that lists the expected and found tables. No
          // exception is thrown here.
          return new i0_2.b_2(false, "postcount(com.mimeren.safevpn.PosterCount).\n"
                  + " Expected:\n" + _infoPostcount + "\n"
                  + " Found:\n" + _existingPostcount);
        }
        return new i0_2.b_2(true, null);
      }

      // Drops the schema and notifies the registered callbacks
      @Override
      public void b(final w0.i_2 _db) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        _db.g1("DROP TABLE IF EXISTS `postcount`");
        if (HiDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = HiDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((h0_2.b_2) HiDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }
    }, "18cde5d9106c7bc9be261693c02b64c6", "a917959427b4e2a44179d6354cb33fa4");
    final w0.j_2.b_2 _sqliteConfig = w0.j_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final w0.j_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<t0.b_2> j(
      final Map<Class<? extends t0.a_2>, t0.a_2> autoMigrationSpecs) {
    // Arrays.asList() with no arguments gives an empty fixed-size list, so callers cannot add to
    // it.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends t0.a_2>> n() {
    final Set<Class<? extends t0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends t0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> o() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are keyed by the DAO interface, not by its implementation.
    _typeConvertersMap.put(PosterDao.class, PosterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
