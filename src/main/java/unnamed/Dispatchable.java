/*
 * Marker interface that adds no members to OverlayScope.
 */
package unnamed;

public interface Dispatchable extends OverlayScope {}
