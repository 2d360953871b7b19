package app.text;

public final class TextUtil {
    public static String concat(String prefix, StringBuilder builder, String value) {
        return builder.append(prefix).append(value).toString();
    }
}
