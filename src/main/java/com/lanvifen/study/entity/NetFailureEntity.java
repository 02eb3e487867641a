/*
 * Carries a failed request's error code, result text and origin marker in public fields set by its
 * constructor.
 */
package com.lanvifen.study.entity;

import common.entity.BaseEntity;

public class NetFailureEntity extends BaseEntity {
  /*  0.没网
    1.超时
    2.解析错误
    3.服务器错误*/
    public int errorCode;
    public String result;
    public int where;//1-习题集（必须刷新作业列表）  2-作业单元列表

    public NetFailureEntity(int errorCode, String result, int where) {
        this.errorCode = errorCode;
        this.result = result;
        this.where = where;
    }
}
