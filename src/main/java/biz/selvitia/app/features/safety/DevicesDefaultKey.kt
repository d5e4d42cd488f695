package biz.selvitia.app.features.safety

// Default content type of the device list: no item has one.
private class DevicesDefaultKey : (Any?) -> Nothing? {
    /**
     * Null for every item puts all rows in one content-type group.
     */
    override fun invoke(item: Any?): Nothing? = null
}
