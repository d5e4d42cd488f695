package biz.selvitia.app.features.security.crypto

import unnamed.Algorithm
import unnamed.Compression
import unnamed.DecryptKey
import unnamed.EncryptKey
import unnamed.Payload
import unnamed.PayloadParser
import unnamed.TextRenderContext
import unnamed.TypeTag

internal class RecoveryCipher {
    companion object { private val TYPE = TypeTag("ST-RECOVERY/1") }

    fun encrypt(owner: String, epoch: Long, privateBundle: String, code: RecoveryCode): String {
        // The limit is counted in UTF-8 bytes, not characters, so a 4,096-character bundle of
        // 4-byte characters is at the 16,384 ceiling.
        require(privateBundle.toByteArray(Charsets.UTF_8).size in 1..16_384 && epoch > 0)
        val header = TextRenderContext(Algorithm.DIRECT, Compression.NONE).apply {
            type = TYPE
            put(owner, "owner")
            put(epoch, "epoch")
        }.build()
        // The recovery code's 32 bytes are the key itself, with no derivation step; bytes() hands
        // over a copy.
        return PayloadParser(header, Payload(privateBundle)).apply { lockWith(EncryptKey(code.bytes())) }.serialize()
    }

    fun decrypt(owner: String, epoch: Long, encrypted: String, code: RecoveryCode): String {
        // Oversized input is rejected before any parsing work.
        require(encrypted.length <= 24 * 1024 && epoch > 0)
        val parser=PayloadParser.parse(encrypted); val header=parser.header
        // The header must carry exactly the fields written by encrypt() for this owner and epoch
        require(header.alg==Algorithm.DIRECT&&header.zip==Compression.NONE&&header.type==TYPE&&header.extra==null&&header.crit.isNullOrEmpty()&&
            header.claims["owner"]==owner&&header.claims["epoch"].toString()==epoch.toString()); parser.unlockWith(DecryptKey(code.bytes()))
        // Checking the header before unlocking means a wrong owner or epoch fails without trying
        // the key; the result meets the same size ceiling as encrypt().
        return parser.payload.toString().also { require(it.toByteArray(Charsets.UTF_8).size <= 16_384) }
    }
}
