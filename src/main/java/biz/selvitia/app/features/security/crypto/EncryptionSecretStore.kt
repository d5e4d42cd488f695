/*
 * Abstract string secret storage addressed by owner and entry name.
 */
package biz.selvitia.app.features.security.crypto

interface EncryptionSecretStore {
    fun read(owner: String, entry: String): String?
    fun write(owner: String, entry: String, secret: String)
    fun delete(owner: String, entry: String)
}
