/*
 * Shared integer constants for message codes and thread pool sizes, plus an enum that marks task
 * pools.
 */
package com.renverix.base.util;

public interface BaseConstants {

    //消息
    int MSG_TASK_TIME_OUT  = 1001;
    int MSG_TASK_FINISH    = 1002;

    //线程池容量
    int TASK_POOL_SIZE_IMAGE   = 6;
    int TASK_POOL_SIZE_DOWNLOAD= 3;

    enum TaskPoolMark {
        DEFAULT,     //默认
        IMAGE,       //图片
        DOWNLOAD     //下载
    }
}
