/*
 * Holds a shared TrackSlot built with 0 as a static default instance.
 */
package unnamed;

public abstract class DefaultInstances {
    public static final TrackSlot DEFAULT_TRACK = new TrackSlot(0);
}
