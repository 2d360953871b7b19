package vendor.strings.builder.outline;

// The shared append steps of the model classes' toString.
public final class Appender {

    public static void appendInt(StringBuilder sb, int value, String suffix) {
        sb.append(value).append(suffix);
    }

    public static void appendBoolean(StringBuilder sb, boolean value, String suffix) {
        sb.append(value).append(suffix);
    }
}
