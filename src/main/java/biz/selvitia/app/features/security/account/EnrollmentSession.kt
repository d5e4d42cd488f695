/*
 * Enrollment steps for account encryption: prepare setup material for a build, stage it for
 * backup, submit it with a label for AccountEpochKeys, resume by label, or discard an unsubmitted
 * draft.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionSetupFactory

interface EnrollmentSession {
    suspend fun prepare(build: Int): EncryptionSetupFactory.Prepared

    suspend fun resume(
        label: String,
        build: Int,
    ): AccountEpochKeys

    suspend fun stageForBackup(prepared: EncryptionSetupFactory.Prepared)

    suspend fun submitPrepared(
        prepared: EncryptionSetupFactory.Prepared,
        label: String,
        build: Int,
    ): AccountEpochKeys

    suspend fun discardUnsubmittedDraft()
}
