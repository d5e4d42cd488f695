/*
 * Maps a lazy-list index to a content type by applying the given contentType function to the
 * participant stored at that index.
 */
package biz.selvitia.app.features.chat.reactions

import kotlin.jvm.internal.Lambda

class ReactionItemContentTypeLambda(
            private val contentType: (ReactionParticipant) -> Any?,
            private val items: List<ReactionParticipant>,
        ) : Lambda<Any?>(1), Function1<Int, Any?>
        {
            override fun invoke(index: Int): Any? {
                return contentType(items.get(index))
            }
        }
