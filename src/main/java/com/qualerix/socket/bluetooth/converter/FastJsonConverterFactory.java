/*
 * Holds fastjson parser and serializer settings and builds message converters from them. Response
 * converters get the parser config, the feature bit mask and the Feature array; request converters
 * get the serialize config and the SerializerFeature array. Each converter takes the values that
 * are current when it is built, so the setters should be called before converters are requested.
 */
package com.qualerix.socket.bluetooth.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;

public class FastJsonConverterFactory {

    private ParserConfig mParserConfig;
    /**
     * Bit mask of parser features, starting at fastjson's default mask; it is used together with
     * mFeatures when parsing.
     */
    private int featureValues;
    /**
     * Null is allowed; the response converter replaces it with an empty array.
     */
    private Feature[] mFeatures;
    private SerializeConfig mSerializeConfig;
    private SerializerFeature[] mSerializerFeatures;

    /**
     * Use create(). It starts with the global parser config and the default parser features. The
     * feature arrays and the serialize config start as null.
     */
    private FastJsonConverterFactory() {
        mParserConfig = ParserConfig.getGlobalInstance();
        featureValues = JSON.DEFAULT_PARSER_FEATURE;
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    public Converter<byte[], ?> responseMessageConverter(Type type) {
        // The type sets the target class that the bytes are parsed into.
        return new FastJsonResponseMessageConverter<>(type, mParserConfig, featureValues, mFeatures);
    }

    /**
     * The type argument is ignored; serialization follows the runtime class of each value.
     */
    public Converter<?, byte[]> requestMessageConverter(Type type) {
        return new FastJsonRequestMessageConverter<>(mSerializeConfig, mSerializerFeatures);
    }

    public ParserConfig getParserConfig() {
        return mParserConfig;
    }

    public void setParserConfig(ParserConfig parserConfig) {
        mParserConfig = parserConfig;
    }

    public int getFeatureValues() {
        return featureValues;
    }

    public void setFeatureValues(int featureValues) {
        this.featureValues = featureValues;
    }

    public Feature[] getFeatures() {
        return mFeatures;
    }

    public void setFeatures(Feature[] features) {
        mFeatures = features;
    }

    public SerializeConfig getSerializeConfig() {
        return mSerializeConfig;
    }

    public void setSerializeConfig(SerializeConfig serializeConfig) {
        mSerializeConfig = serializeConfig;
    }

    public SerializerFeature[] getSerializerFeatures() {
        return mSerializerFeatures;
    }

    public void setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.mSerializerFeatures = serializerFeatures;
    }


}
