/*
 * Holds one TLSA record: three one-byte fields plus certificate data, with each byte resolved to
 * an enum through static lookup maps. It writes the record in wire order: usage, selector,
 * matching type, then the raw data bytes.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;

public final class TlsaRecord extends ByteWriter {

    /**
     * Keyed by boxed Byte; a byte with no entry leaves the corresponding kind field null.
     */
    public static final HashMap usageLookup = new HashMap<>();
    public static final HashMap selectorLookup = new HashMap<>();
    public static final HashMap matchingLookup = new HashMap<>();
    public final byte certUsage;
    public final TlsaUsageType certUsageKind;
    public final byte selector;
    public final CertificateIdentifierType selectorKind;
    public final byte matchingType;
    public final TlsaMatchingType matchingKind;
    public final byte[] certificateData;

    // Loads the enum classes.
    static {
        TlsaUsageType.values();
        CertificateIdentifierType.values();
        TlsaMatchingType.values();
    }

    public TlsaRecord(byte certUsage, byte selector, byte matchingType, byte[] certificateData) {
        this.certUsage = certUsage;
        // get(certUsage) autoboxes to Byte, so a map keyed by Integer would always return null
        // here.
        this.certUsageKind = (TlsaUsageType)usageLookup.get(certUsage);
        this.selector = selector;
        this.selectorKind = (CertificateIdentifierType)selectorLookup.get(selector);
        this.matchingType = matchingType;
        this.matchingKind = (TlsaMatchingType)matchingLookup.get(matchingType);
        this.certificateData = certificateData;
    }

    @Override
    public final void writeTo(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte((int)this.certUsage);
        dataOutputStream.writeByte((int)this.selector);
        dataOutputStream.writeByte((int)this.matchingType);
        dataOutputStream.write(this.certificateData);
    }

    @Override
    public final String toString() {
        // BigInteger with signum 1 reads the data as unsigned and drops leading zero bytes; for
        // example {0x00, 0xab} prints as "ab".
        return (int)this.certUsage + " " + (int)this.selector + " " + (int)this.matchingType + " " + new BigInteger(1, this.certificateData).toString(16);
    }
}
