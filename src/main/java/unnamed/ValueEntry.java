/*
 * Renders an SDP "e=" line from its payload, and deep-copies that payload when cloned.
 */
package unnamed;

public final class ValueEntry extends SdpField
{
    public FieldValue payload;
    
    @Override
    public final String format() {
        // Throws NullPointerException if payload was never set. The output ends in CRLF, as SDP
        // lines do.
        return "e=" + this.payload.format() + "\r\n";
    }
    
    @Override
    public final Object clone() {
        final ValueEntry valueEntry = (ValueEntry)super.clone();
        if (this.payload != null) {
            // Without this copy, the clone would share the payload with the original.
            valueEntry.payload = (FieldValue)this.payload.clone();
        }
        return valueEntry;
    }
    
    @Override
    public final String toString() {
        return this.format();
    }
}
