/*
 * An immutable optional boolean that can be written into an Android Bundle: one flag records
 * whether a value was given and the other holds that value. toBundle stores type id 3 under the
 * shared BundledValue key, next to both flags.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;

/**
 * A boolean that also tracks whether a value has been explicitly set.
 */
public final class FlagBundle extends BundledValue {
    static {
        // Forces MediaUtil's static initialization.
        int level = MediaUtil.LEVEL;
    }

    /**
     * Integer.toString(n, 36) gives the short keys "1" and "2"; whatever reads these bundles must
     * use the same keys.
     */
    public static final String KEY_FLAG_SET = Integer.toString(1, 36);
    public static final String KEY_FLAG_VALUE = Integer.toString(2, 36);

    public final boolean hasExplicitValue;
    public final boolean value;

    public FlagBundle(boolean value) {
        this.hasExplicitValue = true;
        this.value = value;
    }

    /**
     * The unset form stores false, so FlagBundle() and new FlagBundle(false) hold the same value
     * yet are not equal, since equals also compares hasExplicitValue.
     */
    public FlagBundle() {
        this.hasExplicitValue = false;
        this.value = false;
    }

    @Override
    public final boolean isValueSet() {
        return this.hasExplicitValue;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(BundledValue.FIELD_TYPE_ID, 3);
        bundle.putBoolean(KEY_FLAG_SET, this.hasExplicitValue);
        bundle.putBoolean(KEY_FLAG_VALUE, this.value);
        return bundle;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof FlagBundle) {
            FlagBundle flagBundle = (FlagBundle) other;
            if (this.value == flagBundle.value && this.hasExplicitValue == flagBundle.hasExplicitValue) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes both fields that equals compares, so equal instances always share a hash.
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.hasExplicitValue), Boolean.valueOf(this.value)});
    }
}
