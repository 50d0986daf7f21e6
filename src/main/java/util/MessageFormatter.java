/*
 * Appends an exception's message to the caller's builder and changes that builder; a null message
 * appends the text null.
 */
package util;

/**
 * Builds the text of a logged exception.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** Appends the exception's message to the prefix and returns the whole text. */
    public static String appendMessage(Exception exc, StringBuilder prefix) {
        return prefix.append(exc.getMessage()).toString();
    }
}
