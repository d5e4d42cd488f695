/*
 * Pairs an operation with its target, requiring revision 0 for Add and a positive revision for
 * every other operation.
 */
package biz.selvitia.app.features.audio

internal data class AudioAdminTargetMutation(
    val operation: AudioAdminTargetOperation,
    val target: AudioAdminTarget,
    val reason: String = "",
) {
    init {
        require(
            when (operation) {
                AudioAdminTargetOperation.Add -> target.revision == 0L
                else -> target.revision > 0L
            },
        )
    }
}
