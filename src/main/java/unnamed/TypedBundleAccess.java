/*
 * Static wrappers over the Bundle getters that take a class token. Each returns the value for a
 * key, with its type checked against that class.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class TypedBundleAccess {
    public static <T> T getParcelable(Bundle bundle, String str, Class<T> clazz) {
        return bundle.getParcelable(str, clazz);
    }

    public static <T> T[] getParcelableArray(Bundle bundle, String str, Class<T> clazz) {
        return bundle.getParcelableArray(str, clazz);
    }

    /**
     * The token may be a subclass of T, so a list typed by a parent class can be read with a child
     * class.
     */
    public static <T> ArrayList<T> getParcelableArrayList(Bundle bundle, String str, Class<? extends T> clazz) {
        return bundle.getParcelableArrayList(str, clazz);
    }

    public static <T extends Serializable> T getSerializable(Bundle bundle, String str, Class<T> clazz) {
        return bundle.getSerializable(str, clazz);
    }

    public static <T> SparseArray<T> getSparseParcelableArray(Bundle bundle, String str, Class<? extends T> clazz) {
        return bundle.getSparseParcelableArray(str, clazz);
    }
}
