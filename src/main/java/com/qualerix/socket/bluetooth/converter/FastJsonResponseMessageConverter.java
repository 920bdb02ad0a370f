/*
 * Parses UTF-8 JSON bytes into the message type given at construction, using the parser config,
 * feature mask and Feature array from the factory.
 */
package com.qualerix.socket.bluetooth.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.IOUtils;
import com.qualerix.socket.bluetooth.message.IMessage;

import java.lang.reflect.Type;

public class FastJsonResponseMessageConverter<T extends IMessage> implements Converter<byte[], T> {

    private static final Feature[] EMPTY_SERIALIZER_FEATURES = {};

    private Type mType;
    private ParserConfig mConfig;
    private int mFeatureValues;
    private Feature[] mFeatures;

    public FastJsonResponseMessageConverter(Type type, ParserConfig config, int featureValues, Feature[] features) {
        mType = type;
        mConfig = config;
        mFeatureValues = featureValues;
        mFeatures = features;
    }

    @Override
    public T convert(byte[] value) {
        // A null Feature array is replaced by the shared empty array, so only the features in the
        // mask apply.
        return JSON.parseObject(value, IOUtils.UTF8, mType, mConfig, null, mFeatureValues,
                mFeatures == null ? EMPTY_SERIALIZER_FEATURES : mFeatures);
    }

}
