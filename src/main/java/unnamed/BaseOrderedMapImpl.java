/*
 * Concrete subclass with no members, so BaseOrderedMap can be instantiated with only its inherited
 * behavior.
 */
package unnamed;

public final class BaseOrderedMapImpl extends BaseOrderedMap {
}
