/*
 * Reads and writes one row per day in the postcount table, holding that day's total shows and
 * clicks. Both adapters share bindPosterCount for the first four placeholders, and the update
 * binds the row's id again as its WHERE key. insert and update each run in their own transaction,
 * which is committed only when the adapter call returns without throwing. findByDay reads outside
 * any transaction.
 */
package data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.ui.PosterDao;
import com.mimeren.safevpn.PosterCount;

public final class PosterDao_Impl implements PosterDao {
  private final RoomDatabase __db;

  /**
   * Its INSERT OR ABORT makes a second row with an existing id fail with a constraint error
   * instead of replacing the stored counts.
   */
  private final EntityInsertionAdapter<PosterCount> __insertionAdapterOfPosterCount;

  private final EntityDeletionOrUpdateAdapter<PosterCount> __updateAdapterOfPosterCount;

  public PosterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPosterCount = new EntityInsertionAdapter<PosterCount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `postcount` (`id`,`day`,`totalShowCount`,`totalClickCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PosterCount value) {
        bindPosterCount(stmt, value);
      }
    };
    this.__updateAdapterOfPosterCount = new EntityDeletionOrUpdateAdapter<PosterCount>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `postcount` SET `id` = ?,`day` = ?,`totalShowCount` = ?,`totalClickCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PosterCount value) {
        bindPosterCount(stmt, value);
        // A row without an id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
  }

  /**
   * Placeholders 1 to 4 follow the column order in both statements; a null id or day is bound as
   * SQL NULL, while the two int totals are widened to long.
   */
  private static void bindPosterCount(SupportSQLiteStatement stmt, PosterCount value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getDay() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getDay());
    }
    stmt.bindLong(3, value.getTotalShowCount());
    stmt.bindLong(4, value.getTotalClickCount());
  }

  @Override
  public PosterCount findByDay(final String day) {
    // Room pools these statements, so the finally block must release it after the cursor closes.
    // LIMIT 1 keeps only one matching row when several share a day, and without ORDER BY, SQLite
    // picks which one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `postcount` WHERE `day` = ? LIMIT 1", 1);
    // A null day binds NULL, and day = NULL is never true in SQL, so findByDay(null) always
    // returns null.
    if (day == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, day);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row for that day gives null rather than a zeroed PosterCount.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final PosterCount _result = new PosterCount();
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
      _result.setDay(_cursor.isNull(_cursorIndexOfDay) ? null : _cursor.getString(_cursorIndexOfDay));
      _result.setTotalShowCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "totalShowCount")));
      _result.setTotalClickCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "totalClickCount")));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final PosterCount poster) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPosterCount.insert(poster);
      // Skipped when insert throws, so endTransaction then rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PosterCount poster) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPosterCount.handle(poster);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty: none of these columns needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
