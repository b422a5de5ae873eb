package support;

import model.Component;

public class TextBuilder {
    /** 接线点 id：元件 vid 加上 “&名称” 后缀 */
    public static String pinId(Component component, StringBuilder builder, String suffix) {
        return builder.append(component.getVid()).append(suffix).toString();
    }
}
