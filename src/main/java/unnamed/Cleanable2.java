/*
 * Declares a single clean callback that takes no arguments and returns nothing.
 */
package unnamed;

public interface Cleanable2 {
    void clean();
}
