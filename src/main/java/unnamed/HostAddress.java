/*
 * Takes a host string and types it as IPv6 (type 3, when any colon is present) or as another host
 * (type 2), keeping it trimmed. When the STRIP_ADDR_SCOPES system property is true, a scope suffix
 * is cut off during construction. Output wraps IPv6 in brackets, and equality and hashing use only
 * the stored address text.
 */
package unnamed;

public final class HostAddress extends PrimitiveWrapperBase {
    public static final boolean stripAddrScopes = Boolean.getBoolean("android.gov.nist.core.STRIP_ADDR_SCOPES");
    public final int addressType;
    public String address = null;

    public HostAddress(String nameString) {
        // A ':' marks an IPv6 address.
        this.addressType = nameString.indexOf(58) != -1 ? 3 : 2;
        String string = nameString.trim();
        this.address = string;
        if (this.addressType == 1) {
            this.address = string.toLowerCase();
        }
        if (this.addressType == 3 && stripAddrScopes) {
            // Drop the scope id after '%' and close a bracket that got cut off.
            String str = this.address;
            int indexOf = str.indexOf(37);
            if (indexOf != -1) {
                // For example, "[fe80::1%eth0]" becomes "[fe80::1" here and then "[fe80::1]" just
                // below.
                str = str.substring(0, indexOf);
                this.address = str;
                if (str.startsWith("[")) {
                    String str2 = this.address;
                    if (!str2.endsWith("]")) {
                        this.address = new StringBuilder().append(this.address).append(']').toString();
                    }
                }
            }
        }
    }

    public static boolean isBracketed(String str) {
        // Needs a non-empty string; an empty one throws from charAt.
        return str.charAt(0) == '[' && str.charAt(str.length() + (-1)) == ']';
    }

    @Override // unnamed.PrimitiveWrapperBase
    public final String toText() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }

    @Override // unnamed.PrimitiveWrapperBase
    public final StringBuilder appendTo(StringBuilder stringBuilder) {
        // Brackets are added only when missing, so "::1" prints as "[::1]" and "[::1]" is left as
        // it is.
        if (this.addressType == 3 && !isBracketed(this.address)) {
            stringBuilder.append('[');
            stringBuilder.append(this.address);
            stringBuilder.append(']');
        } else {
            stringBuilder.append(this.address);
        }
        return stringBuilder;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // The exact class must match, and the address comparison is case-sensitive.
        if (HostAddress.class.equals(other.getClass())) {
            return ((HostAddress) other).address.equals(this.address);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.address.hashCode();
    }
}
