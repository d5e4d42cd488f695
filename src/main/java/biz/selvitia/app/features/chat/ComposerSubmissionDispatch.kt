package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ComposerSubmissionGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Composer fields are read and cleared on Main, without a dispatch when already there.
 */
internal suspend fun ChatViewModel.dispatchComposerSubmission(submission: ComposerSubmissionGate.Ticket) {
        // Main.immediate runs the block directly when already on the Main thread.
        withContext(Dispatchers.Main.immediate) {
            acceptComposerSubmission(submission)
        }
    }
