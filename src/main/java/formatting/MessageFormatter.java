/*
 * buildExceptionMessage appends to the given builder, so it changes it. For example, prefix
 * "Upload" and an IOException with message "timeout" give "Upload: java.io.IOException: timeout";
 * a null message appends "null".
 */
package formatting;

/**
 * Builds the text of a logged exception.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** Appends the exception's class and message to the prefix and returns the whole text. */
    public static String buildExceptionMessage(Exception exc, StringBuilder prefix) {
        return prefix.append(": ").append(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString();
    }
}
