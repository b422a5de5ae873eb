/*
 * Reads a whole circuit file as UTF-8 JSON, turning any read or parse error into an
 * IllegalArgumentException that names the file.
 */
package utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.selvitro.data.business.base.http.HttpClient;

/**
 * 读取电路文件（listCom、lines、scale）：文件路径，或 assets 中的文件名。
 */
public class CircuitFileUtil {

    public static JSONObject readJson(Context context, String file) {
        // A path that names an existing regular file is read from disk; anything else is opened as
        // an asset name. The stream is closed in either case.
        try (InputStream in = new File(file).isFile() ? new FileInputStream(file) : context.getAssets().open(file)) {
            return new JSONObject(new String(HttpClient.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("电路文件无法读取：" + file, e);
        }
    }
}
