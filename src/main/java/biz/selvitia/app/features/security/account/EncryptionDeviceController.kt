/*
 * Keeps one observable state for this device's encryption keys and the account's device inventory.
 * load reads local key data from the repository on the IO dispatcher and then, when online,
 * fetches the server state. bind, rename and carbon send writes carrying the local id, the last
 * inventory revision and the local signing key. Every server response goes through accept, which
 * checks this device's fingerprints and recomputes bound and canManage. action wraps every entry
 * point so only one runs at a time.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.control.EncryptionPolicy
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

class EncryptionDeviceController(
    private val remote: AccountEncryptionRemote,
    private val scope: CoroutineScope,
    private val repository: suspend () -> EncryptionKeyRepository,
    private val onBound: () -> Unit = {}
) {
    private val mutable = MutableStateFlow(EncryptionDeviceState())
    val state: StateFlow<EncryptionDeviceState> = mutable.asStateFlow()

    // Set by load and cleared when local loading fails; while null, bind and write fail at
    // requireNotNull, which action records as failed.
    private var identity: LocalDeviceIdentity? = null

    fun load(online: Boolean) = action {
        try {
            val value = repository()
            val local = runInterruptible(Dispatchers.IO) { value.identity(remote.owner) }
            identity = local
            // Published before the remaining reads, so the device id shows even if a later read
            // throws; the catch then clears it.
            mutable.value = mutable.value.copy(localDevice = local?.id)
            val currentEpoch = runInterruptible(Dispatchers.IO) { value.current(remote.owner)?.epoch }
            val hasPending = runInterruptible(Dispatchers.IO) { value.pending(remote.owner) != null }
            val hasApprovalPin = runInterruptible(Dispatchers.IO) { value.approvalPin(remote.owner) != null }
            val hasPendingRecovery = runInterruptible(Dispatchers.IO) { value.pendingRecovery(remote.owner) != null }
            val rotation = runInterruptible(Dispatchers.IO) { value.pendingRotation(remote.owner) }
            mutable.value = mutable.value.copy(
                localEpoch = currentEpoch,
                pendingSetup = hasPending,
                pendingApproval = hasApprovalPin,
                pendingRecovery = hasPendingRecovery,
                pendingRotation = rotation != null,
                pendingRotationTarget = rotation?.target?.id,
                localLoaded = true,
                localKeyFailure = false
            )
        } catch (error: CancellationException) {
            // Rethrown so that cancelling the scope is not recorded as a local key failure.
            throw error
        } catch (_: Exception) {
            // With no identity, accept skips the fingerprint check and bound stays false.
            identity = null
            mutable.value = mutable.value.copy(localDevice = null, localLoaded = true, localKeyFailure = true)
        }
        // Runs after either branch, so server state is fetched even when local keys failed to
        // load.
        if (online) accept(remote.read("state"))
    }

    fun bind() = action {
        val local = requireNotNull(identity)
        val inventory = requireNotNull(mutable.value.inventory)
        // Binding needs the last accepted inventory to already list this device as "trusted";
        // otherwise require throws and action sets failed.
        require(inventory.devices.any { it.id == local.id && it.status == "trusted" })
        accept(remote.write("bind", local.id, inventory.revision, emptyMap(), local.signing))
        onBound()
    }

    fun rename(target: String, label: String) =
        write("rename", mapOf("target" to target, "label" to label))

    fun carbon(target: String, allowed: Boolean) =
        write("permission", mapOf("target" to target, "carbon" to allowed))

    private fun write(operation: String, data: Map<String, Any?>) = action {
        // canManage comes from the last accept and is true only when bound and the binding reports
        // decrypt == true.
        require(mutable.value.canManage)
        val local = requireNotNull(identity)
        val inventory = requireNotNull(mutable.value.inventory)
        accept(remote.write(operation, local.id, inventory.revision, data, local.signing))
    }

    private fun accept(payload: Map<String, Any?>) {
        val inventory = EncryptionDeviceInventory.parse(payload)
        val binding = payload["binding"] as? Map<String, Any?>
        val current = identity
        if (current != null) {
            // The keys stored on this device must match the ones the server lists for it.
            val local = inventory.devices.firstOrNull { it.id == current.id }
            // A device missing from the list passes. A listed device with other fingerprints
            // throws before state is updated, so the previous inventory stays.
            require(
                local == null || (
                    local.encryptionFingerprint == current.encryption.fingerprint &&
                        local.signingFingerprint == current.signing.fingerprint
                    )
            )
        }
        // Example: binding {"id": the local id, "status": "trusted", "decrypt": false} gives bound
        // = true but canManage = false.
        val trusted = identity != null &&
            binding?.get("id") == identity?.id &&
            binding?.get("status") == "trusted"
        mutable.value = mutable.value.copy(
            inventory = inventory,
            enrollmentPolicy = (payload["policy"] as? Map<String, Any?>)?.let(EncryptionPolicy::parse),
            bound = trusted,
            canManage = trusted && binding?.get("decrypt") == true
        )
    }

    private fun action(block: suspend () -> Unit) {
        // The check and the set both run on the caller's thread before launch, so a call made
        // while another is busy is dropped, not queued.
        if (mutable.value.busy) return
        mutable.value = mutable.value.copy(busy = true, failed = false)
        scope.launch {
            try {
                block()
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                mutable.value = mutable.value.copy(failed = true)
            } finally {
                // Runs on success, failure and cancellation, so busy never stays set.
                mutable.value = mutable.value.copy(busy = false)
            }
        }
    }
}
