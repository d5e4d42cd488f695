package biz.selvitia.app.features.roomsupport

/**
 * Ignores its argument and always reports null as content type.
 */
class NullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
