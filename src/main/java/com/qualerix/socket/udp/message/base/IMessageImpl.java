/*
 * Base for JSON messages. toData serializes the concrete subclass with fastjson. The byte[]
 * constructor hands the data to the subclass's parseMessage, which can decode it with fromData.
 */
package com.qualerix.socket.udp.message.base;

import com.alibaba.fastjson.JSON;
import com.qualerix.mobile.lib.base.util.Logger;

public abstract class IMessageImpl implements IMessage {

    /**
     * Calls an abstract method during construction, so subclass state set by initializers is not
     * yet in place.
     */
    public IMessageImpl(byte[] data) {
        parseMessage(data);
    }

    protected IMessageImpl() {
        super();
    }

    protected abstract void parseMessage(byte[] data);

    @Override
    public byte[] toData() {
        return JSON.toJSONBytes(IMessageImpl.this);
    }

    /**
     * Returns null on any parse exception, so callers must check it.
     */
    protected <T extends IMessageImpl> T fromData(Class<T> clazz, byte[] data) {
        try {
            return JSON.parseObject(data, clazz);
        } catch (Exception e) {
            Logger.e("[zzk] parse data error!");
            return null;
        }
    }
}
