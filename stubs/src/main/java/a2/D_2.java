// Stand-in for Play services' Preconditions (renamed D_2): null checks.
package a2;

public class D_2 {
    /** checkNotNull with a message. */
    public static <T> T k(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** checkNotNull. */
    public static <T> T j(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
