/*
 * Keeps a local table of dubbing-list label rows in SQLite through a shared open helper: clearAll
 * empties it, insertAll fills it from entity lists, and getCount and the two query methods read it
 * back. Every method locks on the helper, opens a writable database, and closes it in a finally
 * block, so calls from different threads on the same helper run one at a time. The query methods
 * filter on topic or school period, optionally on grade and VIP flag, and on equality or
 * inequality with a difficulty value. They page with an offset and limit and return the matching
 * rows as a JSON array string, or null when nothing matched.
 */
package com.lanvifen.tutor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.tutor.entity.SeldaDorLabelEntity;

import app.json.JsonUtils;
import app.util2.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SeldaDorDao {
    /**
     * Helper from LanviFenDataBaseOpenHelper.getInstance; it is also the monitor every method
     * synchronizes on.
     */
    public LanviFenDataBaseOpenHelper dbHelper;


    public SeldaDorDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }


    /**
     * Removes every row of TABLE_DUBBING_LIST inside one transaction; on an exception the
     * transaction is ended without being marked successful, so nothing is deleted.
     */
    public void clearAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("TABLE_DUBBING_LIST", null, null);
                db.execSQL("delete from TABLE_DUBBING_LIST where common_id in ('0','1')");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Ending the transaction commits only if setTransactionSuccessful was reached;
                    // the nested finally still closes the database even if ending it throws.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
    }


    /**
     * Inserts each entity as one row inside a single transaction, so a thrown exception rolls back
     * every insert from this call. SQLiteDatabase.insert reports a failed row by returning -1
     * rather than throwing, so such a row is skipped while the rest still commit.
     */
    public void insertAll(List<SeldaDorLabelEntity> labels) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            // One ContentValues is reused for all rows and cleared after each insert, so no column
            // value carries over into the next row.
            ContentValues cv = new ContentValues();
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // With a null list the transaction is begun but never marked successful, so it
                // simply ends with no change.
                if (labels != null) {
                    for (int i = 0; i < labels.size(); i++) {
                        SeldaDorLabelEntity entity = labels.get(i);
                        cv.put("unit_id", entity.getUnit_id());
                        cv.put("id", entity.getId());
                        cv.put("name", entity.getName());
                        cv.put("duration", entity.getDuration());
                        cv.put("isVip", entity.getIsVip());
                        cv.put("grade", entity.getGrade());
                        cv.put("school_period", entity.getSchool_period());
                        cv.put("level", entity.getLevel());
                        cv.put("topic_id", entity.getTopic_id());
                        cv.put("topic_name", entity.getTopic_name());
                        // The entity's difficulty is stored in the diff column that the query
                        // methods filter on.
                        cv.put("diff", entity.getDifficulty());
                        cv.put("done", entity.getDone());
                        cv.put("selected", entity.getSelected());
                        db.insert("TABLE_DUBBING_LIST", null, cv);
                        cv.clear();
                    }
                    db.setTransactionSuccessful();
                    Logger2.error("SeldaDorDao", "话题ID存储成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cv.clear();
                // db stays null if getWritableDatabase threw; in that case no transaction was
                // begun, so neither end nor close is attempted.
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }


    /**
     * Counts rows by querying the whole table and reading the cursor's row count; returns 0 if the
     * query throws.
     */
    public long getCount() {
        synchronized (dbHelper) {
            List<SeldaDorLabelEntity> list = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            long i = 0;
            try {
                cursor = db.query("TABLE_DUBBING_LIST", null,
                        null, null, null, null,
                        null, null);
                i = cursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return i;
        }
    }




    // A value of -1 for Level or isVip means that column is not filtered on.
    public String queryLabelsByTopic(String topic_id, int Level, int isVip, int offset, boolean isSame, String diff, int limit) {
        synchronized (dbHelper) {
            List<SeldaDorLabelEntity> list = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            String labelStr = null;
            try {
                // Appended after the topic and optional grade and isVip conditions, and its ? is
                // always bound last, matching diff at the end of every argument array.
                String selection = isSame ? "and diff=?" : "and diff!=?";
                // Passed as the LIMIT clause, where SQLite reads "offset,count": offset 20 and
                // limit 10 give "20,10", which skips 20 rows and returns at most 10.
                String limitStr = offset + "," + limit;
                // Exactly one of the four branches matches any pair of values, so cursor is
                // assigned whenever the query itself does not throw.
                if (Level == -1 && isVip == -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done"},
                            "topic_id=?" + selection, new String[]{topic_id, diff},
                            null, null, null, limitStr);
                }
                if (Level != -1 && isVip == -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done"},
                            " topic_id=? and grade=?" + selection, new String[]{topic_id, String.valueOf(Level), diff},
                            null, null, null, limitStr);
                }
                if (Level == -1 && isVip != -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done"},
                            "topic_id=? and isVip=? " + selection, new String[]{topic_id, String.valueOf(isVip), diff},
                            null, null, null, limitStr);
                }
                if (Level != -1 && isVip != -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done"},
                            "topic_id=? and grade=? and isVip=?" + selection, new String[]{topic_id, String.valueOf(Level), String.valueOf(isVip), diff},
                            null, null, null, limitStr);
                }
                Logger2.error("SeldaDorDao", "查询参数：topic_id=" + topic_id + "——>level=" + Level + "——>isVip=" + isVip + "——>start=" + offset + "——>count=" + limit);
                // Column indexes 0 to 6 follow the projection order unit_id, id, name, duration,
                // isVip, grade, done; changing the projection requires changing these reads.
                while (cursor.moveToNext()) {
                    SeldaDorLabelEntity entity = new SeldaDorLabelEntity();
                    entity.setUnit_id(cursor.getString(0));
                    entity.setId(cursor.getString(1));
                    entity.setName(cursor.getString(2));
                    entity.setDuration(cursor.getString(3));
                    entity.setIsVip(cursor.getInt(4));
                    entity.setGrade(cursor.getInt(5));
                    entity.setDone(cursor.getInt(6));
                    // topic_id is not in this projection, so it is copied from the parameter,
                    // which every returned row matched.
                    entity.setTopic_id(topic_id);
                    list.add(entity);
                    Logger2.error("SeldaDorDao", "查询结果：Unit_id=" + cursor.getString(0) + "—>Id=" + cursor.getString(1) + "—>Name=" + cursor.getString(2) + "—>Duration="
                            + cursor.getString(3) + "—>IsVip=" + cursor.getInt(4) + "—>Level=" + cursor.getInt(5) + "—>Done=" + cursor.getInt(6) + "—>Topic_id=" + topic_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
                // Runs in finally, so rows read before an exception are still serialized; an empty
                // list leaves the result null rather than an empty JSON array.
                if (list.size() != 0)
                    labelStr = JsonUtils.toJson(list);
            }
            return labelStr;
        }
    }


    // A value of -1 for level or isVip means that column is not filtered on.
    public String queryLabelsBySchoolPeriod(int school_period, int level, int isVip, boolean isSame, String diff, int offset, int limit) {
        synchronized (dbHelper) {
            List<SeldaDorLabelEntity> list = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            String labelStr = null;
            try {
                // The diff condition always comes last, and diff is bound as the last argument in
                // each branch below.
                String selection = isSame ? "and diff=?" : "and diff!=?";
                String limitStr = offset + "," + limit;
                // For example, level 3 and isVip -1 take the second branch, which filters on
                // school_period and grade=3 plus the diff condition.
                if (level == -1 && isVip == -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done", "topic_id"},
                            "school_period=?" + selection, new String[]{String.valueOf(school_period), diff},
                            null, null, null, limitStr);
                }
                if (level != -1 && isVip == -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done", "topic_id"},
                            "school_period=? and grade=? " + selection, new String[]{String.valueOf(school_period), String.valueOf(level), diff},
                            null, null, null, limitStr);
                }
                if (level == -1 && isVip != -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done", "topic_id"},
                            "school_period=? and isVip=?" + selection, new String[]{String.valueOf(school_period), String.valueOf(isVip), diff},
                            null, null, null, limitStr);
                }
                if (level != -1 && isVip != -1) {
                    cursor = db.query("TABLE_DUBBING_LIST",
                            new String[]{"unit_id", "id", "name",
                                    "duration", "isVip",
                                    "grade", "done", "topic_id"},
                            "school_period=? and grade=? and isVip=? " + selection, new String[]{String.valueOf(school_period), String.valueOf(level), String.valueOf(isVip), diff},
                            null, null, null, limitStr);
                }
                Logger2.error("SeldaDorDao", "查询参数：level=" + level + "——>isVip=" + isVip + "——>start=" + offset + "——>count=" + limit + "——>schoolPeriod=" + school_period);
                // Reads columns by position in the eight-column projection, with topic_id at index
                // 7.
                while (cursor.moveToNext()) {
                    SeldaDorLabelEntity entity = new SeldaDorLabelEntity();

                    entity.setUnit_id(cursor.getString(0));
                    entity.setId(cursor.getString(1));
                    entity.setName(cursor.getString(2));
                    entity.setDuration(cursor.getString(3));
                    entity.setIsVip(cursor.getInt(4));
                    entity.setGrade(cursor.getInt(5));
                    entity.setDone(cursor.getInt(6));
                    entity.setTopic_id(cursor.getString(7));
                    list.add(entity);
                    Logger2.error("SeldaDorDao", "—>Unit_id=" + cursor.getString(0) + "—>Id=" + cursor.getString(1) + "—>Name=" + cursor.getString(2) + "—>Duration="
                            + cursor.getString(3) + "—>IsVip=" + cursor.getInt(4) + "—>Level=" + cursor.getInt(5) + "—>Done=" + cursor.getInt(6) + "—>Topic_id=" + cursor.getString(7));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
                // Returns null for no matches, so callers must handle null as well as a JSON
                // array.
                if (list.size() != 0)
                    labelStr = JsonUtils.toJson(list);
            }
            return labelStr;
        }
    }
}
