/*
 * Holds an unmodifiable list of keys plus an extras map that the constructor always sets empty;
 * equality and hashing compare both, and toString serializes them to JSON.
 */
package unnamed;

import j$.util.DesugarCollections;
import j$.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JwkSet implements Serializable {
    public final List keys;

    public final Map extras;

    /**
     * The passed list is wrapped, not checked, so its element type is only tested when toString
     * casts each entry to Jwk.
     */
    public JwkSet(ArrayList keys) {
        Map extras = Collections.EMPTY_MAP;

        this.keys = DesugarCollections.unmodifiableList(keys);
        this.extras = DesugarCollections.unmodifiableMap(extras);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof JwkSet)) {
            return false;
        }
        JwkSet jwkSet = (JwkSet) object;
        return this.keys.equals(jwkSet.keys) && this.extras.equals(jwkSet.extras);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.keys, this.extras);
    }

    @Override
    public final String toString() {
        JsonMapper mapper = JsonCodec.mapper;
        HashMap map = new HashMap<>();
        map.putAll(this.extras);
        int capacity = JsonArrays.capacity;
        // Only the public part of each key is written out
        ArrayList list = new ArrayList<>();
        for (Jwk key : (List<Jwk>) this.keys) {
            Jwk publicKey = key.toPublicJwk();
            if (publicKey != null) {
                list.add(publicKey.toJsonObject());
            }
        }
        // This entry is written after the extras are copied, so it replaces any extras value under
        // the same name; keys whose public form is null are left out of it.
        map.put("keys", list);
        return JsonCodec.encode(map);
    }
}
