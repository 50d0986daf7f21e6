// Stand-in for Play services' location priority check (renamed u_2).
package p2;

public class u_2 {
    /** Accepts the priorities high accuracy (100), balanced (102), low power (104) and passive (105). */
    public static int a(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) {
            throw new IllegalArgumentException("priority " + priority + " must be a Priority.PRIORITY_* constant");
        }
        return priority;
    }
}
