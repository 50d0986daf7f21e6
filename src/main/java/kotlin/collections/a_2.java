/*
 * l joins its two arguments with Java string concatenation, so a null argument appears as the text
 * null.
 */
package kotlin.collections;

/** String helpers (R8-merged). */
public final class a_2 {
    private a_2() {
    }

    public static String l(String first, String second) {
        return first + second;
    }
}
