/*
 * Declares a single release callback with no arguments and no result.
 */
package unnamed;

public interface Releasable {
    void release();
}
