/*
 * Supplies a single long timestamp value whenever getTimestamp is called.
 */
package unnamed;

public interface TimestampProvider {
    long getTimestamp();
}
