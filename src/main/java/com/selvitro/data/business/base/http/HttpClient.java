/*
 * Sends every request as a POST to the base URL from UserConfig, carrying the stored token, and
 * unwraps the JSON envelope of the reply. post and upload only build the body and content type.
 * send writes the body, reads the reply from the normal stream or the error stream, and either
 * returns the data element or throws ApiException. Fields are passed as alternating name and value
 * arguments.
 */
package com.selvitro.data.business.base.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import db.UserConfig;

/**
 * 服务器接口：表单 POST（或带文件的 multipart），返回 {code, msg, data} 中的 data；code 不是 200 时抛出 ApiException。
 */
public class HttpClient {
    /**
     * The only envelope code treated as success.
     */
    public static final int CODE_OK = 200;

    /** keyValues 为成对的参数名和值，值为 null 时按空串发送 */
    public static JsonElement post(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are read two at a time, so a trailing name without a value is dropped. Example:
        // (a, 1, b) sends only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            // URL encoding in UTF-8 keeps separators inside values intact. For example, "x&y" is
            // sent as x%26y and a space becomes +.
            form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Waits up to 10 seconds to connect and 20 seconds for the reply. It is package-private, so
     * only post and upload call it.
     */
    static JsonElement send(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(UserConfig.getBaseUrl() + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("token", UserConfig.getToken());
            // Closing the stream finishes the body before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // The reply must be a JSON object with an integer code. Any other shape fails with a
            // Gson runtime exception instead of an IOException. The base presenter catches every
            // Exception.
            JsonObject response = JsonParser.parseString(read(connection)).getAsJsonObject();
            int code = response.get("code").getAsInt();
            if (code != CODE_OK) {
                // Example: a reply with code 0 and a msg throws ApiException(0, msg), and the base
                // presenter shows that msg as a toast.
                throw new ApiException(code, response.get("msg").getAsString());
            }
            // Returns null when the envelope has no data member.
            return response.get("data");
        } finally {
            // Runs whether the call succeeds or throws.
            connection.disconnect();
        }
    }

    /** 表单字段加一个文件字段，multipart/form-data 上传 */
    public static JsonElement upload(String path, String fileField, File file, String... keyValues) throws IOException {
        // The nanosecond clock gives each request its own boundary.
        String boundary = "----circuit" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Unlike post, which sends a null value as an empty string, this leaves null fields
            // out entirely.
            if (keyValues[i + 1] == null) continue;
            // Each text part is a boundary line, a disposition header with the field name, a blank
            // line, the raw value and a CRLF.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keyValues[i] + "\"\r\n\r\n"
                    + keyValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Declares image/png whatever the file holds. The whole file is read into memory before
        // sending.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(file)) {
            body.write(readAll(in));
        }
        // The trailing two dashes mark the last boundary.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // Status 400 and above is read from the error stream, so an error reply that still holds
        // the JSON envelope is parsed the same way.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read signals end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
