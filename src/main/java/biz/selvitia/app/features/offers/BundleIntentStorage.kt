/*
 * Contract for a string key-value store whose writes report success.
 */
package biz.selvitia.app.features.offers

interface BundleIntentStorage {
    fun read(key: String): String?
    fun write(key: String, value: String?): Boolean
    fun size(): Int
}
