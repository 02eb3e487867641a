/*
 * Opens one SQLite file per user uid and keeps its schema of homework, dubbing, cache, user-info,
 * JSON and account tables current. A lazily built singleton holds the helper, and reset closes it
 * so the next getInstance opens the file named after whatever uid is current then. A new file gets
 * all thirteen tables at once from onCreate. An older file goes through onUpgrade, which picks a
 * dbVersionN router by old version. The router picks an updateOldX_newY wrapper by target, and the
 * wrapper runs the versionNUpdate steps in ascending order inside one transaction. Each step
 * relies on tables left by the steps before it, so that call order matters.
 */
package com.lanvifen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvifen.data.user.UserInfoManager;

/**
 * Extends SQLiteOpenHelper, so the framework compares the version stored in the file with the one
 * given to the constructor to choose between onCreate and onUpgrade.
 */
public class LanviFenDataBaseOpenHelper extends SQLiteOpenHelper {
    /**
     * 作业列表表
     */
    public static final String TABLE_HW_LIST = "TABLE_HW_LIST";
    /**
     * 作业详情表
     */
    public static final String TABLE_HW_DETAILS_LIST = "TABLE_HW_DETAILS_LIST";
    /**
     * 作业分页表
     */
    public static final String TABLE_HW_PAGE = "TABLE_HW_PAGE";
    /**
     * 作业报告表
     */
    public static final String TABLE_HW_INFO = "TABLE_HW_INFO";
    /**
     * 配音作业列表
     */
    public static final String TABLE_DUBBING_LIST = "TABLE_DUBBING_LIST";
    /**
     * 配音作业缓存
     */
    public static final String TABLE_HW_CACHE = "TABLE_HW_CACHE";

    /**
     * 用户信息
     */
    public static final String TABLE_USERINFO_CACHE = "TABLE_USERINFO_CACHE";

    /**
     * The table in the file is named by this string's value, which differs from the constant's
     * name, so queries should always go through the constant.
     */
    public static final String TABLE_EKWINF_JSON = "TABLE_LANVIFEN_JSON";
    /**
     * HW_LIST更新
     */
    public static final String TABLE_HW_LIST_NEW = "TABLE_HW_LIST_NEW";
    /**
     * HW_LIST_Details更新
     */
    public static final String TABLE_HW_DETAILS_LIST_NEW = "TABLE_HW_DETAILS_LIST_NEW";
    /**
     * 作业报告表
     */
    public static final String TABLE_HW_INFO_NEW = "TABLE_HW_INFO_NEW";

    /**
     * 学生详情底部栏
     */
    public static final String TABLE_STUDENT_FOOTER = "TABLE_STUDENT_FOOTER";

