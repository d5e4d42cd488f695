/*
 * Holds one floating flag and writes it through `viewModel.xmppManager.settingsRepository` when
 * applyFloatingSetting is called.
 */
package biz.selvitia.app.features.chat

private class FloatingAudioPlayerUpdater(
    private val viewModel: ChatViewModel,
    private val floating: Boolean
) {
    suspend fun applyFloatingSetting() {
        viewModel.xmppManager.settingsRepository.setFloatingAudioPlayer(floating)
    }
}
