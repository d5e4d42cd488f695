/*
 * Abstract subclass of SharedRoot that adds no members of its own.
 */
package unnamed;

public abstract class SharedBase extends SharedRoot {
}
