/*
 * Single-method contract: an implementer offers one clean operation that takes no arguments and
 * returns nothing.
 */
package unnamed;

public interface CleanableResource {
    void clean();
}
