/*
 * Gathers several interface implementations in one object: profile-install result logging, media
 * codec queries, tagged log helpers, and listener, stop and output methods that do nothing or
 * return empty results. The kind field only affects the install logging, which stays silent when
 * kind is 15; the RecyclerView constructor sets kind to 24. The companion object holds stateless
 * helpers for a lookup in a sorted domain list, a path check, protocol list encoding, back stack
 * entry creation and VM detection. None of these helpers read instance state.
 */
package unnamed

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.UUID

class DeviceCodecHelper: OutputTarget,Stoppable,RequestObserver,CodecListSource,CodecFeatureSource,InstallDiagnostics {

    private fun noOp() {}

    private fun noOp(code: Int, payload: Any?) {}

    override fun createOutput(id: Int, type: Int): OutputSink {
        return EmptyOutputSink()
    }

    override fun setListener(listener: OutputListener) {}

    /**
     * Silent for kind 15, as in logResult.
     */
    override fun logCompressedDiagnostic() {
        when (kind) {
            15 -> {}
            else -> Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    override fun logResult(resultCode: Int, data: Any?) {
        when (kind) {
            15 -> {}
            else -> {
                // Codes outside 1 to 8, 10 and 11 map to an empty message, which is still logged.
                // For example, resultCode 7 with an IOException is logged as an error with that
                // exception, while resultCode 2 is logged at debug level and data is ignored. For
                // codes 6 to 8, data must be null or a Throwable, or the cast throws.
                val msg = when (resultCode) {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                // Failures are logged as errors together with the attached throwable.
                if (resultCode != 6
                    && resultCode != 7
                    && resultCode != 8
                ) {
                    Log.d("ProfileInstaller", msg)
                } else {
                    Log.e("ProfileInstaller", msg, data as Throwable?)
                }
            }
        }
    }

    override fun isSupportedCodec(
        info: MediaCodecInfo?
    ): Boolean {
        return livekit.org.webrtc.l.c(info)
    }

    /**
     * Reads from the platform MediaCodecList; index is expected to be below getCodecCount().
     */
    override fun getCodecInfo(index:Int): MediaCodecInfo? {
        return MediaCodecList.getCodecInfoAt(index)
    }

    override fun onRequest(request: RequestEvent) {}

    override fun supportsSecurePlayback(
        name: String?,
        mime: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ):Boolean {
        // True only for the exact name "secure-playback" together with MIME "video/avc".
        // capabilities is ignored, and a null name or MIME gives false.
        return "secure-playback".equals(name) && "video/avc".equals(mime)
    }

    override fun supportsTunneling(
        mime: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ):Boolean {
        return false
    }

    override fun getCodecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    override fun isLowLatency(): Boolean {
        return false
    }

    /**
     * Tags get the "AS/" prefix, so tag "Audio" logs under "AS/Audio".
     */
    fun logDebug(tag: String, msg: String) {
        Log.d("AS/".plus(tag), msg)
    }

    override fun finish() {}

    override fun stop() {}

    fun logWarning(msg: String) {
        Log.w("AS/".plus("BluetoothHeadsetManager"), msg)
    }

    val kind: Int
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * The view is not read; the instance gets kind 24.
     */
    constructor(scoutView: RecyclerView?) {
        kind = 24
    }
    companion object {
        /**
         * Binary search over domainBytes for the name formed by joining labels from labelIndex
         * onward with '.'. domainBytes must hold entries in unsigned byte order, each ending in
         * '\n'. Returns the matching entry as a UTF-8 string, or null once the search range is
         * empty. Example: labels ["b", "com"] with labelIndex 0 look for "b.com".
         */
        fun binarySearchDomain(domainBytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            var domainIndex = 0
            var domainLimit = domainBytes.size
            while (domainIndex < domainLimit) {
                // Search for the '\n'-delimited entry around the middle of the range.
                var domainStart = (domainIndex + domainLimit) / 2
                // Stops at -1 so that, after the increment, the first entry starts at index 0 even
                // though no '\n' comes before it.
                while (domainStart > -1 && domainBytes[domainStart] != '\n'.code.toByte()) {
                    domainStart--
                }
                domainStart++
                var domainEnd = domainStart + 1
                // Starting one byte past the start assumes every entry is at least one byte long.
                while (domainBytes[domainEnd] != '\n'.code.toByte()) {
                    domainEnd++
                }
                val length = domainEnd - domainStart
                // Compare the labels, joined by '.', with the entry byte by byte.
                var currentLabel = labelIndex
                var labelByteIndex = 0
                var domainByteIndex = 0
                var expectDot = false
                var compareResult: Int
                while (true) {
                    val byte: Int
                    if (expectDot) {
                        expectDot = false
                        byte = '.'.code
                    } else {
                        // Label bytes and entry bytes are both read as unsigned values from 0 to
                        // 255, so the comparison follows the list's byte order.
                        byte = labels[currentLabel][labelByteIndex].toInt() and 0xff
                    }
                    compareResult = byte - (domainBytes[domainStart + domainByteIndex].toInt() and 0xff)
                    if (compareResult != 0) {
                        break // Mismatch.
                    }
                    domainByteIndex++
                    labelByteIndex++
                    if (domainByteIndex == length) {
                        break // The whole entry matched.
                    }
                    if (labels[currentLabel].size == labelByteIndex) {
                        if (currentLabel == labels.size - 1) {
                            break // The last label is used up.
                        }
                        // labelByteIndex becomes -1 so that the increment after the dot has been
                        // compared brings it to 0, the next label's first byte.
                        currentLabel++
                        labelByteIndex = -1
                        expectDot = true
                    }
                }
                // Example: target "b.com" against entry "a.org" gives 'b' minus 'a' = 1, so the
                // search moves past that entry.
                if (compareResult < 0) {
                    domainLimit = domainStart - 1 // The target comes before the candidate.
                } else if (compareResult > 0) {
                    domainIndex = domainEnd + 1 // The target comes after the candidate.
                } else {
                    // The compared bytes match; compare what is left on both sides.
                    val domainBytesLeft = length - domainByteIndex
                    // A full prefix match is decided by length. With "b.com" against entry "b.co",
                    // the entry runs out first, leaving 1 label byte and 0 entry bytes, so the
                    // target comes after that entry.
                    var labelBytesLeft = labels[currentLabel].size - labelByteIndex
                    currentLabel++
                    while (currentLabel < labels.size) {
                        labelBytesLeft += labels[currentLabel].size
                        currentLabel++
                    }
                    if (labelBytesLeft < domainBytesLeft) {
                        domainLimit = domainStart - 1 // The target comes before the candidate.
                    } else if (labelBytesLeft > domainBytesLeft) {
                        domainIndex = domainEnd + 1 // The target comes after the candidate.
                    } else return String(domainBytes, domainStart, length, StandardCharsets.UTF_8)
                }
            }
            return null
        }
        fun isNotClassFile(path: FilePath):Boolean{
            var name: ByteSequence = path.bytes
            var lastSeparator: Int = ByteSequence.lastIndexOf(name, PathUtils.SLASH)
            // A backslash is used only when no slash is found.
            if (lastSeparator == -1) {
                lastSeparator = ByteSequence.lastIndexOf(path.bytes, PathUtils.BACKSLASH)
            }
            if (lastSeparator != -1) {
                // skip "/" or "\"
                name = name.substring(lastSeparator + 1)
            } else if ((path.volumeLetter() != null) && (name.size() == 2)) {
                // A two-byte path with a volume letter and no separator is treated as having no
                // file name.
                name = ByteSequence.EMPTY
            }
            // Example: "dir/Main.class" gives "Main.class" and returns false; "dir/Main.kt"
            // returns true.
            return !name.utf8().endsWith(".class")
        }
        fun encodeProtocols(protocols: List<HttpProtocol>): ByteArray {
            val result = Buffer2()
            // Each protocol name is written with a one-byte length prefix.
            for (protocol in protocolsToStrings(protocols)) {
                // Example: a two-character name is written as the byte 2 followed by its two UTF-8
                // bytes.
                result.writeByte(protocol.length)
                result.writeUtf8(protocol)
            }
            return result.readByteArray(result.size)
        }
        fun protocolsToStrings(protocols: List<HttpProtocol>): ArrayList<String> {
            val result = ArrayList<HttpProtocol>()
            for (protocol in protocols) {
                // HTTP_1_0 is dropped; the other protocols keep their input order, including
                // duplicates.
                if (protocol != HttpProtocol.HTTP_1_0) {
                    result.add(protocol)
                }
            }
            val resultString = ArrayList<String>(result.size)
            for (protocol in result) {
                resultString.add(protocol.protocolName)
            }
            return resultString
        }
        fun createSession(context: Context?, destination: Destination,
                          arguments: Bundle?, lifecycleState: LifecycleState,
                          stateProvider: EntryStateProvider?): BackStackEntry {
            // Each call gets a new random UUID as the entry id, so two entries for the same
            // destination stay distinct; the last argument is always null.
            val entryId = UUID.randomUUID().toString()
            return BackStackEntry(
                context, destination, arguments, lifecycleState, stateProvider, entryId,
                null
            )
        }
        fun parseUrl(uriString: String): FilePath {
            val buffer = Buffer2()
            buffer.writeUtf8(uriString)
            return PathUtils.toPath(buffer, false)
        }
        fun fromFile(file: File): FilePath {
            // File.toString() gives the path as it was given to the File, not an absolute or
            // canonical path.
            return parseUrl(file.toString())
        }
        fun isDalvikVm(): Boolean {
            // The literal comes first, so a missing java.vm.name property, which gives null,
            // yields false instead of throwing.
            return "Dalvik" == System.getProperty("java.vm.name")
        }
    }
}
