/*
 * Fixed topic names for log entries: LogCenter uses value as the log group's topic, and crash
 * uploads always use CRASH.
 */
package com.qualerix.mobile.lib.xbase.log

enum class LogTopic(var value:String) {
    /**
     * 用于通道上报日志
     */
    CHANNEL_MESSAGE("channelMessage"),
    /**
     * MQTT 相关日志
     */
    MQTT("mqtt"),
    /**
     * 用户账号相关操作日志
     */
    ACCOUNT("account"),
    /**
     * 绑定设备日志
     */
    BINDER("binder"),
    /**
     * 设备相关操作日志
     */
    DEVICE("device"),
    /**
     * 技能操作相关日志
     */
    SKILL("skill"),
    /**
     * 用于异常日志上报
     */
    CRASH("crash"),

    /**
     * 基础库日志上报
     */
    SDK("sdk")
}
