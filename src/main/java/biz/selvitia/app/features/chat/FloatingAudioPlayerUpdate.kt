/*
 * Persists the floating audio player setting through the settings repository.
 */
package biz.selvitia.app.features.chat

private suspend fun applyFloatingAudioPlayer(viewModel: ChatViewModel, floating: Boolean) {
    viewModel.xmppManager.settingsRepository.setFloatingAudioPlayer(floating)
}
