/*
 * Parses an XMPP data form into Smack's DataForm while tolerating malformed input. parse walks the
 * form's children, reading the title and instructions and handing each field to parseLenientField.
 * That function gathers values, description, the required flag and options, and then buildField
 * picks a field type and builds the field. A field with a missing or unknown type gets an inferred
 * one, and a field that fails to build is dropped instead of failing the whole form. Every loop
 * stops at its element's closing tag at the depth where it started, or at end of document, and
 * skipCurrentElement consumes any child that is not recognised.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.xml.XmlPullParser
import org.jivesoftware.smackx.xdata.BooleanFormField
import org.jivesoftware.smackx.xdata.FormField
import org.jivesoftware.smackx.xdata.ListMultiFormField
import org.jivesoftware.smackx.xdata.ListSingleFormField
import org.jivesoftware.smackx.xdata.TextMultiFormField
import org.jivesoftware.smackx.xdata.TextSingleFormField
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
        val builder = DataForm.builder(parser.safeDataFormType())
        while (true) {
            when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT -> {
                    when (parser.name) {
                        "title" -> builder.setTitle(parser.readElementText())
                        "instructions" -> builder.addInstruction(parser.readElementText())
                        "field" -> parser.parseLenientField()?.let { builder.addField(it) }
                        else -> parser.skipCurrentElement()
                    }
                }
                XmlPullParser.Event.END_ELEMENT -> {
                    // initialDepth is the depth of the form element itself, so only its own
                    // closing tag ends parsing; the children's end tags are consumed by the
                    // helpers before control returns here.
                    if (parser.depth == initialDepth) return builder.build()
                }
                // Truncated input yields whatever was read so far instead of an error.
                XmlPullParser.Event.END_DOCUMENT -> return builder.build()
                else -> Unit
            }
        }
    }

}

private fun buildField(
    fieldName: String?,
    label: String?,
    description: String?,
    required: Boolean,
    rawType: String?,
    values: List<String>,
    options: List<ParsedOption>,
): FormField? {
    // A field without var gets a name derived from its label's hash, so fields that share a label
    // also share this name; the fixed builder below does not use it.
    val name = fieldName ?: "__fixed_${(label ?: "").hashCode().toUInt()}"

    // The raw var is passed, not the derived name, so an untyped field with no var is inferred as
    // fixed.
    val type = safeFieldType(rawType, fieldName, options)

    val builder = when (type) {
        FormField.Type.fixed -> FormField.fixedBuilder().apply {
            label?.takeIf { it.isNotBlank() }?.let { setLabel(it) }
            // With no value, the label doubles as the fixed text.
            setValue(values.firstOrNull() ?: label ?: "")
        }

        FormField.Type.hidden -> FormField.hiddenBuilder(name).apply {
            setValue(values.firstOrNull() ?: "")
        }

        FormField.Type.bool -> FormField.booleanBuilder(name).apply {
            // Only "1" or a value starting with "true" counts as true; "0", "false" or no value
            // give false.
            setValue(values.firstOrNull() == "1" || values.firstOrNull()?.startsWith("true") == true)
        }

        FormField.Type.text_private -> FormField.textPrivateBuilder(name).apply {
            values.firstOrNull()?.let { setValue(it) }
        }

        FormField.Type.list_single -> FormField.listSingleBuilder(name).apply {
            for (opt in options) {
                // An option without a label displays its value.
                addOption(FormField.Option(opt.label ?: opt.value, opt.value))
            }
            values.firstOrNull()?.let { setValue(it) }
        }

        FormField.Type.list_multi -> FormField.listMultiBuilder(name).apply {
            for (opt in options) {
                addOption(FormField.Option(opt.label ?: opt.value, opt.value))
            }
            for (v in values) addValue(v)
        }

        // JID fields are kept as plain text fields.
        FormField.Type.text_multi, FormField.Type.jid_multi -> FormField.textMultiBuilder(name).apply {
            for (v in values) addValue(v)
        }

        FormField.Type.jid_single, FormField.Type.text_single -> FormField.textSingleBuilder(name).apply {
            values.firstOrNull()?.let { setValue(it) }
        }
    }

    label?.takeIf { it.isNotBlank() }?.let { builder.setLabel(it) }
    description?.takeIf { it.isNotBlank() }?.let { builder.setDescription(it) }
    builder.setRequired(required)

    // A build failure drops only this field, because a null result makes parse skip it.
    return runCatching { builder.build() }.getOrNull()
}

internal fun XmlPullParser.parseLenientField(): FormField? {
    val varAttr = getAttributeValue("", "var")
    val labelAttr = getAttributeValue("", "label")
    val typeAttr = getAttributeValue("", "type")
    val values = mutableListOf<String>()
    val options = mutableListOf<ParsedOption>()
    var description: String? = null
    var required = false

    // This is the depth of the field's start tag. Its matching end tag reports the same depth,
    // which ends the loop, while end tags of deeper elements are ignored.
    val fieldDepth = depth

    while (true) {
        when (next()) {
            XmlPullParser.Event.START_ELEMENT -> {
                when (name) {
                    "value" -> values += readElementText()
                    "desc" -> description = readElementText()
                    "required" -> {
                        required = true
                        // required is an empty marker, and skipping it moves the parser past its
                        // end tag.
                        skipCurrentElement()
                    }
                    "option" -> parseOption()?.let { options += it }
                    else -> skipCurrentElement()
                }
            }

            XmlPullParser.Event.END_ELEMENT -> {
                if (depth == fieldDepth) break
            }

            XmlPullParser.Event.END_DOCUMENT -> break

            else -> Unit
        }
    }

    return buildField(varAttr, labelAttr, description, required, typeAttr, values, options)
}

private fun XmlPullParser.parseOption(): ParsedOption? {
    val labelAttr = getAttributeValue("", "label")
    var value: String? = null
    val optionDepth = depth

    while (true) {
        when (next()) {
            XmlPullParser.Event.START_ELEMENT -> {
                if (name == "value") value = readElementText() else skipCurrentElement()
            }

            XmlPullParser.Event.END_ELEMENT -> {
                if (depth == optionDepth) break
            }

            XmlPullParser.Event.END_DOCUMENT -> break

            else -> Unit
        }
    }

    // Options without a value element are discarded.
    return value?.let { ParsedOption(labelAttr, it) }
}

internal fun XmlPullParser.readElementText(): String {
    val elementDepth = depth
    val result = StringBuilder()
    loop@ while (true) {
        when (next()) {
            // Nested elements do not stop the read, so their text is concatenated:
            // <value>a<b>c</b></value> gives "ac".
            XmlPullParser.Event.END_ELEMENT -> if (depth == elementDepth) break@loop
            XmlPullParser.Event.TEXT_CHARACTERS -> result.append(text)
            XmlPullParser.Event.END_DOCUMENT -> break@loop
            else -> Unit
        }
    }
    return result.toString()
}

internal fun XmlPullParser.safeDataFormType(): DataForm.Type {
    val attr = getAttributeValue("", "type")?.replace('-', '_')
    // A missing or unrecognised type, including a lookup that throws, defaults to form.
    return runCatching { attr?.let { DataForm.Type.fromString(it) } }.getOrNull()
        ?: DataForm.Type.form
}

private fun safeFieldType(
    rawType: String?,
    fieldName: String?,
    options: List<ParsedOption>,
): FormField.Type {
    // XML writes types with hyphens, such as text-single, while the enum constants use
    // underscores, such as text_single. A missing or unknown type falls through to the inference
    // below.
    val normalized = rawType?.replace('-', '_')
    return runCatching { normalized?.let { FormField.Type.fromString(it) } }.getOrNull()
        ?: when {
            fieldName == null -> FormField.Type.fixed
            options.isNotEmpty() -> FormField.Type.list_single
            else -> FormField.Type.text_single
        }
}

/**
 * Call this with the parser on a start tag. It consumes everything through the matching end tag,
 * or up to end of document. For an empty element such as <required/>, the first next() already
 * returns that end tag.
 */
internal fun XmlPullParser.skipCurrentElement() {
    val target = depth
    var event = this.next()
    while (event != XmlPullParser.Event.END_DOCUMENT) {
        if (event == XmlPullParser.Event.END_ELEMENT && depth == target) return
        event = this.next()
    }
}
