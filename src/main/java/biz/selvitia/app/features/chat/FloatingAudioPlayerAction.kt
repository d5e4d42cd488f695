/*
 * Persists the floating audio player choice fixed at construction through the settings repository;
 * invoking it suspends.
 */
package biz.selvitia.app.features.chat

internal class FloatingAudioPlayerAction(
    private val viewModel: ChatViewModel,
    private val floating: Boolean,
) {
    suspend operator fun invoke() {
        viewModel.xmppManager.settingsRepository.setFloatingAudioPlayer(floating)
    }
}