    /**
     * 登录账号映射表
     */
    public static final String TABLE_ACCOUNT_INFO = "TABLE_ACCOUNT_INFO";
    /**
     * Process-wide instance, built on the first getInstance call and cleared by reset; it also
     * fixes which uid's file is in use.
     */
    private static LanviFenDataBaseOpenHelper mDBhelper;
    /**
     * No upgrade step creates or alters this table, so its shape comes only from this statement.
     * SQLite does not enforce VARCHAR lengths, so the sizes here and below only record the
     * expected size, and BOOLEAN columns get numeric affinity.
     */
    private final static String CREATE_HW_LIST_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_LIST + "(hw_id VARCHAR(100) PRIMARY KEY,is_new BOOLEAN," +
            "finish_num INTEGER,total_num INTEGER,left_time VARCHAR(100),book_name VARCHAR(100),times VARCHAR(100),comment VARCHAR(1000)," +
            "score VARCHAR(100),tea_id VARCHAR(100),stu_id VARCHAR(100),group_id VARCHAR(20),finish VARCHAR(10)," +
            "return_times VARCHAR(20),return_reason VARCHAR(1000),publish_times VARCHAR(20),submit_times VARCHAR(20)," +
            "finish_times VARCHAR(20),cancel VARCHAR(10),cancel_times VARCHAR(20),_submitTimes VARCHAR(20),str_submit_times VARCHAR(20)," +
            "return_s VARCHAR(20),leave_msg VARCHAR(1000),name VARCHAR(100))";
    /**
     * Same column list as version6Update creates. Older files get vip_type from version3Update
     * with DEFAULT 0, while a fresh file has no default for it.
     */
    private final static String CREATE_HW_LIST_DETAILS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_DETAILS_LIST + "(id VARCHAR(100) PRIMARY KEY," +
            "item_description VARCHAR(100),hw_id VARCHAR(100),score VARCHAR(100),isDowned BOOLEAN," +
            "tk_biz VARCHAR(1000),tk_ids VARCHAR(1000),tk_path VARCHAR(100),num VARCHAR(100)," +
            "times VARCHAR(20),users_uid VARCHAR(20),title VARCHAR(1000),group_name VARCHAR(100),type_name VARCHAR(100)," +
            "type_code VARCHAR(100),hid VARCHAR(100),client VARCHAR(100),do_s BOOLEAN,vip_type VARCHAR(100),status VARCHAR(100))";
    /**
     * per has no default here, but version2Update adds it to older files with DEFAULT 10. A row
     * inserted without per therefore reads 10 in an upgraded file and null in a fresh one.
     */
    private final static String CREATE_HW_PAGE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_PAGE + "(common_id VARCHAR(100) PRIMARY KEY,currentPage INTEGER,per INTEGER,totalPage INTEGER)";
    /**
     * No upgrade step touches this table. Because it is keyed by common_id, a second plain insert
     * with the same key fails on the primary key.
     */
    private final static String CREATE_HW_INFO_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_INFO + "(common_id VARCHAR(100) PRIMARY KEY,book_name VARCHAR(100),rank_num INTEGER,cntTotal INTEGER,finishCntNum INTEGER)";
    /**
     * Equals the version4Update table plus level and school_period from version5Update and diff
     * from version12Update. An upgraded file holds these columns in a different order, so reads
     * should go by column name rather than position.
     */
    private final static String CREATE_DUBBING_LIST_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_DUBBING_LIST + "(common_id VARCHAR(100) PRIMARY KEY," +
            "unit_id VARCHAR(100),id VARCHAR(100),name VARCHAR(100),duration VARCHAR(100),isVip INTEGER,grade INTEGER,level INTEGER,school_period INTEGER," +
            "topic_id VARCHAR(100),topic_name VARCHAR(100),diff VARCHAR(100),done INTEGER,selected INTEGER)";
    /**
     * Identical to the table version5Update creates for older files.
     */
    private final static String CREATE_HW_CACHE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_CACHE + "(id VARCHAR(100) PRIMARY KEY,h_id VARCHAR(100),hid VARCHAR(100)," +
            "hw_type VARCHAR(100),biz VARCHAR(100),auto_sub_time VARCHAR(100),record_path_name VARCHAR(100)" +
            ",json TEXT,class_name VARCHAR(100),return_s VARCHAR(10),cache_time VARCHAR(100))";
    /**
     * Identical to the table version5Update creates, keyed by common_id rather than uid, so one
     * row per common_id.
     */
    private final static String CREATE_USERINFO_CACHE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_USERINFO_CACHE + "(common_id VARCHAR(100) PRIMARY KEY,uid VARCHAR(100)," +
            "stu_id VARCHAR(100),school VARCHAR(100),name VARCHAR(100),class VARCHAR(100),avatar VARCHAR(100),phone VARCHAR(100))";
    /**
     * One JSON text per id, the same table version7Update creates for older files.
     */
    private final static String CREATE_LANVIFEN_JSON_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_EKWINF_JSON + "(id VARCHAR(100) PRIMARY KEY,json TEXT)";
    /**
     * Identical to the table version7Update creates; no later step changes it.
     */
    private final static String CREATE_HW_LIST_NEW_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_LIST_NEW + "(hid VARCHAR(100) PRIMARY KEY,type VARCHAR(10)," +
            "title VARCHAR(100),book_name VARCHAR(100),status VARCHAR(10),finish VARCHAR(10),score VARCHAR(10),left_time VARCHAR(20),finish_time VARCHAR(20),end_time VARCHAR(20),leave_msg VARCHAR(1000)," +
            "cntTotal INTEGER,finishCntNum INTEGER,archiveName VARCHAR(100),archiveId VARCHAR(100))";
    /**
     * version7Update creates the first twelve columns, up to tk_biz. num comes from version 8,
     * is_btk (default 0) and url from version 9, then score_type and level from version 11. An
     * upgraded file therefore ends with the same columns in the same order as this one.
     */
    private final static String CREATE_HW_DETAILS_LIST_NEW_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_DETAILS_LIST_NEW + "(id VARCHAR(100) PRIMARY KEY," +
            "hid VARCHAR(100),unit_id VARCHAR(100),book_id VARCHAR(100),record_id VARCHAR(100),type_name VARCHAR(1000),vip_type VARCHAR(100),client VARCHAR(100)" +
            ",score VARCHAR(10),finish VARCHAR(10),type VARCHAR(10),tk_biz VARCHAR(100),num INTEGER,is_btk INTEGER DEFAULT 0,url VARCHAR(500),score_type VARCHAR(10),level VARCHAR(10))";
    /**
     * version7Update creates the columns up to record_id, version10Update appends targetScore and
     * version11Update appends level then score_type. The upgraded column order matches this
     * statement.
     */
    private final static String CREATE_HW_INFO_NEW_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_HW_INFO_NEW + "(common_id VARCHAR(100) PRIMARY KEY, tea_id VARCHAR(100), " +
            "title VARCHAR(100), score VARCHAR(10), cntTotal VARCHAR(10), finishCntNum VARCHAR(10), cntVipNum VARCHAR(10), book_name VARCHAR(1000), leave_msg VARCHAR(1000), status VARCHAR(10), finish VARCHAR(10), " +
            "record_id VARCHAR(10) ,targetScore  VARCHAR(10), level VARCHAR(10), score_type VARCHAR(10)  )";
    /**
     * INTEGER PRIMARY KEY AUTOINCREMENT makes id the rowid, assigned by SQLite on insert and never
     * reused after deletes, so callers leave id out of inserts.
     */
    private final static String CREATE_STUDENT_FOOTER_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_STUDENT_FOOTER + "(id INTEGER  PRIMARY KEY AUTOINCREMENT," +
            " start_id VARCHAR(100), student_id VARCHAR(100), type VARCHAR(100), time VARCHAR(10) )";

