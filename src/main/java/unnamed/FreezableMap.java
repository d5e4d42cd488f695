/*
 * Provides a LinkedHashMap that can be frozen: clear, put, putAll and remove each call
 * checkMutable first, so they proceed only while the mutable flag is true. A shared frozen EMPTY
 * instance and mutableCopy let callers keep a read-only map and take an editable copy when they
 * need to change it. put and putAll refuse null keys and values. equals and hashCode compare
 * byte[] keys and values by content, so two maps holding equal arrays are equal and hash alike.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FreezableMap extends LinkedHashMap
{
    /**
     * Shared empty instance, frozen in the static block right after construction.
     */
    public static final FreezableMap EMPTY;
    public boolean mutable;
    
    static {
        (EMPTY = new FreezableMap()).mutable = false;
    }
    
    public FreezableMap() {
        this.mutable = true;
    }
    
    public final void checkMutable() {
        if (this.mutable) {
            return;
        }
        // Reached only for frozen maps; the failure is left to MultiModeHandler.throwUnsupported.
        MultiModeHandler.throwUnsupported();
    }
    
    public final FreezableMap mutableCopy() {
        // An empty source yields a fresh map instead of a copy, which also covers copying EMPTY.
        if (this.isEmpty()) {
            return new FreezableMap();
        }
        final FreezableMap freezableMap = new FreezableMap(this);
        // Needed because the copy constructor does not set the flag, so without this line the copy
        // would stay frozen.
        freezableMap.mutable = true;
        return freezableMap;
    }
    
    @Override
    public final void clear() {
        this.checkMutable();
        super.clear();
    }
    
    @Override
    public final Set entrySet() {
        Set entrySet;
        // Empty maps hand out the shared immutable empty set rather than a view of the backing
        // map.
        if (this.isEmpty()) {
            entrySet = (Set)Collections.emptySet();
        }
        else {
            entrySet = (Set)super.entrySet();
        }
        return entrySet;
    }
    
    @Override
    public final boolean equals(final Object o) {
        boolean b2 = false;
        Label_0196: {
            if (o instanceof Map) {
                final Map map = (Map)o;
                if (this != map) {
                    if (this.size() == map.size()) {
                        for (final Map.Entry entry : (Set<Map.Entry>)this.entrySet()) {
                            if (map.containsKey(entry.getKey())) {
                                final Object value = entry.getValue();
                                final Object value2 = map.get(entry.getKey());
                                // Arrays are compared by content. When either value is not a
                                // byte[], this is false and the check falls back to
                                // value.equals(value2).
                                b2 = (value instanceof byte[] && value2 instanceof byte[] && Arrays.equals((byte[])value, (byte[])value2));
                                if (!b2 && !value.equals(value2)) {
                                    b2 = false;
                                    break Label_0196;
                                }
                                continue;
                            }
                            else {
                                b2 = false;
                                break Label_0196;
                            }
                        }
                        b2 = true;
                        break Label_0196;
                    }
                    b2 = false;
                    break Label_0196;
                }
                b2 = true;
                break Label_0196;
            }
            b2 = false;
        }
        if (b2) {
            return true;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        int n = 0;
        final Iterator<Map.Entry> iterator = this.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = iterator.next();
            // byte[] keys and values are hashed by content, never yielding 0
            int hashCode;
            if (entry.getKey() instanceof byte[]) {
                final byte[] a = (byte[])entry.getKey();
                final int length = a.length;
                final Charset charset = ProtoInternal.CHARSET;
                hashCode = length;
                for (final byte b : a) {
                    // Bytes are signed, so negative bytes lower the hash. For {1, 2} the running
                    // value goes 2, then 63, then 1955.
                    hashCode = hashCode * 31 + b;
                }
                // For an empty array the loop never runs, and the starting length of 0 is turned
                // into 1 here.
                if ((hashCode = hashCode) == 0) {
                    hashCode = 1;
                }
            }
            else {
                hashCode = entry.getKey().hashCode();
            }
            int hashCode2;
            if (entry.getValue() instanceof byte[]) {
                final byte[] a2 = (byte[])entry.getValue();
                final int length2 = a2.length;
                final Charset charset = ProtoInternal.CHARSET;
                hashCode2 = length2;
                for (final byte b2 : a2) {
                    hashCode2 = hashCode2 * 31 + b2;
                }
                if ((hashCode2 = hashCode2) == 0) {
                    hashCode2 = 1;
                }
            }
            else {
                hashCode2 = entry.getValue().hashCode();
            }
            // Summing key XOR value over the entries makes the total independent of iteration
            // order.
            n += (hashCode ^ hashCode2);
        }
        return n;
    }
    
    @Override
    public final Object put(final Object o, final Object o2) {
        this.checkMutable();
        final Charset charset = ProtoInternal.CHARSET;
        o.getClass();
        o2.getClass();
        return super.put(o, o2);
    }
    
    @Override
    public final void putAll(final Map map) {
        this.checkMutable();
        // Every key and value is null-checked before anything is inserted, so a null anywhere
        // leaves the map unchanged.
        for (final Object next : map.keySet()) {
            final Charset charset = ProtoInternal.CHARSET;
            next.getClass();
            map.get(next).getClass();
        }
        super.putAll(map);
    }
    
    @Override
    public final Object remove(final Object o) {
        this.checkMutable();
        return super.remove(o);
    }
    
    public FreezableMap(final Map map) {
        // Leaves mutable at its default of false, so a map built this way starts out frozen.
        super(map);
    }
}
