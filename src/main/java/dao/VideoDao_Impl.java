/*
 * Runs the VideoDao queries on Room. It binds Video fields to columns of table z for inserts and
 * maps cursor rows back to Video objects for reads, and it wraps each write in a transaction. The
 * two update statements are prepared once and shared: each call acquires one, binds it, runs it
 * and releases it. replaceAll runs the interface's delete-then-insert body inside one outer
 * transaction, so both steps commit or roll back together.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.Video;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDao_Impl implements VideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  private final SharedSQLiteStatement __preparedStmtOfSetFavourite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 7 follow the column list in this statement, not the c0..c6 numbering: id
    // goes to c2, title to c4, date to c0, view count to c5, duration to c1, type to c3 and
    // favourite to c6.
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `z` (`c2`,`c4`,`c0`,`c5`,`c1`,`c3`,`c6`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getTitle());
        stmt.bindLong(3, value.getDate());
        stmt.bindLong(4, value.getViewCount());
        stmt.bindLong(5, value.getDuration());
        stmt.bindLong(6, value.getType());
        // The mark is stored as 1 or 0, and getVideos reads any nonzero value back as true.
        stmt.bindLong(7, value.getFavourite() ? 1 : 0);
      }
    };
    this.__preparedStmtOfSetFavourite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE z SET c6 = ? WHERE c2 = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM z";
      }
    };
  }

  @Override
  public void insertAll(final List<Video> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<Video> videos) {
    __db.beginTransaction();
    try {
      // This calls the interface's default body, whose deleteAll and insertAll each begin their
      // own transaction. Those nest inside the one opened here, so an exception in insertAll skips
      // setTransactionSuccessful and the delete is undone too.
      VideoDao.DefaultImpls.replaceAll(VideoDao_Impl.this, videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setFavourite(final String id, final boolean favourite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetFavourite.acquire();
    // The positions follow the SQL text: 1 is the new mark and 2 is the id. An id that matches no
    // row changes nothing and throws nothing.
    _stmt.bindLong(1, favourite ? 1 : 0);
    _stmt.bindString(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared pool only after the transaction ends, whether the
      // update succeeded or threw.
      __preparedStmtOfSetFavourite.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Video> getVideos() {
    final String _sql = "SELECT * FROM z";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "c2");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "c4");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "c0");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "c5");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "c1");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "c3");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "c6");
      // The cursor's row count sizes the list in advance; an empty table gives an empty list, not
      // null.
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Video _item = new Video(
            _cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfTitle),
            _cursor.getLong(_cursorIndexOfDate),
            _cursor.getLong(_cursorIndexOfViewCount),
            _cursor.getLong(_cursorIndexOfDuration),
            _cursor.getInt(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfFavourite) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query object are both freed even when a column lookup throws for
      // a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
