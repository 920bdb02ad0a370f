/*
 * Serializes an IMessage to JSON bytes with fastjson, using a custom serialize config and features
 * when they are set.
 */
package com.qualerix.socket.bluetooth.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.qualerix.socket.bluetooth.message.IMessage;

public class FastJsonRequestMessageConverter<T extends IMessage> implements Converter<T, byte[]> {

    private SerializeConfig mSerializeConfig;
    private SerializerFeature[] mSerializerFeature;

    public FastJsonRequestMessageConverter(SerializeConfig serializeConfig, SerializerFeature... features) {
        mSerializeConfig = serializeConfig;
        mSerializerFeature = features;
    }

    @Override
    public byte[] convert(T value) {
        // Picks one of four overloads by which settings are null. A null array from the factory
        // arrives here as null, while calling the constructor with no features gives an empty
        // array.
        if (mSerializeConfig != null) {
            if (mSerializerFeature != null)
                return JSON.toJSONBytes(value, mSerializeConfig, mSerializerFeature);
            return JSON.toJSONBytes(value, mSerializeConfig);
        } else {
            if (mSerializerFeature != null)
                return JSON.toJSONBytes(value, mSerializerFeature);
            return JSON.toJSONBytes(value);
        }
    }

}
