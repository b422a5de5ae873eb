package text;

/** 拼接显示文字，如 TextBuilder.start("粉丝").append(3) 为 “粉丝3” */
public class TextBuilder {
    private final StringBuilder builder;

    private TextBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static TextBuilder start(String text) {
        return new TextBuilder(text);
    }

    public TextBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
