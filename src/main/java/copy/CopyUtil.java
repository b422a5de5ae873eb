/*
 * Deep-copies an object by converting it to JSON with Gson and back to its runtime class; the
 * object must be non-null.
 */
package copy;

import com.google.gson.Gson;

public class CopyUtil {
    private static final Gson GSON = new Gson();

    /** 深拷贝（经 JSON 序列化，transient 字段不复制） */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T object) {
        return (T) GSON.fromJson(GSON.toJson(object), object.getClass());
    }
}
