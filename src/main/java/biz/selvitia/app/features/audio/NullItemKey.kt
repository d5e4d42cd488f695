package biz.selvitia.app.features.audio

/** Default per-item function that always yields `null`. */
@Suppress("UnusedParameter")
object NullItemKey : (Any) -> Any? {
    /**
     * Ignores the item, so every item gets the same null result.
     */
    override fun invoke(item: Any): Any? = null
}
