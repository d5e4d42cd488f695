/*
 * Below API 23, pins key-pair generation and the RSA/ECB/PKCS1Padding cipher to the AndroidOpenSSL
 * provider; on M and later, platform defaults are used unchanged.
 */
package biz.selvitia.app.core.security

import android.os.Build

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.Security

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException

object AndroidKeystoreCompat {
    private const val LegacyProvider = "AndroidOpenSSL"

    /**
     * Below API 23, moves the AndroidOpenSSL provider to the front of the provider list
     * before generating the key pair.
     */
    fun generateKeyPair(generator: KeyPairGenerator): KeyPair {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return generator.generateKeyPair()

        // The provider list is process-wide, so the check and reorder run under the Security class
        // lock.
        synchronized(Security::class.java) {
            // Throws IllegalStateException if AndroidOpenSSL is not registered.
            val legacyProvider = checkNotNull(Security.getProvider(LegacyProvider))
            // Identity comparison: reordering happens only when AndroidOpenSSL is not already
            // first.
            val providerInserted = Security.getProviders().firstOrNull() !== legacyProvider
            if (providerInserted) {
                Security.removeProvider(legacyProvider.name)
                // insertProviderAt returns -1 for an already-installed provider, so it is removed
                // first and must then land at position 1.
                check(Security.insertProviderAt(legacyProvider, 1) == 1)
            }
            return generator.generateKeyPair()
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class, NoSuchPaddingException::class)
    fun localRsaCipher(): Cipher =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Cipher.getInstance("RSA/ECB/PKCS1Padding")
        } else {
            Cipher.getInstance("RSA/ECB/PKCS1Padding", LegacyProvider)
        }
}
