/*
 * Passes each new list of post draft blocks, with the shared temporary-file set and the block-list
 * state it holds, to change.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.runtime.MutableState

import biz.selvitia.app.features.messageactions.post.PostDraftBlock

import java.io.File

internal class BlockListChangeListener(
    private val temporary: MutableSet<File>,
    private val items: MutableState<List<PostDraftBlock>>
) : (@JvmSuppressWildcards List<PostDraftBlock>) -> Unit {
    override fun invoke(value: @JvmSuppressWildcards List<PostDraftBlock>) {
        change(temporary, items, value)
    }
}
