/*
 * Sends every reactions error to a ChatErrorToaster, suspending while collection runs.
 */
package biz.selvitia.app.features.chat

import android.content.Context

internal suspend fun observeChatErrors(
    viewModel: ChatViewModel,
    context: Context,
) {
    viewModel.reactions.error.collect(ChatErrorToaster(context))
}
