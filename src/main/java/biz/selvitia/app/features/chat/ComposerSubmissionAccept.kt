/*
 * Resolves a composer submission ticket: the gate weighs it against the current account, text,
 * revision and reply, its decision picks which fields to clear, then the ticket is finished.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ComposerSubmissionGate

internal suspend fun ChatViewModel.acceptComposerSubmission(submission: ComposerSubmissionGate.Ticket) {
        val decision = composerSubmissions.accepted(
            submission = submission,
            currentAccountJid = xmppManager.currentAccountJid(),
            text = messageText,
            currentComposerRevision = composerRevision,
            replyingTo = replyingTo,
        )
        if (decision.text) messageText = ""
        if (decision.reply) replyingTo = null
        composerSubmissions.finish(submission)
    }
