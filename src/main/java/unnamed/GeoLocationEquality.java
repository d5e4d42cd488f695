/*
 * Bridges one GeoLocation into Smack's equality and hash builders, so EqualsUtil and HashCode can
 * call back into GeoLocation's static helpers with the wrapped instance.
 */
package unnamed;

import org.jivesoftware.smack.util.EqualsUtil;
import org.jivesoftware.smack.util.HashCode;
import org.jivesoftware.smackx.geoloc.packet.GeoLocation;

public final class GeoLocationEquality implements EqualsUtil.EqualsComperator, HashCode.Calculator {
    public final GeoLocation geoLocation;

    public GeoLocationEquality(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    @Override // org.jivesoftware.smack.util.HashCode.Calculator
    public void calculateHash(HashCode.Builder builder) {
        GeoLocation.a(this.geoLocation, builder);
    }

    @Override // org.jivesoftware.smack.util.EqualsUtil.EqualsComperator
    public void compare(EqualsUtil.Builder builder, Object obj) {
        // The other object must be a GeoLocation, or the cast throws ClassCastException.
        GeoLocation.b(this.geoLocation, builder, (GeoLocation) obj);
    }
}
