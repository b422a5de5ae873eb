/*
 * Serialises a circuit, meaning its scale, its components and its lines keyed by line id, to JSON
 * and writes it to a UTF-8 file. toJson wraps the data in a CircuitBean, and exportSnapshot writes
 * that form. exportToFile builds a different ordered layout. Both forms turn the line map into a
 * list of LineBean through lineBeans and write through write, which creates parent folders and
 * turns an IOException into an IllegalStateException.
 */
package circuit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.CircuitBean;
import model.Component;
import model.LineBean;
import model.LinePoint;
import util.JsonUtil;

/**
 * 电路与 JSON 的转换和导出。
 */
public class DataIo {

    /** CircuitBean 格式：scale、comps、lines（id 与 path） */
    public static String toJson(float scale, List<Component> components, Map<String, List<LinePoint>> lines) {
        return JsonUtil.toJson(new CircuitBean(scale, components, lineBeans(lines)));
    }

    /** 快照写入 exportPath，文件时间记为快照时刻 ts */
    public static void exportSnapshot(long ts, String exportPath, float scale, List<Component> components,
                                      Map<String, List<LinePoint>> lines) {
        File file = new File(exportPath);
        write(file, toJson(scale, components, lines));
        // Set after the write, because writing the file moves its modified time to the present;
        // the boolean result is ignored.
        file.setLastModified(ts);
    }

    /** 电路文件格式：listCom、lines、scale，写入 filePath 目录下的 fileName */
    public static void exportToFile(String filePath, float scale, List<Component> components,
                                    Map<String, List<LinePoint>> lines, String fileName) {
        // LinkedHashMap keeps the key order listCom, lines, scale in the output.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("listCom", components);
        content.put("lines", lineBeans(lines));
        content.put("scale", scale);
        write(new File(filePath, fileName), JsonUtil.toJson(content));
    }

    private static List<LineBean> lineBeans(Map<String, List<LinePoint>> lines) {
        List<LineBean> beans = new ArrayList<>();
        // A null map gives an empty list instead of failing.
        if (lines != null) {
            for (Map.Entry<String, List<LinePoint>> entry : lines.entrySet()) {
                beans.add(new LineBean(entry.getKey(), entry.getValue()));
            }
        }
        return beans;
    }

    private static void write(File file, String json) {
        // The result of mkdirs is ignored; if the folder is still missing, FileOutputStream throws
        // and the error is rethrown below.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // An existing file is overwritten; try-with-resources closes the stream on success and on
        // error.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(json);
        } catch (IOException e) {
            throw new IllegalStateException("无法写入 " + file, e);
        }
    }
}
