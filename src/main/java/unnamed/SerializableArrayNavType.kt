/*
 * Defines a navigation argument type for arrays of a Serializable class. The constructor checks
 * the element class and resolves its array class, and name, put, equality and hashing all go
 * through that array class. Values are written to a Bundle with putSerializable and read back by
 * key, and parsing a default value from a string is refused.
 */
package unnamed

import android.os.Bundle
import java.io.Serializable

class SerializableArrayNavType(cls: Class<*>) : ActionConstants(true) {
    val arrayClass: Class<*>

    init {
        if (!Serializable::class.java.isAssignableFrom(cls)) {
            ArgumentErrors.throwIllegalArgument(cls, " does not implement Serializable.")
            throw NullPointerException()
        }
        arrayClass = try {
            // Builds the JVM binary name of the array type. For example, element class a.b.Item
            // gives [La.b.Item;, which is also what name returns.
            Class.forName("[L" + cls.name + ";")
        } catch (e: ClassNotFoundException) {
            ArgumentErrors.rethrowAsRuntime(e)
            throw NullPointerException()
        }
    }

    override fun get(key: String, bundle: Bundle): Array<Serializable>? {
        @Suppress("UNCHECKED_CAST") val array = bundle[key] as Array<Serializable>?
        return array
    }

    override val name: String
        get() = arrayClass.name

    override fun parseValue(value: String): Array<Serializable> {
        throw UnsupportedOperationException("Arrays don't support default values.")
    }

    override fun put(bundle: Bundle, key: String, value: Any?) {
        @Suppress("UNCHECKED_CAST") val arr = value as Array<Serializable>?
        arrayClass.cast(arr)
        bundle.putSerializable(key, arr as java.io.Serializable?)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The check requires the exact runtime class, so an instance of a subclass is never equal
        // to this one.
        if (other == null || SerializableArrayNavType::class.java != other.javaClass) {
            return false
        }
        val serializableArrayType = other as SerializableArrayNavType
        return arrayClass == serializableArrayType.arrayClass
    }

    /**
     * Arrays are compared element by element and deeply. Two nulls count as equal, and a null
     * against an array does not.
     */
    override fun valueEquals(o1: Any?, o2: Any?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val r1 = o1 as Array<Serializable>?
        @Suppress("UNCHECKED_CAST")
        val r2 = o2 as Array<Serializable>?
        return r1.contentDeepEquals(r2)
    }

    override fun hashCode(): Int {
        return arrayClass.hashCode()
    }
}
