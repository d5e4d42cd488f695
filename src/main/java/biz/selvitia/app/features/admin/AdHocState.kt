/*
 * Tracks each step of an admin ad-hoc command as one sealed value: idle, discovering, executing,
 * awaiting form input, completed or failed.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.R

import org.jivesoftware.smackx.commands.RemoteCommand
import org.jivesoftware.smackx.xdata.packet.DataForm

/**
 * Ad-hoc command UI state.
 */
sealed class AdHocState {
    object Idle : AdHocState()
    object Discovering : AdHocState()
    object Executing : AdHocState()
    data class NeedInput(val command: RemoteCommand, val form: DataForm) : AdHocState()
    /**
     * Notes may be null, and the fallback string resource defaults to command_success.
     */
    data class Completed(val notes: String?, val fallbackMessageRes: Int = R.string.command_success) : AdHocState()
    data class Error(val messageRes: Int, val detail: String? = null) : AdHocState()
}
