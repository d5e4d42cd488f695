/*
 * Holds an Owner weakly while keeping a strong tag key, so the key stays readable after the owner
 * has been collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakTagReference extends WeakReference {
    public final Object tagKey;

    public WeakTagReference(Owner value, Object tagKey) {
        super(value);
        this.tagKey = tagKey;
    }
}
