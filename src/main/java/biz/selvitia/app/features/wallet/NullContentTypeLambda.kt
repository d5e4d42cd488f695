/*
 * Returns null for every item, so all items share one content type.
 */
package biz.selvitia.app.features.wallet

import kotlin.jvm.internal.Lambda

object NullContentTypeLambda : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override operator fun invoke(it: Any?): Nothing? = null

}
