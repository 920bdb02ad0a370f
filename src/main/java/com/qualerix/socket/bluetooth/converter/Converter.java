/*
 * Converts one value from type F to type T; the Factory defaults return null, meaning no converter
 * for that type.
 */
package com.qualerix.socket.bluetooth.converter;

import java.lang.reflect.Type;

public interface Converter<F, T> {

    abstract class Factory {

        public Converter<?, byte[]> requestMessageConverter(Type type) {
            return null;
        }

        public Converter<byte[], ?> responseMessageConverter(Type type) {
            return null;
        }
    }

    T convert(F value);

}
