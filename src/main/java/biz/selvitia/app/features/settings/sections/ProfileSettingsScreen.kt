/*
 * Binds the profile fields straight to SettingsViewModel properties, so every keystroke lands in
 * the view model and nothing is kept locally until saveProfile runs. A photo chosen in the system
 * photo picker goes to updateProfileAvatar. The save action waits until neither a save nor avatar
 * processing is running. Errors arrive as string resource ids and are shown under the form.
 */
package biz.selvitia.app.features.settings.sections

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.features.settings.SettingsViewModel

/**
 * Edits the own profile (route `edit-profile`): nickname, bio and photo, saved to the vCard
 * through [SettingsViewModel.saveProfile].
 */
@Composable
fun ProfileSettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) {
    // Cancelling the picker yields a null Uri, which is ignored and leaves the current avatar
    // unchanged.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) viewModel.updateProfileAvatar(uri)
    }
    // Save stays disabled while a save or an avatar is in progress, so saveProfile never starts on
    // a photo that is still being processed.
    SettingsSectionScaffold(
        R.string.profile_title,
        onBack,
        isSaving = true,
        isSaveEnabled = !viewModel.isSavingProfile && !viewModel.isProcessingAvatar,
        onSave = viewModel::saveProfile,
    ) {
        OutlinedTextField(
            viewModel.myNickname,
            { viewModel.myNickname = it },
            Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.profile_nickname_label)) },
            singleLine = true,
        )
        OutlinedTextField(
            viewModel.myBio,
            { viewModel.myBio = it },
            Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.profile_bio_label)) },
        )
        Row {
            // ImageOnly limits the picker to still images, and its result reaches the launcher
            // callback above.
            OutlinedButton(onClick = {
                pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }) { Text(stringResource(R.string.profile_open_photo)) }
            if (viewModel.myAvatarBytes != null) {
                OutlinedButton(onClick = viewModel::removeProfileAvatar) { Text(stringResource(R.string.remove)) }
            }
        }
        viewModel.avatarProcessError?.let { Text(stringResource(it)) }
        viewModel.profileSaveError?.let { Text(stringResource(it)) }
    }
}
