package biz.selvitia.app.data.xmpp.handlers

/** The media references a forwarded message carries, each asking the media's owner for consent. */
object MediaReferenceExtension {
    const val NAMESPACE = "selvitia:media-reference:1"
    const val ELEMENT = "media-reference"

    /** One reference to [url] with a consent request; attributes use single quotes. */
    fun consentRequestXml(url: String): String =
        "<$ELEMENT xmlns='$NAMESPACE' url='${url.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;")}' consent='request'/>"
}
