package biz.selvitia.app.features.roster

// Contact items get no explicit key.
object ContactSectionNoKey : (Any?) -> Nothing? {

    /**
     * Always null, whatever the item, so no contact gets a distinct key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
