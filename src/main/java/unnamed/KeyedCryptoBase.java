/*
 * Fixes the algorithm sets that every keyed subclass passes on, with the key, to KeyedMacBase. The
 * supported set is built once at class load, and the default set is ow0.a.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.SecretKey;

public abstract class KeyedCryptoBase extends KeyedMacBase {
    
    public KeyedCryptoBase(final SecretKey secretKey) {
        super(
                supportedAlgorithms,
                defaultAlgorithms,
                secretKey
        );
    }
    
    
    
    public static final Set supportedAlgorithms;
    public static final Set defaultAlgorithms = ow0.a;
    

    static {
        // LinkedHashSet keeps the five sp2 entries in the order they are added. The unmodifiable
        // wrapper stops shared callers from changing the set.
        final Set algorithms = new LinkedHashSet();
        algorithms.add(sp2.c);
        algorithms.add(sp2.d);
        algorithms.add(sp2.e);
        algorithms.add(sp2.f);
        algorithms.add(sp2.g);
        supportedAlgorithms = DesugarCollections.unmodifiableSet(algorithms);
    }
    
}
