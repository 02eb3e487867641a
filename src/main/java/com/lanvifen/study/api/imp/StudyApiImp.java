/*
 * Implements the exam-refresh, cache and homework-type interfaces by resolving a provider for each
 * through ARouter and forwarding the call. Every method resolves its provider afresh on each call
 * and returns a fixed fallback when navigation yields null: false for refresh and clear, 0 for
 * cache size and -1 for the type sort; reset simply does nothing.
 */
package com.lanvifen.study.api.imp;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.moduleapi.interfaces.IApplication;
import com.lanvifen.study.api.StudyRouter;
import com.lanvifen.study.api.interfaces.StudyExamRefreshApi;
import com.lanvifen.study.api.interfaces.StudyHwQuestionTypeApi;

public class StudyApiImp implements StudyExamRefreshApi, CacheApi, StudyHwQuestionTypeApi {

    /**
     * The instanceof check returns null for any other object instead of throwing, unlike the
     * direct casts in the methods below.
     */
    public IApplication getApplication() {
        Object object = ARouter.getInstance().build(StudyRouter.SERVICE_APPLICATION).navigation();
        if (object != null && object instanceof IApplication) {
            return (IApplication) object;
        }
        return null;
    }

    /**
     * Left empty, since no state is prepared here: each call resolves its provider at the time it
     * runs.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean refreshStatus() {
        // A direct cast, so an object on this path that is not a StudyExamRefreshApi would throw
        // ClassCastException.
        StudyExamRefreshApi api = (StudyExamRefreshApi) ARouter.getInstance().build(StudyRouter.SERVICE_STUDY_EXAM_REFRESH).navigation();
        if (api != null) {
            return api.refreshStatus();
        }
        return false;
    }

    @Override
    public void resetStatus() {
        StudyExamRefreshApi api = (StudyExamRefreshApi) ARouter.getInstance().build(StudyRouter.SERVICE_STUDY_EXAM_REFRESH).navigation();
        if (api != null) {
            api.resetStatus();
        }
    }

    @Override
    public long getCacheSize(CacheType type) {
        CacheApi cacheApi = (CacheApi) ARouter.getInstance().build(StudyRouter.SERVICE_CLEAR_CACHE).navigation();
        if (cacheApi != null) {
            return cacheApi.getCacheSize(type);
        }
        return 0;
    }

    @Override
    public boolean clearCache(CacheType type) {
        CacheApi cacheApi = (CacheApi) ARouter.getInstance().build(StudyRouter.SERVICE_CLEAR_CACHE).navigation();
        if (cacheApi != null) {
            return cacheApi.clearCache(type);
        }
        return false;
    }

    @Override
    public int sortHwType(String type) {
        StudyHwQuestionTypeApi api = (StudyHwQuestionTypeApi) ARouter.getInstance().build(StudyRouter.SERVICE_GET_QUESTION_TYPE).navigation();
        if (api != null) {
            return api.sortHwType(type);
        }
        return -1;
    }
}
