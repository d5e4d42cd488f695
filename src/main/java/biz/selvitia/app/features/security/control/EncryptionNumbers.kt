/*
 * Converts untyped integer values to Long or Int, rejecting non-integral types, negatives and
 * anything above the given maximum with IllegalArgumentException.
 */
package biz.selvitia.app.features.security.control

object EncryptionNumbers {
    fun long(value: Any?, maximum: Long = Long.MAX_VALUE): Long {
        require(value is Long || value is Int || value is Short || value is Byte)
        return (value as Number).toLong().also { require(it in 0..maximum) }
    }

    fun int(value: Any?, maximum: Int = Int.MAX_VALUE): Int = long(value, maximum.toLong()).toInt()
}
