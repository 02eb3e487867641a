/*
 * Tracks open Activity instances in the order they were added, through one lazily created shared
 * instance. Pages are appended on add and dropped by reference or from the end. clearAllAct
 * deletes the stored OSS and account files and finishes every live page.
 */
package com.lanvifen.lanvifen_race.base

import android.app.Activity
import android.content.Context
import com.lanvifen.lanvifen_race.DataManager
import com.lanvifen.lanvifen_race.entity.AccountEntity
import com.lanvifen.lanvifen_race.entity.OssEntity
import com.lanvifen.lanvifen_race.utils.BinaryFile
import com.lanvifen.lanvifen_race.utils.Logger

/**
 *<pre>
 *    function: Activity管理类
 *
 *</pre>
 */
class ActManager {

    /**
     * Ordered like a stack: index 0 is the first page added and the last index is the newest.
     */
    private val mList = ArrayList<Activity>()

    companion object {
        private var instance: ActManager? = null
            get() {
                // Created on first access, so the `!!` in get() never fails.
                if (field == null) {
                    field = ActManager()
                }
                return field
            }
            set(value) {
                field = value
            }

        @Synchronized
        fun get(): ActManager {
            return instance!!
        }
    }

    //添加新的activity（页面）
    fun addActivity(activity: Activity) {
        mList.add(activity)   //管理此activity（添加入栈）
        Logger.e("BaseLanvifenWebNewAct", "size  " + mList.size)
    }

    /**
     * 获取某个页面
     */
    fun getAct(index: Int): Activity {
        // Throws IndexOutOfBoundsException when index is outside 0 until getCount().
        return mList!![index]
    }

    //清除已经添加到集合中的activity
    fun clearActivityList() {
        mList.clear()
    }

    //清空所有页面
    fun clearAllAct(context: Context) {
        //清文件
        BinaryFile.removeFile(context, OssEntity::class.java)
        BinaryFile.removeFile(context, AccountEntity::class.java)
        DataManager.returnListener = null
        // Entries are only finished, not removed, so getCount() still counts them until removeAct
        // or clearActivityList drops them.
        val size = mList.size
        for (i in 0 until size) {
            if (mList[i] != null && !mList!![i].isFinishing) {
                mList[i].finish()
            }
        }
    }

    // 页面数量
    fun getCount(): Int {
        Logger.e("BaseLanvifenWebNewAct", "size from getCount  " + mList.size)
        return mList.size
    }

    // 移除最后一个页面（至少保留一个）
    fun removeActivity() {
        // Keeps at least one entry, e.g. size 1 stays 1 and size 3 becomes 2.
        if (mList.size > 1) {
            mList.removeAt(mList.size - 1)
        }
    }

    fun removeAct(activity: Activity) {
        // Removes the first matching entry; an activity that is not in the list leaves it
        // unchanged.
        mList.remove(activity)
    }
}
