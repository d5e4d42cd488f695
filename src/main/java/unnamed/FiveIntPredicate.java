/*
 * Test on five int arguments that reports whether they match.
 */
package unnamed;

public interface FiveIntPredicate {
    boolean matches(int first, int second, int third, int fourth, int fifth);
}
