package biz.selvitia.app.features.wallet

/**
 * Returns null for every input, whatever the item is.
 */
object SuggestedRoomItemsLambda5 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
