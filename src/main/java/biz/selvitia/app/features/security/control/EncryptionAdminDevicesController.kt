/*
 * Runs admin device actions for one account through the encryption control service and publishes
 * the results as a StateFlow. load fetches the device inventory, and revoke sends one device id
 * with the loaded inventory's revision. Both go through action, which drops calls made while busy
 * and launches the request in the given scope. On success the state is replaced by the parsed
 * inventory, and on error the old inventory is kept and failed is set. Busy is cleared at the end
 * either way.
 */
package biz.selvitia.app.features.security.control

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EncryptionAdminDevicesController(
    private val service: EncryptionControlService,
    private val account: String,
    private val scope: CoroutineScope
) {
    data class State(
        val busy: Boolean = false,
        val inventory: EncryptionDeviceInventory? = null,
        val failed: Boolean = false
    )

    private val mutable = MutableStateFlow(State())
    val state: StateFlow<State> = mutable.asStateFlow()

    init {
        require(account.isNotBlank())
    }

    fun load() = action {
        EncryptionDeviceInventory.parse(
            service.request("admin-devices", attributes = mapOf("account" to account))
        )
    }

    fun revoke(id: String) = action {
        // This runs inside the launched coroutine, so a missing inventory or a failed require ends
        // in failed = true, not a crash.
        val current = checkNotNull(mutable.value.inventory)
        // Only a known device that is not yet revoked can be revoked.
        require(
            current.devices.isNotEmpty() &&
                current.devices.any { it.id == id && it.status != "revoked" }
        )
        EncryptionDeviceInventory.parse(
            service.request(
                "admin-revoke",
                set = true,
                attributes =
                    mapOf(
                        "account" to account,
                        "device" to id,
                        "revision" to current.revision.toString()
                    )
            )
        )
    }

    private fun action(block: suspend () -> EncryptionDeviceInventory) {
        if (mutable.value.busy) return

        // Busy is set before launching, so a second call made right away is dropped rather than
        // queued.
        mutable.value = mutable.value.copy(busy = true, failed = false)
        scope.launch {
            try {
                val inventory = block()
                mutable.value = State(busy = true, inventory = inventory)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Exception) {
                mutable.value = mutable.value.copy(failed = true)
            } finally {
                mutable.value = mutable.value.copy(busy = false)
            }
        }
    }
}
