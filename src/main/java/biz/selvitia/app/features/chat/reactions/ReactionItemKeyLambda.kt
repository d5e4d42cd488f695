/*
 * Maps a lazy-list index to an item key by applying the given key function to the participant at
 * that index.
 */
package biz.selvitia.app.features.chat.reactions

import kotlin.jvm.internal.Lambda

class ReactionItemKeyLambda(
        private val key: (ReactionParticipant) -> Any?,
        private val items: List<ReactionParticipant>,
    ) : Lambda<Any?>(1), Function1<Int, Any?>
    {
        override fun invoke(index: Int): Any? {
            return key(items.get(index))
        }
    }
