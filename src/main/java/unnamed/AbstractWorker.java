/*
 * Abstract subclass of CategoryBase that adds no fields or methods of its own.
 */
package unnamed;

public abstract class AbstractWorker extends CategoryBase {
}
