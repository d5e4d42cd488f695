package biz.selvitia.app

private suspend fun MainActivity.applyLanguage(next: String) {
    // Only persists the choice; nothing here updates the running UI directly.
    settingsRepository.updateLanguage(next)
}
