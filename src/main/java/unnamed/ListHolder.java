/*
 * Final BaseRecord subclass that adds no members of its own.
 */
package unnamed;

public final class ListHolder extends BaseRecord {
}