    /**
     * One row per uid. The same statement is run by version9Update for older files.
     */
    private final static String CREATE_LOGIN_ACCOUNT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT_INFO + "(uid VARCHAR(100) PRIMARY KEY, logininfo VARCHAR(1000),status VARCHAR(100))";
    private static final String KEY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String KEY_ALTER_TABLE = "ALTER TABLE ";
    /**
     * Schema versions used both as switch labels on the old version and as targets; version 12 is
     * what the constructor requests.
     */
    private static final int DB_VERSION_1 = 1;
    private static final int DB_VERSION_2 = 2;
    private static final int DB_VERSION_3 = 3;
    private static final int DB_VERSION_4 = 4;
    private static final int DB_VERSION_5 = 5;
    private static final int DB_VERSION_6 = 6;
    private static final int DB_VERSION_7 = 7;
    private static final int DB_VERSION_8 = 8;
    private static final int DB_VERSION_9 = 9;
    private static final int DB_VERSION_10 = 10;
    private static final int DB_VERSION_11 = 11;
    private static final int DB_VERSION_12 = 12;
    private static final String TAG = "LanviFenDataBaseOpenHelper";

    /**
     * Private, so instances come only through getInstance.
     */
    private LanviFenDataBaseOpenHelper(Context context) {
        // The uid is read once here, so the file name stays fixed for this instance: uid 42 gives
        // ekstudents42.db, and a null uid reference gives ekstudentsnull.db. Passing 12 makes
        // SQLiteOpenHelper call onUpgrade with newVersion 12 for any older file. The null argument
        // selects the default cursor factory.
        super(context, "ekstudents" + UserInfoManager.getInstance().getUid() + ".db", null, DB_VERSION_12);
    }

    /**
     * Only the context from the call that builds the instance reaches the constructor; contexts
     * passed on later calls are ignored until reset clears the instance.
     */
    public static LanviFenDataBaseOpenHelper getInstance(Context context) {
        // The unlocked check lets calls after creation skip the lock.
        if (mDBhelper == null) {
            synchronized (LanviFenDataBaseOpenHelper.class) {
                // Checked again under the lock, so two threads racing past the first check still
                // construct only one helper.
                if (mDBhelper == null) {
                    mDBhelper = new LanviFenDataBaseOpenHelper(context);
                }
            }
        }
        // Returns the cached helper, whose file still belongs to the uid read when it was built.
        return mDBhelper;
    }

    /**
     * Closes and drops the cached helper so the next getInstance builds one for the uid current at
     * that time, for example after another user logs in.
     */
    public static void reset() {
        // Calling reset with no instance does nothing.
        if (mDBhelper != null) {
            // Closes the open database before the reference is dropped, so the connection to the
            // previous user's file is not left open.
            mDBhelper.close();
            mDBhelper = null;
        }
    }

