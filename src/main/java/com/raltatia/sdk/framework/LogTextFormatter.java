/*
 * String concatenation helpers; for example, joinInts("x=", 1, 2, "/") gives "x=1/2", and
 * appendInt(5, "n=") gives "n=5".
 */
package com.raltatia.sdk.framework;

/**
 * Builds the text of the video tests' log lines.
 */
class LogTextFormatter {

    static class MessageFormatter {

        static String appendInt(int value, String prefix) {
            return prefix + value;
        }

        static String joinInts(String prefix, int first, int second, String separator) {
            return prefix + first + separator + second;
        }
    }
}
