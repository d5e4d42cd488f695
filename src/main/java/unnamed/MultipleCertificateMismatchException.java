/*
 * Exception carrying the certificate mismatches collected when no TLSA record matches the
 * certificate, exposed as a read-only list.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.util.LinkedList;
import java.util.List;

public final class MultipleCertificateMismatchException extends TlsaVerificationException {

    public final List mismatches;

    public MultipleCertificateMismatchException(LinkedList linkedList) {
        super("There where multiple CertificateMismatch exceptions because none of the TLSA RR does match the certificate");
        this.mismatches = DesugarCollections.unmodifiableList(linkedList);
    }
}