    /**
     * Called only for a file that has no version yet. It builds every table directly in its
     * version 12 shape, so no upgrade step ever runs on a new file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so an existing table of the same name is kept as it
        // is and not replaced.
        db.execSQL(CREATE_HW_LIST_TABLE_SQL);
        db.execSQL(CREATE_HW_LIST_DETAILS_TABLE_SQL);
        db.execSQL(CREATE_HW_PAGE_SQL);
        db.execSQL(CREATE_HW_INFO_SQL);
        db.execSQL(CREATE_DUBBING_LIST_SQL);
        db.execSQL(CREATE_HW_CACHE_SQL);
        db.execSQL(CREATE_USERINFO_CACHE_SQL);
        db.execSQL(CREATE_LANVIFEN_JSON_SQL);
        db.execSQL(CREATE_HW_LIST_NEW_SQL);
        db.execSQL(CREATE_HW_DETAILS_LIST_NEW_SQL);
        db.execSQL(CREATE_HW_INFO_NEW_SQL);
        db.execSQL(CREATE_STUDENT_FOOTER_SQL);
        db.execSQL(CREATE_LOGIN_ACCOUNT_TABLE_SQL);
    }

    /**
     * Receives the version stored in the file and the version 12 requested by the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the old version chooses the router, and each router then tests newVersion itself.
        // Old version 12, or any value outside 1 to 11, reaches default and changes nothing.
        switch (oldVersion) {
            // From version 1 to 12 the router runs steps 2 to 11, then step 12.
            case DB_VERSION_1:
                dbVersion1(db, newVersion);
                break;
            case DB_VERSION_2:
                dbVersion2(db, newVersion);
                break;
            case DB_VERSION_3:
                dbVersion3(db, newVersion);
                break;
            case DB_VERSION_4:
                dbVersion4(db, newVersion);
                break;
            case DB_VERSION_5:
                dbVersion5(db, newVersion);
                break;
            case DB_VERSION_6:
                dbVersion6(db, newVersion);
                break;
            case DB_VERSION_7:
                dbVersion7(db, newVersion);
                break;
            case DB_VERSION_8:
                dbVersion8(db, newVersion);
                break;
            case DB_VERSION_9:
                dbVersion9(db, newVersion);
                break;
            // From 10 to 12, dbVersion10 adds the version 11 columns, then control continues into
            // dbVersion11, which runs version12Update, so the file reaches version 12.
            case DB_VERSION_10:
                dbVersion10(db, newVersion);
                // falls through to the version 11 handling
            case DB_VERSION_11:
                // Also entered directly for a file at version 11, where only version12Update is
                // needed to reach 12.
                dbVersion11(db, newVersion);
                break;
            // No steps run here, and no exception is raised either.
            default:
                break;
        }
    }

    /**
     * Covers targets 2 to 10 and 12 from version 1, checked from the highest target down.
     */
    private void dbVersion1(SQLiteDatabase db, int newVersion) {
        // Target 12 uses two wrappers, each with its own transaction: steps 2 to 11, then step 12.
        // An exception in the first is printed and swallowed, so the second still runs.
        if (newVersion == DB_VERSION_12) {
            updateOld1_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld1_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld1_new9(db);
        } else if (newVersion == DB_VERSION_8) {
            updateOld1_new8(db);
        } else if (newVersion == DB_VERSION_7) {
            updateOld1_new7(db);
        } else if (newVersion == DB_VERSION_6) {
            updateOld1_new6(db);
        } else if (newVersion == DB_VERSION_5) {
            updateOld1_new5(db);
        } else if (newVersion == DB_VERSION_4) {
            updateOld1_new4(db);
        } else if (newVersion == DB_VERSION_3) {
            updateOld1_new3(db);
        } else if (newVersion == DB_VERSION_2) {
            updateOld1_new2(db);
        }
    }

    /**
     * Covers targets 3 to 10 and 12 from version 2.
     */
    private void dbVersion2(SQLiteDatabase db, int newVersion) {
        // For target 12 the chain starts at version3Update, since a version 2 file already has
        // HW_PAGE.per.
        if (newVersion == DB_VERSION_12) {
            updateOld2_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld2_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld2_new9(db);
        } else if (newVersion == DB_VERSION_8) {
            updateOld2_new8(db);
        } else if (newVersion == DB_VERSION_7) {
            updateOld2_new7(db);
        } else if (newVersion == DB_VERSION_6) {
            updateOld2_new6(db);
        } else if (newVersion == DB_VERSION_5) {
            updateOld2_new5(db);
        } else if (newVersion == DB_VERSION_4) {
            updateOld2_new4(db);
        } else if (newVersion == DB_VERSION_3) {
            updateOld2_new3(db);
        }
    }

