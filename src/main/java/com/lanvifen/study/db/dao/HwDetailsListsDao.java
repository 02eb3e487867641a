/*
 * Stores and reads back a cached homework detail in a local SQLite database, split over three
 * tables: a page row and an info row keyed by `common_id`, and item rows keyed by `id` and grouped
 * by `hid`. `saveHwDetailsByEntity` upserts all three parts in one transaction, using `rowExists`
 * to choose between update and insert. `queryHwDetailsByHid` rebuilds the entity, reading the
 * stored `per` value from the page row first so it can size the page of items. Every public
 * database method locks the shared helper object and closes the database before returning.
 */
package com.lanvifen.study.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.study.entity.HwDetailEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwDetailListInfoEntity;
import com.lanvifen.study.entity.HwPageEntity;

import com.lanvifen.lanvifen_race.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call opens its own database handle and closes it in a finally block, so no connection or
 * cursor is kept between calls.
 */
public class HwDetailsListsDao {
    /**
     * Obtained from `getInstance`; the same object is the monitor for the synchronized blocks, so
     * methods of instances built on it run one at a time.
     */
    public LanviFenDataBaseOpenHelper dbHelper;

    public HwDetailsListsDao(Context context) {
        dbHelper = LanviFenDataBaseOpenHelper.getInstance(context);
    }

    /**
     * The page and info sections are keyed by `hid` through `common_id`, while each item is keyed
     * by its own id. A null `data` still begins and commits an empty transaction.
     */
    public void saveHwDetailsByEntity(HwDetailEntity data, String hid) {
        synchronized (dbHelper) {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // All writes share one transaction: if any insert or update throws,
                // `setTransactionSuccessful` is skipped and `endTransaction` rolls back everything
                // written in this call.
                db.beginTransaction();
                if (data != null) {
                    // 表格信息
                    HwPageEntity pageEntity = data.getPage();
                    if (pageEntity != null) {
                        values.put("currentPage", pageEntity.getCurrentPage());
                        values.put("totalPage", pageEntity.getTotalPage());
                        values.put("per", pageEntity.getPer());
                        // This is an upsert, because `common_id` is added to `values` only on the
                        // insert path. An update changes the three page columns and leaves the key
                        // untouched.
                        if (rowExists("TABLE_HW_PAGE", db, hid)) {
                            db.update("TABLE_HW_PAGE", values, "common_id=?",
                                    new String[]{hid});
                        } else {
                            values.put("common_id", hid);
                            db.insert("TABLE_HW_PAGE", null, values);
                        }
                        // `values` is reused across sections, so it is cleared here; otherwise the
                        // page columns would leak into the info table's insert.
                        values.clear();
                    }
                    // Tab信息
                    HwDetailListInfoEntity infoEntity = data.getInfo();
                    if (infoEntity != null) {
                        values.put("tea_id", infoEntity.getTea_id());
                        values.put("title", infoEntity.getTitle());
                        values.put("score", infoEntity.getScore());
                        values.put("cntTotal", infoEntity.getCntTotal());
                        values.put("finishCntNum", infoEntity.getFinishCntNum());
                        values.put("cntVipNum", infoEntity.getCntVipNum());
                        values.put("book_name", infoEntity.getBook_name());
                        values.put("leave_msg", infoEntity.getLeave_msg());
                        values.put("status", infoEntity.getStatus());
                        values.put("finish", infoEntity.getFinish());
                        values.put("record_id", infoEntity.getRecord_id());
                        values.put("targetScore", infoEntity.getTargetScore());
                        values.put("level", infoEntity.getLevel());
                        values.put("score_type", infoEntity.getScore_type());
                        // Same upsert pattern as the page row: one info row per `common_id`.
                        if (rowExists("TABLE_HW_INFO_NEW", db, hid)) {
                            db.update("TABLE_HW_INFO_NEW", values, "common_id=?",
                                    new String[]{hid});
                        } else {
                            values.put("common_id", hid);
                            db.insert("TABLE_HW_INFO_NEW", null, values);
                        }
                        values.clear();
                    }
                    // list信息
                    List<HwDetailListEntity> lists = data.getList();
                    // A null or empty list leaves stored items unchanged; items missing from a new
                    // list are not removed here. Use `deleteHwDetailsListsByHid` for that.
                    if (lists != null && !lists.isEmpty()) {
                        for (HwDetailListEntity entity : lists) {
                            String id = entity.getId();
                            // `values` is not cleared between items; each item puts the same 17
                            // keys, so every put overwrites the previous item's value.
                            values.put("id", id);
                            values.put("hid", entity.getHid());
                            values.put("unit_id", entity.getUnit_id());
                            values.put("book_id", entity.getBook_id());
                            values.put("record_id", entity.getRecord_id());
                            values.put("type_name", entity.getType_name());
                            values.put("vip_type", entity.getVip_type());
                            values.put("client", entity.getClient());
                            values.put("score", entity.getScore());
                            values.put("finish", entity.getFinish());
                            values.put("type", entity.getType());
                            values.put("tk_biz", entity.getTk_biz());
                            values.put("num", entity.getNum());
                            values.put("is_btk", entity.getIs_btk());
                            values.put("url", entity.getUrl());
                            values.put("level", entity.getLevel());
                            values.put("score_type", entity.getScore_type());
                            // `rowExists` looks up this table by `id`, not `common_id`, so each
                            // item is matched by its own id regardless of `hid`.
                            if (rowExists("TABLE_HW_DETAILS_LIST_NEW", db, id)) {
                                db.update("TABLE_HW_DETAILS_LIST_NEW", values, "id=?",
                                        new String[]{id});
                            } else {
                                db.insert("TABLE_HW_DETAILS_LIST_NEW", null, values);
                            }
                        }
                    }
                }
                // Reached only when every write above succeeded; the transaction commits when
                // `endTransaction` runs in the finally block.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error("HwDetailsListsDao", "addHwDetailsListsByEntity——>e=" + e.toString());
                e.printStackTrace();
            } finally {
                try {
                    // `db` stays null if `getWritableDatabase` threw, in which case there is no
                    // transaction to end and no handle to close.
                    values.clear();
                    if (db != null) {
                        db.endTransaction();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    if (db != null) {
                        // Nested in a second finally so the handle is closed even when
                        // `endTransaction` throws.
                        db.close();
                    }
                }
            }
        }

    }

