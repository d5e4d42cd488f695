/*
 * Final concrete subclass of BaseRecord; it adds no fields or methods of its own.
 */
package unnamed;

public final class DefaultRecord extends BaseRecord {
}
