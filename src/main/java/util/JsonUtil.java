/*
 * Wraps one shared Gson instance for object conversion and list parsing. listType builds the
 * parameterized type that Gson needs for a list, because a plain class loses the element type.
 */
package util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> List<T> parseList(String json, Type listType) {
        return GSON.fromJson(json, listType);
    }

    /** List&lt;type&gt; 的类型 */
    public static Type listType(Class<?> type) {
        return TypeToken.getParameterized(List.class, type).getType();
    }
}
