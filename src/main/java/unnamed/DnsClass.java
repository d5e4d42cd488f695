/*
 * Lists DNS class codes with their numeric values and fills a reverse map from value to constant
 * when the enum class is first initialised.
 */
package unnamed;

import java.util.HashMap;

public enum DnsClass {
    IN(1),
    CH(3),
    HS(4),
    NONE(254),
    ANY(255);

    /**
     * Keys are boxed Integer values, so a lookup must use Integer, not Long.
     */
    public static final HashMap byValue = new HashMap();
    public final int value;

    static {
        for (DnsClass dnsClass : values()) {
            byValue.put(Integer.valueOf(dnsClass.value), dnsClass);
        }
    }

    DnsClass(int value) {
        this.value = value;
    }
}
