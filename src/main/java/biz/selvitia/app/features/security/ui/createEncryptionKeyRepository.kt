/*
 * Builds an encryption key repository for the given context.
 */
package biz.selvitia.app.features.security.ui

import android.content.Context
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore

internal suspend fun createEncryptionKeyRepository(context: Context): EncryptionKeyRepository {
    // Each call makes a fresh file store and repository; nothing is cached between calls.
    return EncryptionKeyRepository(ProtectedKeyFileStore(context))
}
