/*
 * Registers a module-level application hook under an ARouter path. attachApplication stores the
 * object in a static field so other code can reach it through getInstance; the init and memory
 * callbacks do nothing. It also holds four shared int values for stage, level, flag and count,
 * with plain getters and setters, each starting at zero.
 */
package com.lanvifen.study;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.interfaces.IApplication;

@Route(path = "/studyCore/service_application")
public class StudyApplication implements IApplication {

    /**
     * Stays null until attachApplication runs, so getInstance returns null if it is called
     * earlier.
     */
    public static StudyApplication instance = null;

    public static StudyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachApplication(Application application) {
        // If the hook is attached more than once, the most recent object replaces the earlier one.
        instance = this;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void init2() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    /************************************************** 水晶鞋读取 ********************************************************/

    // 水晶鞋初始关卡
    public int studyStage;

    // 水晶鞋初始关卡等级
    public int studyLevel;

    // 水晶鞋判断flag
    public int studyFlag;

    // 水晶鞋判断条件
    public int studyCount;

    /**
     * Returns 0 until setStudyStage stores a value; readers and writers share the fields through
     * the stored instance.
     */
    public int getStudyStage() {
        return studyStage;
    }

    public int getStudyLevel() {
        return studyLevel;
    }

    public int getStudyFlag() {
        return studyFlag;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public void setStudyStage(int studyStage) {
        this.studyStage = studyStage;
    }

    public void setStudyLevel(int studyLevel) {
        this.studyLevel = studyLevel;
    }

    public void setStudyFlag(int studyFlag) {
        this.studyFlag = studyFlag;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }
}