    /**
     * Removes every cached item row whose `hid` matches; the page and info rows for that id are
     * kept.
     */
    public void deleteHwDetailsListsByHid(String hid) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                db.delete("TABLE_HW_DETAILS_LIST_NEW", "hid=?", new String[]
                        {hid});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns true when at least one row matches. The key column depends on the table: `id` for
     * the item table, `common_id` for the others, so `hid` here holds whichever key the caller
     * passes. A query failure is logged and reported as false, which makes the caller insert.
     */
    public final boolean rowExists(String table, SQLiteDatabase db, String hid) {
        boolean isHad = false;
        Cursor cursor = null;
        try {
            if ("TABLE_HW_DETAILS_LIST_NEW".equals(table)) {
                cursor = db.query(table, null, "id=?", new String[]{hid}, null, null, null);
            } else {
                cursor = db.query(table, null, "common_id=?", new String[]{hid}, null, null, null);
            }
            // `moveToNext` on a fresh cursor is true only if the result has a first row.
            isHad = cursor.moveToNext();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHad;
    }

    /**
     * Always returns a non-null entity; on a query error it returns whatever parts were filled
     * before the exception.
     */
    public HwDetailEntity queryHwDetailsByHid(String hid, int curpage) {
        synchronized (dbHelper) {
            Logger.error("HwDetailsListsDao", "queryHwDetailsListData——>hid=" + hid);
            // Reading goes through a writable handle, and it is opened outside the try block, so a
            // failure to open propagates to the caller.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            HwDetailEntity listsEntity = new HwDetailEntity();
            Cursor cursor = null;
            try {
                // 表格信息
                cursor = db.query("TABLE_HW_PAGE", new String[]{"currentPage", "totalPage", "per"},
                        "common_id=?", new String[]{hid}, null, null, null);
                HwPageEntity pageEntity = new HwPageEntity();
                // If no page row is stored, `pageEntity` keeps the values a fresh `HwPageEntity`
                // holds, and that `per` then sets the item count below.
                if (cursor.moveToNext()) {
                    int currentPage = cursor.getInt(0);
                    int totalPage = cursor.getInt(1);
                    int per = cursor.getInt(2);
                    pageEntity.setCurrentPage(currentPage);
                    pageEntity.setTotalPage(totalPage);
                    pageEntity.setPer(per);
                }
                // The page entity is attached even when empty, so callers never get a null page
                // from this method.
                listsEntity.setPage(pageEntity);
                cursor.close();
                // Tab信息
                cursor = db.query("TABLE_HW_INFO_NEW", new String[]{"tea_id", "title", "score",
                        "cntTotal", "finishCntNum", "cntVipNum", "book_name", "leave_msg", "status",
                        "finish", "record_id", "targetScore",
                        "level", "score_type"}, "common_id=?", new String[]{hid}, null, null, null);
                HwDetailListInfoEntity infoEntity = new HwDetailListInfoEntity();
                // Only one info row is expected per `common_id`; if several match, the fields of
                // the last row win. With no match, the info entity stays blank and its `hid` is
                // not set.
                while (cursor.moveToNext()) {
                    infoEntity.setHid(hid);
                    infoEntity.setTea_id(cursor.getString(0));
                    infoEntity.setTitle(cursor.getString(1));
                    infoEntity.setScore(cursor.getString(2));
                    infoEntity.setCntTotal(cursor.getString(3));
                    infoEntity.setFinishCntNum(cursor.getString(4));
                    infoEntity.setCntVipNum(cursor.getString(5));
                    infoEntity.setBook_name(cursor.getString(6));
                    infoEntity.setLeave_msg(cursor.getString(7));
                    infoEntity.setStatus(cursor.getString(8));
                    infoEntity.setFinish(cursor.getString(9));
                    infoEntity.setRecord_id(cursor.getString(10));
                    infoEntity.setTargetScore(cursor.getString(11));
                    infoEntity.setLevel(cursor.getString(12));
                    infoEntity.setScore_type(cursor.getString(13));
                }
                listsEntity.setInfo(infoEntity);
                cursor.close();
                // List信息
                List<HwDetailListEntity> hdListArray = new ArrayList<HwDetailListEntity>();
                String[] columns = new String[]{"id", "hid", "unit_id", "book_id", "record_id",
                        "type_name", "vip_type", "client", "score", "finish", "type", "tk_biz", "num", "is_btk",
                        "url", "level", "score_type"};
                String selection = "hid=?";
                String[] selectionArgs = new String[]{hid,};
                // SQLite reads "a,b" as offset a, count b, so `curpage` is used directly as a row
                // offset, not a page number. For example, `curpage` 20 with `per` 10 gives
                // "20,10": skip 20 rows and return up to 10.
                String limit = "" + curpage + "," + pageEntity.getPer();// 什么位置开始，查找多少条
                // No ORDER BY is given, so the row order within a page is whatever order SQLite
                // returns.
                cursor = db.query("TABLE_HW_DETAILS_LIST_NEW", columns, selection, selectionArgs, null,
                        null, null, limit);
                while (cursor.moveToNext()) {
                    HwDetailListEntity entity = new HwDetailListEntity();
                    entity.setId(cursor.getString(0));
                    entity.setHid(cursor.getString(1));
                    entity.setUnit_id(cursor.getString(2));
                    entity.setBook_id(cursor.getString(3));
                    entity.setRecord_id(cursor.getString(4));
                    entity.setType_name(cursor.getString(5));
                    entity.setVip_type(cursor.getString(6));
                    entity.setClient(cursor.getString(7));
                    entity.setScore(cursor.getString(8));
                    entity.setFinish(cursor.getString(9));
                    entity.setType(cursor.getString(10));
                    entity.setTk_biz(cursor.getString(11));
                    // `num` and `is_btk` are read as integers; every other column comes back as a
                    // string, matching the entity setters.
                    entity.setNum(cursor.getInt(12));
                    entity.setIs_btk(cursor.getInt(13));
                    entity.setUrl(cursor.getString(14));
                    entity.setLevel(cursor.getString(15));
                    entity.setScore_type(cursor.getString(16));
                    hdListArray.add(entity);
                }
                // An empty result gives an empty list, not null.
                listsEntity.setList(hdListArray);
            } catch (Exception e) {
                Logger.error("HwDetailsListsDao", "queryHwDetailsListData——>e=" + e.toString());
                e.printStackTrace();
            } finally {
                // The cursor from the last successful query may still be open if an exception
                // interrupted the loop, so it is closed here.
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // Returned inside the synchronized block after the finally has closed the cursor and
            // database.
            return listsEntity;
        }
    }

}
