/*
 * Wraps one shared Gson instance for turning beans into JSON and parsing JSON text into classes,
 * parameterized types and lists. Every typed parse goes through the private fromJson, which turns
 * any runtime parse error into null after printing the stack trace. The key lookups parse the text
 * into a tree and fall back to "" or false. getJSONObject and the builder use org.json instead,
 * and getJSONObject returns an empty object rather than failing on bad input.
 */
package com.qualerix.mobile.lib.base.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.$Gson$Types;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON through Gson, for the app and the SDK. Parse failures give null (or false / ""), never an
 * exception.
 */
public class JSONHelper {

    /**
     * Default Gson, shared by every call except versioned parsing.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return GSON.toJson(object, type);
    }

    public static <T> String toJsonList(List<T> list, Class<T> clazz) {
        // listType supplies List<clazz>, so Gson keeps the element type that erasure would lose.
        return GSON.toJson(list, listType(clazz));
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The cast selects the Type overload; without it this method would call itself.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJson(GSON, json, type);
    }

    /**
     * For a generic bean, e.g. fromJson(json, ForwardMessage.class, String.class) gives a
     * ForwardMessage&lt;String&gt;.
     */
    public static <T> T fromJson(String json, Class<T> rawClass, Type... typeArguments) {
        // Builds rawClass<typeArguments> with no owner type, so Gson sees the full generic type
        // rather than the raw class.
        return fromJson(json, $Gson$Types.newParameterizedTypeWithOwner(null, rawClass, typeArguments));
    }

    /**
     * As above, parsed with the fields of that version (@Since / @Until); version 0 or less takes
     * every field.
     */
    public static <T> T fromJson(double version, String json, Class<T> rawClass, Type... typeArguments) {
        // A positive version builds a new Gson on each call; for example, version 1.0 skips fields
        // marked @Since(2.0).
        Gson gson = version > 0 ? new GsonBuilder().setVersion(version).create() : GSON;
        return fromJson(gson, json, $Gson$Types.newParameterizedTypeWithOwner(null, rawClass, typeArguments));
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return fromJson(json, listType(clazz));
    }

    public static String getString(String json, String key) {
        JsonElement element = getElement(json, key);
        // A missing key, a JSON null and unparsable text all give "".
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // Primitives come back unquoted, e.g. the number 5 as "5"; objects and arrays come back as
        // their JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static boolean getBoolean(String json, String key) {
        JsonElement element = getElement(json, key);
        try {
            // A missing key, a non-primitive value, unparsable text and any conversion error all
            // read as false.
            return element != null && element.isJsonPrimitive() && element.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Whether the value under key is a JSON object (not an array, a primitive or missing).
     */
    public static boolean isJsonObject(String json, String key) {
        JsonElement element = getElement(json, key);
        return element != null && element.isJsonObject();
    }

    public static JSONObject getJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static JSONObject toJsonObject(Object object) {
        // Goes through Gson's JSON text so that Gson's field naming applies, then reparses the
        // text with org.json.
        return getJSONObject(toJson(object));
    }

    public static JSONBuilder buildJSON() {
        return new JSONBuilder();
    }

    public static class JSONBuilder {
        private final JSONObject jsonObject = new JSONObject();

        public JSONBuilder put(String key, Object value) {
            try {
                // A rejected pair is only printed and left out; the builder is still returned, so
                // chained puts continue.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /** The object as JSON text. */
        public String build() {
            return jsonObject.toString();
        }
    }

    private static Type listType(Class<?> clazz) {
        return $Gson$Types.newParameterizedTypeWithOwner(null, List.class, clazz);
    }

    private static <T> T fromJson(Gson gson, String json, Type type) {
        try {
            // Syntax and type mismatches surface as runtime exceptions here, so every parse
            // failure reaches the caller as null.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JsonElement getElement(String json, String key) {
        try {
            // The text is parsed again on every call, so reading several keys from one string
            // parses it several times.
            JsonElement root = new JsonParser().parse(json);
            // A root that is an array or a primitive has no keys, so the key counts as missing.
            if (root == null || !root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            return object.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
