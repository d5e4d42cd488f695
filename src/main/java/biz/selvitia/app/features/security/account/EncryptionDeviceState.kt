/*
 * Holds an immutable snapshot of encryption device status: an optional inventory, local device and
 * epoch, pending flags and an optional enrollment policy.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.control.EncryptionPolicy

/**
 * Every field defaults to false or null, so the no-argument instance has nothing loaded or
 * pending.
 */
data class EncryptionDeviceState(
    val busy: Boolean = false,
    val failed: Boolean = false,
    val inventory: EncryptionDeviceInventory? = null,
    val localDevice: String? = null,
    val localEpoch: Long? = null,
    val pendingSetup: Boolean = false,
    val pendingApproval: Boolean = false,
    val pendingRecovery: Boolean = false,
    val pendingRotation: Boolean = false,
    val pendingRotationTarget: String? = null,
    val enrollmentPolicy: EncryptionPolicy? = null,
    val localLoaded: Boolean = false,
    val localKeyFailure: Boolean = false,
    val bound: Boolean = false,
    val canManage: Boolean = false,
)
