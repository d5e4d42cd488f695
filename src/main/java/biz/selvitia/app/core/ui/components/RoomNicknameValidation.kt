/*
 * Maps a room nickname validation result to the string resource that describes it, where null
 * means the nickname is valid.
 */
package biz.selvitia.app.core.ui.components

import androidx.annotation.StringRes

import biz.selvitia.app.R
import biz.selvitia.app.util.RoomNicknameIssue

@StringRes
fun roomNicknameIssueMessage(issue: RoomNicknameIssue?):Int =
    when (issue) {
        // The when has no else branch, so a new issue value will not compile until it is mapped
        // here.
        null -> R.string.room_nickname_valid
        RoomNicknameIssue.EMPTY -> R.string.room_nickname_empty
        RoomNicknameIssue.TOO_LONG -> R.string.room_nickname_too_long
        RoomNicknameIssue.CONTROL -> R.string.room_nickname_control
        RoomNicknameIssue.UNSUPPORTED_SYMBOL -> R.string.room_nickname_unsupported
        RoomNicknameIssue.INVALID_RESOURCE -> R.string.room_nickname_invalid_resource
    }
