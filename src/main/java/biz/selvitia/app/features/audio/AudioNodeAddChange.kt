/*
 * Rejects an invalid node-add request at construction: each require throws
 * IllegalArgumentException, so every instance has wss/https URLs free of '@', weight 1 to 100 and
 * at least one role.
 */
package biz.selvitia.app.features.audio

data class AudioNodeAddChange(
    val id: String,
    val wsUrl: String,
    val apiUrl: String,
    val weight: Int,
    val audioStage: Boolean,
    val voiceCall: Boolean,
    val expectedRevision: Long,
) {
    init {
        // Ids are 1 to 32 characters: a lowercase letter or digit first, then lowercase letters,
        // digits, '_' or '-'.
        require(id.matches(Regex("^[a-z0-9][a-z0-9_-]{0,31}$")))
        require(expectedRevision >= 0)
        require(wsUrl.startsWith("wss://"))
        require(apiUrl.startsWith("https://"))
        require('@' !in wsUrl)
        require('@' !in apiUrl)
        require(wsUrl.length <= 512 && apiUrl.length <= 512)
        require(weight in 1..100)
        require(audioStage || voiceCall)
    }
}
