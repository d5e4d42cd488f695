/*
 * Saves the floating audio player setting through the settings repository reached from the view
 * model.
 */
package biz.selvitia.app.features.chat

suspend fun setFloatingAudioPlayer(
    viewModel: ChatViewModel,
    enabled: Boolean
) {
    viewModel.xmppManager.settingsRepository.setFloatingAudioPlayer(enabled)
}
