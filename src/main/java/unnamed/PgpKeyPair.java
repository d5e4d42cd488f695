/*
 * Mutable holder for a Bouncy Castle PGPPublicKeyRing and PGPSecretKeyRing, both null until
 * assigned.
 */
package unnamed;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public final class PgpKeyPair {
    public PGPPublicKeyRing publicRing;
    public PGPSecretKeyRing secretRing;
}
