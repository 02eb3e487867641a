/*
 * Implements FootprintDao by hand over a RoomDatabase, mapping FootprintBean objects to
 * footprint_table rows. The constructor builds two statement adapters, one for insert-or-replace
 * and one for delete by id. Each write method runs its adapter inside its own transaction.
 * queryByUid binds the uid into a pooled query, walks the cursor and builds one bean per row,
 * copying columns by name. The methods share only the database and the two adapters, and keep no
 * other state between calls.
 */
package app.footprint.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvifen.students.entity.FootprintBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FootprintDaoImpl implements FootprintDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<FootprintBean> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<FootprintBean> deletionAdapter;

    public FootprintDaoImpl(RoomDatabase database) {
        this.database = database;
        // 实体相关的 执行sql语句
        this.insertionAdapter = new EntityInsertionAdapter<FootprintBean>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a bean whose id is 0 is inserted with a
                // NULL key instead of 0. OR REPLACE overwrites any existing row that collides with
                // the new one.
                return "INSERT OR REPLACE INTO `footprint_table` (`id`,`startId`,`uid`,`type`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             FootprintBean value) {
                // Parameter positions follow the column list in createQuery: 1 id, 2 startId, 3
                // uid, 4 type, 5 time. Each nullable string is bound with bindNull instead of
                // being passed to bindString.
                statement.bindLong(1, value.getId());
                if (value.getStartId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStartId());
                }
                if (value.getUid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUid());
                }
                if (value.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getType());
                }
                if (value.getTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getTime());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FootprintBean>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone, so the other fields of a bean passed to delete
                // play no part.
                return "DELETE FROM `footprint_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             FootprintBean value) {
                statement.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public void insert(final FootprintBean footprintBean) {
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the adapter did not throw, and
        // endTransaction in finally then commits the insert or else rolls it back.
        this.database.beginTransaction();
        try {
            // 使用插入适配器执行insert语句
            this.insertionAdapter.insert(footprintBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final List<FootprintBean> footprintBeans) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // 使用删除适配器执行delete语句
            this.deletionAdapter.handleMultiple(footprintBeans);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<FootprintBean> queryByUid(String uid) {
        // The limit caps the result at 200 rows, and the query has no order by, so which rows
        // survive the cap is not fixed.
        final String sql = "select * from footprint_table where uid = ? limit 200";
        // 获取带一个参数的查询语句
        final RoomSQLiteQuery statement =
                RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        // In SQL, uid = NULL is never true, so a null uid yields an empty list rather than the
        // rows whose uid is NULL.
        if (uid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uid);
        }
        // 检查当前线程是否在执行挂起事务
        this.database.assertNotSuspendingTransaction();
        // 执行查询
        final Cursor _cursor =
                DBUtil.query(this.database, statement, false, null);
        try {
            // 获取各列的索引
            final int _cursorIndexOfId =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfStartId =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "startId");
            final int _cursorIndexOfUid =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfType =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final List<FootprintBean> _result =
                    new ArrayList<FootprintBean>(_cursor.getCount());
            // 逐行读取，赋值给 FootprintBean实体中
            while (_cursor.moveToNext()) {
                final FootprintBean _item;
                _item = new FootprintBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpStartId;
                // Each string column is checked with isNull first, so an SQL NULL becomes a Java
                // null.
                if (_cursor.isNull(_cursorIndexOfStartId)) {
                    _tmpStartId = null;
                } else {
                    _tmpStartId = _cursor.getString(_cursorIndexOfStartId);
                }
                _item.setStartId(_tmpStartId);
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _item.setUid(_tmpUid);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                _item.setType(_tmpType);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both calls run on return and on exception; release hands the query back to Room's
            // pool, so it must not be used after this.
            _cursor.close();
            statement.release();
        }
    }

    /**
     * The list is empty because this DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
