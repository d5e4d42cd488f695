/*
 * Reads a recovery backup file from a content URI, decodes it for the remote account's owner, and
 * publishes the resulting code for display. All flags and the code are reset first. Success sets
 * the code and imported. Any other failure, including a null stream or a bad decode, sets both
 * failed and fileFailed, and busy is cleared in every case.
 */
package biz.selvitia.app.features.security.ui

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.crypto.RecoveryBackupFile

import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val MAX_RECOVERY_FILE_BYTES = 4096

private suspend fun openRecoveryFile(
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    fileFailed: MutableState<Boolean>,
    code: MutableState<String>,
    imported: MutableState<Boolean>,
    context: Context,
    uri: Uri,
    remote: AccountEncryptionRemote,
) {
    busy.value = true
    failed.value = false
    fileFailed.value = false
    code.value = ""
    imported.value = false
    try {
        val recovered = withContext(Dispatchers.IO) {
            val raw = checkNotNull(context.contentResolver.openInputStream(uri)).use { input ->
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // Once the running total would pass 4096 bytes this throws, and the catch
                    // below reports it as a file failure.
                    require(out.size() + read <= MAX_RECOVERY_FILE_BYTES)
                    out.write(buffer, 0, read)
                }
                out.toString(Charsets.UTF_8.name())
            }
            RecoveryBackupFile.decode(raw, remote.owner).code.display()
        }
        code.value = recovered
        imported.value = true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        failed.value = true
        fileFailed.value = true
    } finally {
        busy.value = false
    }
}
