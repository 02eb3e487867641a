/*
 * Pairs an id with a RecordResult and is marked Serializable. The constructor sets id to "" so
 * that getId returns non-null until a caller changes it.
 */
package com.lanvifen.business.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

/**
 * desc 作业录音结果实体
 */
public class HwAnsRecordResultEntity implements Serializable {
    private String id;
    private RecordResult recordResult;

    public HwAnsRecordResultEntity() {
        this.id = "";
    }

    public String getId() {
        return id;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }
}
