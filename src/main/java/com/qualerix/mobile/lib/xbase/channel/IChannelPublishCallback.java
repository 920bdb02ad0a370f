/*
 * Neither method carries an error detail, so callers cannot tell why sending failed.
 */
package com.qualerix.mobile.lib.xbase.channel;

/**
 * 通道消息发送结果回调：只告知消息是否发出，不带数据
 */
public interface IChannelPublishCallback {

    void onSucceed();

    void onFailed();
}
