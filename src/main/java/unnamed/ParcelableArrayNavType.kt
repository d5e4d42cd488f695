/*
 * Navigation argument type for arrays of one Parcelable class, kept in a Bundle as a parcelable
 * array. The element class is checked and turned into its array class once, at construction, and
 * that array class then serves as the type name and the only basis of equality and hashing.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable

class ParcelableArrayNavType(c: Class<*>) : ActionConstants(true) {

    val arrayType: Class<*>

    init {
        if (!Parcelable::class.java.isAssignableFrom(c)) {
            ArgumentErrors.throwIllegalArgument(c, " does not implement Parcelable.")
            throw NullPointerException()
        }
        try {
            // A JVM array descriptor, for example "[La.B;" for class a.B, names the array class
            // B[] so that forName can load it.
            arrayType = Class.forName("[L${c.name};")
        } catch (classNotFoundException: ClassNotFoundException) {
            ArgumentErrors.throwWrapped(classNotFoundException)
            throw NullPointerException()
        }
    }

    override fun read(key: String, bundle: Bundle): Array<Parcelable>? {
        return bundle.get(key) as Array<Parcelable>?
    }

    override fun typeName(): String {
        return arrayType.name
    }

    override fun defaultValue(key: String): Any? {
        throw UnsupportedOperationException("Arrays don't support default values.")
    }

    override fun write(bundle: Bundle, key: String, value: Any?) {
        val parcelables = value as Array<Parcelable>?
        arrayType.cast(parcelables)
        // Class.cast rejects an array whose runtime type does not fit the element array class; a
        // null value passes.
        bundle.putParcelableArray(key, parcelables)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || ParcelableArrayNavType::class.java != other.javaClass) {
            return false
        }
        return arrayType == (other as ParcelableArrayNavType).arrayType
    }

    override fun valuesEqual(o1: Any?, o2: Any?): Boolean {
        // Contents are compared element by element, so two distinct arrays holding equal items
        // count as equal.
        return (o1 as Array<Parcelable>?).contentDeepEquals(o2 as Array<Parcelable>?)
    }

    override fun hashCode(): Int {
        return arrayType.hashCode()
    }
}
