package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.xml.XmlPullParser
import org.jivesoftware.smackx.xdata.packet.DataForm

/**
 * Lenient DataForm parser: reads the title, instructions and fields of a form,
 * dropping fields that cannot be parsed and skipping unknown child elements.
 */
class LenientDataFormProvider : ExtensionElementProvider<DataForm>() {

    override fun parse(
        parser: XmlPullParser,
        initialDepth: Int,
        xmlEnvironment: XmlEnvironment?,
    ): DataForm {
        val builder = DataForm.builder(safeDataFormType(parser))
        while (true) {
            when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT -> {
                    when (parser.name) {
                        "title" -> builder.setTitle(readElementText(parser))
                        "instructions" -> builder.addInstruction(readElementText(parser))
                        "field" -> parseLenientField(parser)?.let { builder.addField(it) }
                        else -> skipCurrentElement(parser)
                    }
                }
                XmlPullParser.Event.END_ELEMENT -> {
                    // Only the end tag at initialDepth closes the form. Deeper end tags fall
                    // through, so parsing continues.
                    if (parser.depth == initialDepth) return builder.build()
                }
                // Input that ends before the closing tag still yields a form built from whatever
                // was read so far, rather than throwing.
                XmlPullParser.Event.END_DOCUMENT -> return builder.build()
                else -> Unit
            }
        }
    }

}
