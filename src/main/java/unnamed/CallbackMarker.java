/*
 * Adds no members to ContentScope and serves only as a narrower type.
 */
package unnamed;

public interface CallbackMarker extends ContentScope {
}
