/*
 * Abstract checked exception with no members, serving only as a base for subclasses.
 */
package unnamed;

public abstract class PlaybackException2 extends Exception {
}
