/*
 * A function that returns null for any item, whatever its type or value.
 */
package biz.selvitia.app.features.chat.reactions

import kotlin.jvm.internal.Lambda

    object ReactionItemNullKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?>
    {
        override fun invoke(item: Any?): Nothing? {
            return null
        }
    }
