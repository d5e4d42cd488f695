/*
 * Each constant registers itself in CertificateTypeRegistry.typesByCode under its byte code.
 */
package unnamed;

public enum CertificateIdentifierType
{
    fullCertificate((byte) 0),
    subjectPublicKeyInfo((byte) 1);

    CertificateIdentifierType(byte number) {
        CertificateTypeRegistry.typesByCode.put(number, this);
    }
}
