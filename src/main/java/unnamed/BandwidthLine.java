/*
 * Holds one SDP bandwidth line's optional modifier and integer value and renders them as a single
 * text line through serialize.
 */
package unnamed;

public final class BandwidthLine
extends SdpLine {
    public int bandwidth;
    public String modifier;

    // Builds "b=<modifier>:<bandwidth>\r\n", or "b=<bandwidth>\r\n" when there is no modifier.
    @Override
    public final String serialize() {
        String string = this.modifier;
        // Only a null modifier drops the colon; for example, modifier "AS" with bandwidth 64 gives
        // "b=AS:64\r\n".
        string = string != null ? LayoutSpacers.appendToString(new StringBuilder("b="), this.modifier, ":") : "b=";
        return LayoutSpacers.appendIntToString(LayoutSpacers.builderOf(string), this.bandwidth, "\r\n");
    }
}
