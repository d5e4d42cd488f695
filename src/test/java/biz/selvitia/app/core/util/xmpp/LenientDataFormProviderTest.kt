/*
 * Parses one data form with LenientDataFormProvider and checks its type, title and fields. A
 * hyphenated type is read, a field with options but no type becomes list_single, and a field
 * without var becomes fixed. The field nested inside the unknown element is not counted, which
 * leaves three fields.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.util.PacketParserUtils
import org.jivesoftware.smackx.xdata.FormField
import org.jivesoftware.smackx.xdata.packet.DataForm
import org.junit.Assert.assertEquals
import org.junit.Test

class LenientDataFormProviderTest {
    @Test
    fun hyphenatedTypesAreReadAndUntypedFieldsFallBack() {
        val xml = "<x xmlns='jabber:x:data' type='result'><title>Room</title>" +
            "<field var='color' type='list-single'><option label='Red'><value>r</value></option><value>r</value></field>" +
            "<field var='size'><option><value>s</value></option></field>" +
            "<field label='Note'><value>hi</value></field><unknown><field var='x'/></unknown></x>"
        val form = LenientDataFormProvider().parse(PacketParserUtils.getParserFor(xml))

        assertEquals(DataForm.Type.result, form.type)
        assertEquals("Room", form.title)
        assertEquals(
            listOf(FormField.Type.list_single, FormField.Type.list_single, FormField.Type.fixed),
            form.fields.map { it.type },
        )
        // The fixed field keeps its value.
        assertEquals(listOf("hi"), form.fields[2].valuesAsString)
    }
}
