package unnamed;

import java.io.Serializable;

/**
 * Compared by its string alone, so a type parsed from an unknown name equals any other instance
 * built from the same string.
 */
public final class KeyType implements Serializable {

    /**
     * Public key cryptography using the elliptic curve Diffie-Hellman (ECDH)
     * algorithm or elliptic curve digital signature algorithm (ECDSA).
     */
    public static final KeyType EC = new KeyType("EC");


    /**
     * Public key cryptography using the Rivest-Shamir-Adleman algorithm (RSA).
     */
    public static final KeyType RSA = new KeyType("RSA");


    /**
     * Symmetric / secret key cryptography using the octet sequence (byte array) representation.
     */
    public static final KeyType OCT = new KeyType("oct");


    /**
     * Public key cryptography using Edwards Curve (EC) digital signature algorithm (EdDSA) or
     * Diffie-Hellman for Edwards Curve (X25519, X448).
     */
    public static final KeyType OKP = new KeyType("OKP");
    public final String value;

    public KeyType(final String value) {

        if (value == null) {

            Failures.raise("The key type value must not be null");
            // If raise returns instead of throwing, throw null still aborts with a
            // NullPointerException, so value is never left null.
            throw null;
        }

        this.value = value;
    }

    public static KeyType parse(final String s) {

        if (s == null) {
            Failures.raise("The key type to parse must not be null");
            // Reached only if raise returns, and then the caller gets null.
            return null;
        }

        // Matching is case-sensitive and OCT is lowercase "oct", so "OCT" yields a new
        // non-constant type.
        if (s.equals(EC.toString())) {
            return EC;
        }

        if (s.equals(RSA.toString())) {
            return RSA;
        }

        if (s.equals(OCT.toString())) {
            return OCT;
        }

        if (s.equals(OKP.toString())) {
            return OKP;
        }

        return new KeyType(s);
    }

    @Override
    public final boolean equals(Object object) {

        return object instanceof KeyType && value.equals(((KeyType) object).value);
    }

    @Override
    public final int hashCode() {

        // Uses the same string as equals, so equal types always hash alike.
        return value.hashCode();
    }

    @Override
    public final String toString() {

        return value;
    }
  }