    /**
     * Covers targets 4 to 10 and 12 from version 3.
     */
    private void dbVersion3(SQLiteDatabase db, int newVersion) {
        // For target 12, steps 4 to 11 are committed together, then step 12 separately.
        if (newVersion == DB_VERSION_12) {
            updateOld3_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld3_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld3_new9(db);
        } else if (newVersion == DB_VERSION_8) {
            updateOld3_new8(db);
        } else if (newVersion == DB_VERSION_7) {
            updateOld3_new7(db);
        } else if (newVersion == DB_VERSION_6) {
            updateOld3_new6(db);
        } else if (newVersion == DB_VERSION_5) {
            updateOld3_new5(db);
        } else if (newVersion == DB_VERSION_4) {
            updateOld3_new4(db);
        }
    }

    /**
     * Covers targets 5 to 10 and 12 from version 4.
     */
    private void dbVersion4(SQLiteDatabase db, int newVersion) {
        // For target 12, steps 5 to 11 run in one transaction, then step 12 in another.
        if (newVersion == DB_VERSION_12) {
            updateOld4_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld4_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld4_new9(db);
        } else if (newVersion == DB_VERSION_8) {
            updateOld4_new8(db);
        } else if (newVersion == DB_VERSION_7) {
            updateOld4_new7(db);
        } else if (newVersion == DB_VERSION_6) {
            updateOld4_new6(db);
        } else if (newVersion == DB_VERSION_5) {
            updateOld4_new5(db);
        }
    }

    /**
     * Covers targets 6 to 10 and 12 from version 5.
     */
    private void dbVersion5(SQLiteDatabase db, int newVersion) {
        // For target 12, steps 6 to 11, then step 12.
        if (newVersion == DB_VERSION_12) {
            updateOld5_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld5_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld5_new9(db);
        } else if (newVersion == DB_VERSION_8) {
            updateOld5_new8(db);
        } else if (newVersion == DB_VERSION_7) {
            updateOld5_new7(db);
        } else if (newVersion == DB_VERSION_6) {
            updateOld5_new6(db);
        }
    }

    /**
     * Covers targets 7 to 10 and 12 from version 6.
     */
    private void dbVersion6(SQLiteDatabase db, int newVersion) {
        // For target 12, steps 7 to 11 run together, and version12Update follows in its own
        // transaction.
        if (newVersion == DB_VERSION_12) {
            updateOld6_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld6_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld6_new9(db);
        } else if (newVersion == DB_VERSION_8) {
            updateOld6_new8(db);
        } else if (newVersion == DB_VERSION_7) {
            updateOld6_new7(db);
        }
    }

    /**
     * Covers targets 8 to 10 and 12 from version 7.
     */
    private void dbVersion7(SQLiteDatabase db, int newVersion) {
        // For target 12, steps 8 to 11, then step 12.
        if (newVersion == DB_VERSION_12) {
            updateOld7_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld7_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld7_new9(db);
        } else if (newVersion == DB_VERSION_8) {
            updateOld7_new8(db);
        }
    }

    /**
     * Covers targets 9, 10 and 12 from version 8.
     */
    private void dbVersion8(SQLiteDatabase db, int newVersion) {
        // For target 12, steps 9 to 11 run together, then step 12.
        if (newVersion == DB_VERSION_12) {
            updateOld8_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld8_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld8_new9(db);
        }
    }

    private void dbVersion9(SQLiteDatabase db, int newVersion) {
        // For target 12, steps 10 and 11 run in one transaction, then step 12.
        if (newVersion == DB_VERSION_12) {
            updateOld9_new11(db);
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_10) {
            // For target 10 only version10Update runs.
            updateOld9_new10(db);
        } else if (newVersion == DB_VERSION_9) {
            updateOld8_new9(db);
        }
    }

    /**
     * The branch for targets 11 and up applies only version11Update.
     */
    private void dbVersion10(SQLiteDatabase db, int newVersion) {
        // Covers both 11 and 12; for 12 the remaining step comes from the fall-through into
        // dbVersion11 in onUpgrade.
        if (newVersion >= DB_VERSION_11) {
            updateOld10_new11(db);
        } else if (newVersion == DB_VERSION_10) {
            updateOld9_new10(db);
        }
    }

    private void dbVersion11(SQLiteDatabase db, int newVersion) {
        // For target 12 only version12Update runs, since the file already has every earlier
        // change.
        if (newVersion == DB_VERSION_12) {
            updateOld11_new12(db);
        } else if (newVersion == DB_VERSION_11) {
            updateOld9_new11(db);
        }
    }

