package com.qualerix.socket.bluetooth.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.qualerix.socket.bluetooth.message.IMessage;

import java.lang.reflect.Type;

public class FastJsonResponseMessageConverter<T extends IMessage> implements Converter<byte[], T> {

    private static final Feature[] EMPTY_SERIALIZER_FEATURES = {};

    private Type mType;
    private Feature[] mFeatures;

    public FastJsonResponseMessageConverter(Type type, Feature[] features) {
        mType = type;
        mFeatures = features;
    }

    @Override
    public T convert(byte[] value) {
        // Null features become an empty array for the varargs call. mType decides the result
        // class, and the cast to T is unchecked.
        return JSON.parseObject(value, mType,
                mFeatures == null ? EMPTY_SERIALIZER_FEATURES : mFeatures);
    }

}
