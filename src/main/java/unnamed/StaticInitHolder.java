/*
 * Initializing this class constructs one ChannelProvider(0) and keeps no reference to it.
 */
package unnamed;

public final class StaticInitHolder {
    static {
        new ChannelProvider(0);
    }
}