    /**
     * Shared pattern of every updateOld wrapper. All of its steps run between beginTransaction and
     * endTransaction, and setTransactionSuccessful is reached only if every step returned. One
     * failing statement therefore leaves the whole batch uncommitted. The caught exception is only
     * printed, not rethrown, so onUpgrade still returns normally.
     */
    private void updateOld1_new2(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 2 and 3 are committed together or not at all.
     */
    private void updateOld1_new3(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 2 to 4; the dubbing table is created last, by version4Update.
     */
    private void updateOld1_new4(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * version5Update alters the dubbing table that version4Update created just before in this same
     * transaction, so the two calls must keep this order.
     */
    private void updateOld1_new5(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            version5Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 2 to 6. Step 6's CREATE of the details table is a no-op when the table exists, which
     * step 3 relies on to add vip_type.
     */
    private void updateOld1_new6(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 2 to 7; step 7 creates the four newer tables in their narrow first shapes.
     */
    private void updateOld1_new7(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * version8Update adds num to the details table version7Update made just before, so step 8 must
     * follow step 7.
     */
    private void updateOld1_new8(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 2 to 9; step 9 widens the newer details table and creates the account table.
     */
    private void updateOld1_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 2 to 10; step 10 needs the info table from step 7.
     */
    private void updateOld1_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 2 to 11 in one transaction. After it, every table touched by the steps matches its
     * onCreate shape except the dubbing table, which still lacks diff.
     */
    private void updateOld1_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version2Update(db);
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * A version 2 file needs only step 3.
     */
    private void updateOld2_new3(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 and 4, committed together.
     */
    private void updateOld2_new4(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 to 5; step 5's ALTERs depend on step 4's CREATE.
     */
    private void updateOld2_new5(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            version5Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 to 6 in one transaction.
     */
    private void updateOld2_new6(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 to 7 in one transaction.
     */
    private void updateOld2_new7(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 to 8; step 8 depends on step 7.
     */
    private void updateOld2_new8(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 to 9 in one transaction.
     */
    private void updateOld2_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 to 10 in one transaction.
     */
    private void updateOld2_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 3 to 11, leaving only step 12 for the caller to run separately.
     */
    private void updateOld2_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version3Update(db);
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * A version 3 file needs only the dubbing table from step 4.
     */
    private void updateOld3_new4(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 4 and 5: create the dubbing table, then widen it along with the two cache tables.
     */
    private void updateOld3_new5(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            version5Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 4 to 6 in one transaction.
     */
    private void updateOld3_new6(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            version5Update(db);
            version6Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 4 to 7 in one transaction.
     */
    private void updateOld3_new7(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 4 to 8 in one transaction.
     */
    private void updateOld3_new8(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 4 to 9 in one transaction.
     */
    private void updateOld3_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Steps 4 to 10 in one transaction.
     */
    private void updateOld3_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 4 to 11, used by dbVersion3 before the separate step 12.
     */
    private void updateOld3_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version4Update(db);
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 5. It assumes the file already has the dubbing table, since it adds level and
     * school_period to it.
     */
    private void updateOld4_new5(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version5Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 5 and 6 in one transaction.
     */
    private void updateOld4_new6(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version5Update(db);
            version6Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 5 to 7 in one transaction.
     */
    private void updateOld4_new7(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version5Update(db);
            version6Update(db);
            version7Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 5 to 8 in one transaction.
     */
    private void updateOld4_new8(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 5 to 9 in one transaction.
     */
    private void updateOld4_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 5 to 10 in one transaction.
     */
    private void updateOld4_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 5 to 11, used by dbVersion4 before the separate step 12.
     */
    private void updateOld4_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version5Update(db);
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 6, a CREATE IF NOT EXISTS that leaves an existing details table as it is.
     */
    private void updateOld5_new6(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version6Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 6 and 7 in one transaction.
     */
    private void updateOld5_new7(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version6Update(db);
            version7Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 6 to 8 in one transaction.
     */
    private void updateOld5_new8(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version6Update(db);
            version7Update(db);
            version8Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 6 to 9 in one transaction.
     */
    private void updateOld5_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 6 to 10 in one transaction.
     */
    private void updateOld5_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 6 to 11, used by dbVersion5 before step 12.
     */
    private void updateOld5_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version6Update(db);
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 7, which creates the four newer tables.
     */
    private void updateOld6_new7(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version7Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 7 and 8; num is added to the table created a moment earlier.
     */
    private void updateOld6_new8(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version7Update(db);
            version8Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 7 to 9 in one transaction.
     */
    private void updateOld6_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version7Update(db);
            version8Update(db);
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 7 to 10 in one transaction.
     */
    private void updateOld6_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 7 to 11, used by dbVersion6 before step 12.
     */
    private void updateOld6_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version7Update(db);
            version8Update(db);
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 8. It assumes the newer details table exists without num, otherwise the ALTER
     * throws and nothing commits.
     */
    private void updateOld7_new8(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version8Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 8 and 9 in one transaction.
     */
    private void updateOld7_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version8Update(db);
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 8 to 10 in one transaction.
     */
    private void updateOld7_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version8Update(db);
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 8 to 11, used by dbVersion7 before step 12.
     */
    private void updateOld7_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version8Update(db);
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 9: two columns on the newer details table plus the account table.
     */
    private void updateOld8_new9(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version9Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 9 and 10 in one transaction.
     */
    private void updateOld8_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version9Update(db);
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Steps 9 to 11, used by dbVersion8 before step 12.
     */
    private void updateOld8_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version9Update(db);
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 10, which adds targetScore.
     */
    private void updateOld9_new10(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version10Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Steps 10 and 11 in one transaction.
     */
    private void updateOld9_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version10Update(db);
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 11. Its four ALTERs either all commit or none do.
     */
    private void updateOld10_new11(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version11Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Only step 12. It runs in its own transaction, so it can commit even when an earlier wrapper
     * in the same upgrade was rolled back.
     */
    private void updateOld11_new12(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            version12Update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * 需要更新的表版本号操作
     */
    private void version2Update(SQLiteDatabase db) {
        // SQLite writes DEFAULT 10 into every existing row's per. Adding a column that already
        // exists is rejected by SQLite, so this step throws if the column is present.
        db.execSQL("ALTER TABLE " + TABLE_HW_PAGE + " ADD COLUMN per INTEGER DEFAULT 10");
    }

    private void version3Update(SQLiteDatabase db) {
        // Existing detail rows get vip_type 0; the statement throws if the column already exists.
        db.execSQL("ALTER TABLE " + TABLE_HW_DETAILS_LIST + " ADD COLUMN vip_type VARCHAR(100) DEFAULT 0");
    }

    private void version4Update(SQLiteDatabase db) {
        // Creates the dubbing table without level, school_period and diff, which steps 5 and 12
        // add. IF NOT EXISTS makes it a no-op when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DUBBING_LIST + "(common_id VARCHAR(100) PRIMARY KEY,unit_id VARCHAR(100),id VARCHAR(100)," +
                "name VARCHAR(100),duration VARCHAR(100),isVip INTEGER,grade INTEGER,topic_id VARCHAR(100),topic_name VARCHAR(100),done INTEGER,selected INTEGER)");
    }

    private void version5Update(SQLiteDatabase db) {
        // The CREATE statements run before the ALTERs, and the ALTERs need the dubbing table from
        // step 4.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HW_CACHE + "(id VARCHAR(100) PRIMARY KEY,h_id VARCHAR(100),hid VARCHAR(100)," +
                "hw_type VARCHAR(100),biz VARCHAR(100),auto_sub_time VARCHAR(100),record_path_name VARCHAR(100)" +
                ",json TEXT,class_name VARCHAR(100),return_s VARCHAR(10),cache_time VARCHAR(100))");
        // Same definition as CREATE_USERINFO_CACHE_SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USERINFO_CACHE + "(common_id VARCHAR(100) PRIMARY KEY,uid VARCHAR(100)," +
                "stu_id VARCHAR(100),school VARCHAR(100),name VARCHAR(100),class VARCHAR(100),avatar VARCHAR(100),phone VARCHAR(100))");
        // No default is given, so existing dubbing rows read null for level and school_period.
        db.execSQL("ALTER TABLE " + TABLE_DUBBING_LIST + " ADD COLUMN level INTEGER");
        db.execSQL("ALTER TABLE " + TABLE_DUBBING_LIST + " ADD COLUMN school_period INTEGER");
    }

    private void version6Update(SQLiteDatabase db) {
        // Same column list as CREATE_HW_LIST_DETAILS_TABLE_SQL; on a file that already has the
        // table, including one given vip_type by step 3, it changes nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HW_DETAILS_LIST + "(id VARCHAR(100) PRIMARY KEY," +
                "item_description VARCHAR(100),hw_id VARCHAR(100),score VARCHAR(100),isDowned BOOLEAN," +
                "tk_biz VARCHAR(1000),tk_ids VARCHAR(1000),tk_path VARCHAR(100),num VARCHAR(100)," +
                "times VARCHAR(20),users_uid VARCHAR(20),title VARCHAR(1000),group_name VARCHAR(100),type_name VARCHAR(100)," +
                "type_code VARCHAR(100),hid VARCHAR(100),client VARCHAR(100),do_s BOOLEAN,vip_type VARCHAR(100),status VARCHAR(100))");
    }

    private void version7Update(SQLiteDatabase db) {
        // Same as CREATE_HW_LIST_NEW_SQL; no later step alters it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HW_LIST_NEW + "(hid VARCHAR(100) PRIMARY KEY,type VARCHAR(10)," +
                "title VARCHAR(100),book_name VARCHAR(100),status VARCHAR(10),finish VARCHAR(10),score VARCHAR(10),left_time VARCHAR(20),finish_time VARCHAR(20),end_time VARCHAR(20),leave_msg VARCHAR(1000)," +
                "cntTotal INTEGER,finishCntNum INTEGER,archiveName VARCHAR(100),archiveId VARCHAR(100))");
        // Stops at tk_biz; steps 8, 9 and 11 append the rest in onCreate's order.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HW_DETAILS_LIST_NEW + "(id VARCHAR(100) PRIMARY KEY," +
                "hid VARCHAR(100),unit_id VARCHAR(100),book_id VARCHAR(100),record_id VARCHAR(100),type_name VARCHAR(1000),vip_type VARCHAR(100),client VARCHAR(100)" +
                ",score VARCHAR(10),finish VARCHAR(10),type VARCHAR(10),tk_biz VARCHAR(100))");
        // Same definition as CREATE_LANVIFEN_JSON_SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EKWINF_JSON + "(id VARCHAR(100) PRIMARY KEY,json TEXT)");
        // Stops at record_id; steps 10 and 11 append targetScore, level and score_type.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HW_INFO_NEW + "(common_id VARCHAR(100) PRIMARY KEY, tea_id VARCHAR(100), " +
                "title VARCHAR(100), score VARCHAR(10), cntTotal VARCHAR(10), finishCntNum VARCHAR(10), cntVipNum VARCHAR(10), book_name VARCHAR(1000), leave_msg VARCHAR(1000), status VARCHAR(10), finish VARCHAR(10), " +
                "record_id VARCHAR(10) )");

    }

    private void version8Update(SQLiteDatabase db) {
        // Needs the table from step 7. With no default, existing rows read null num.
        db.execSQL("ALTER TABLE " + TABLE_HW_DETAILS_LIST_NEW + " ADD COLUMN num INTEGER");
    }

    private void version9Update(SQLiteDatabase db) {
        // Existing rows read is_btk as 0 and url as null.
        db.execSQL("ALTER TABLE " + TABLE_HW_DETAILS_LIST_NEW + " ADD COLUMN is_btk INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + TABLE_HW_DETAILS_LIST_NEW + " ADD COLUMN url VARCHAR(500)");
        // Same definition as CREATE_LOGIN_ACCOUNT_TABLE_SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT_INFO + "(uid VARCHAR(100) PRIMARY KEY, logininfo VARCHAR(1000),status VARCHAR(100))");

    }


    private void version10Update(SQLiteDatabase db) {
        // Needs the info table from step 7; existing rows read null targetScore.
        db.execSQL("ALTER TABLE " + TABLE_HW_INFO_NEW + " ADD COLUMN targetScore VARCHAR(10)");

    }


    private void version11Update(SQLiteDatabase db) {
        // level is added before score_type on the info table, and score_type before level on the
        // details table, matching the column order in each onCreate statement.
        db.execSQL("ALTER TABLE " + TABLE_HW_INFO_NEW + " ADD COLUMN level VARCHAR(10)");
        db.execSQL("ALTER TABLE " + TABLE_HW_INFO_NEW + " ADD COLUMN score_type VARCHAR(10)");
        db.execSQL("ALTER TABLE " + TABLE_HW_DETAILS_LIST_NEW + " ADD COLUMN score_type VARCHAR(10)");
        db.execSQL("ALTER TABLE " + TABLE_HW_DETAILS_LIST_NEW + " ADD COLUMN level VARCHAR(10)");

    }


    private void version12Update(SQLiteDatabase db) {
        // Needs the dubbing table from step 4; after this the upgraded table has every column of
        // CREATE_DUBBING_LIST_SQL.
        db.execSQL("ALTER TABLE " + TABLE_DUBBING_LIST + " ADD COLUMN diff VARCHAR(100)");

    }
}
