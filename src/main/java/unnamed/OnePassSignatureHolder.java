/*
 * Pairs a BouncyCastle one-pass signature with its PGPSignature; the constructor sets only
 * onePassSignature, so signature stays null until assigned.
 */
package unnamed;

import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPSignature;

public final class OnePassSignatureHolder {
    public final PGPOnePassSignature onePassSignature;
    public PGPSignature signature;

    public OnePassSignatureHolder(PGPOnePassSignature pGPOnePassSignature) {
        this.onePassSignature = pGPOnePassSignature;
    }
}
