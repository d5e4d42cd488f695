package biz.selvitia.app.features.roster.components

// Default content type of a list item: none.
object OpenChatListItemNoKey : Function1<Any?, Void?> {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(it: Any?): Void? {
        return null
    }
}
