package biz.selvitia.app.features.roomsupport

// Yields no value for any item.
internal object NullItemKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument, so every item, including null, maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}
