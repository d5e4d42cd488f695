/*
 * Contract for reading the current time in milliseconds as a long.
 */
package unnamed;

public interface TimeSource {

    long nowMillis();
}
