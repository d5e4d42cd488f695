/*
 * Copies answers into a Smack fillable data form, choosing by each field's type in the base form
 * how values are trimmed, checked, dropped or marked for clearing. writeXmppFormAnswers sets
 * answers on the FillableForm, counts each answer as written or skipped, and returns the names of
 * multi-valued fields that should be emptied. Those names go to
 * roomConfigSubmissionWithClearedFields with the same two forms, which swaps each such field for
 * an empty one in the form to submit. In strict mode, unknown fields and bad values throw instead
 * of being skipped.
 */
package biz.selvitia.app.util

import android.util.Log
import java.util.Locale
import org.jivesoftware.smackx.xdata.FormField
import org.jivesoftware.smackx.xdata.ListMultiFormField
import org.jivesoftware.smackx.xdata.ListSingleFormField
import org.jivesoftware.smackx.xdata.form.FillableForm
import org.jivesoftware.smackx.xdata.packet.DataForm

/**
 * Writes the fields named in [answers] into [fillableForm], following the field types of [baseForm].
 */
fun writeXmppFormAnswers(
    baseForm: DataForm,
    fillableForm: FillableForm,
    answers: Map<String, List<String>>,
    logTag: String,
    allowClearing: Boolean = false,
    strict: Boolean = false,
): XmppFormWriteResult? {
    var written = 0
    var skipped = 0
    // A linked set keeps the order in which fields were marked and ignores repeats; it is returned
    // for use by roomConfigSubmissionWithClearedFields.
    val clearedMultiFields = linkedSetOf<String>()

    answers.forEach ch@{ (fieldName, rawValues) ->
        val field = baseForm.getField(fieldName)
        // Fixed and hidden fields are treated like unknown names; in strict mode this throw is
        // outside runCatching, so it ends the whole call at once.
        if (field == null || field.type == FormField.Type.fixed || field.type == FormField.Type.hidden) {
            if (!strict) {
                skipped++
                return@ch
            }
            throw IllegalArgumentException("Unavailable room configuration field: $fieldName")
        }

        // Each value is trimmed before any check, so " a " is compared against the options as "a".
        val values = rawValues.map { it.trim() }

        // The block yields true when an answer was set or a clear was recorded, and false when the
        // field was left alone; any exception becomes a failed result, handled below.
        val result = runCatching {
            when (field.type) {
                FormField.Type.list_single -> {
                    val value = values.firstOrNull().orEmpty()
                    val options = field.ifPossibleAs(ListSingleFormField::class.java)
                        ?.options
                        ?.map { it.valueString }
                        .orEmpty()
                    // A blank optional choice leaves the field unset, while a blank required
                    // choice goes on and fails the option check when options exist.
                    if (value.isBlank() && !field.isRequired) return@runCatching false
                    // An empty options list accepts any value.
                    if (options.isNotEmpty() && value !in options) {
                        throw IllegalArgumentException("Invalid option for $fieldName")
                    }
                    fillableForm.setAnswer(fieldName, value)
                    true
                }
                FormField.Type.list_multi -> {
                    val options = field.ifPossibleAs(ListMultiFormField::class.java)
                        ?.options
                        ?.map { it.valueString }
                        .orEmpty()
                    // Only strict mode rejects unknown options; otherwise the filter below drops
                    // them, so ["a", "x"] with options ["a", "b"] sets just ["a"].
                    if (strict && options.isNotEmpty() && values.isNotEmpty()) {
                        values.forEach { value ->
                            if (value.isNotBlank() && value !in options) {
                                throw IllegalArgumentException("Invalid option for $fieldName")
                            }
                        }
                    }
                    val allowedValues = values
                        .asSequence()
                        .filter { it.isNotBlank() }
                        .filter { options.isEmpty() || it in options }
                        .toList()
                    // Nothing is set on the form for a cleared field; it is emptied later at
                    // submission. Optional fields are cleared only when allowClearing is true,
                    // while required fields with no usable value are always marked.
                    if (allowedValues.isEmpty() && !field.isRequired) {
                        if (allowClearing) {
                            clearedMultiFields += fieldName
                            true
                        } else {
                            false
                        }
                    } else if (allowedValues.isEmpty()) {
                        clearedMultiFields += fieldName
                        true
                    } else {
                        fillableForm.setAnswer(fieldName, allowedValues)
                        true
                    }
                }
                FormField.Type.text_multi,
                FormField.Type.jid_multi,
                -> {
                    val allowedValues = values
                        .asSequence()
                        .filter { it.isNotBlank() }
                        .toList()
                    // Same clearing rule as list_multi, with blanks removed but no option
                    // filtering.
                    if (allowedValues.isEmpty() && !field.isRequired) {
                        if (allowClearing) {
                            clearedMultiFields += fieldName
                            true
                        } else {
                            false
                        }
                    } else if (allowedValues.isEmpty()) {
                        clearedMultiFields += fieldName
                        true
                    } else {
                        fillableForm.setAnswer(fieldName, allowedValues)
                        true
                    }
                }
                FormField.Type.bool -> {
                    // Strict mode accepts only these eight spellings, in any case; without strict,
                    // a missing or unknown value is written as false.
                    if (strict) {
                        val rawValue = values.firstOrNull()?.lowercase(Locale.ROOT)
                        if (rawValue == null || rawValue !in setOf("1", "0", "true", "false", "yes", "no", "on", "off")) {
                            throw IllegalArgumentException("Invalid boolean for $fieldName")
                        }
                    }
                    // For example "On" gives true and "maybe" gives false.
                    fillableForm.setAnswer(fieldName, values.firstOrNull().toBooleanFormValue())
                    true
                }
                FormField.Type.jid_single,
                FormField.Type.text_single,
                FormField.Type.text_private,
                null,
                -> {
                    val value = values.firstOrNull().orEmpty()
                    when {
                        value.isNotBlank() || field.isRequired -> {
                            fillableForm.setAnswer(fieldName, value)
                            true
                        }
                        // With allowClearing, a blank optional value is still written, as an empty
                        // string; fields with no declared type also land in this branch.
                        allowClearing -> {
                            fillableForm.setAnswer(fieldName, value)
                            true
                        }
                        else -> false
                    }
                }
                else -> {
                    // Other field types have no clearing path, so a blank optional value is
                    // skipped whatever allowClearing says.
                    val value = values.firstOrNull().orEmpty()
                    when {
                        value.isNotBlank() || field.isRequired -> {
                            fillableForm.setAnswer(fieldName, value)
                            true
                        }
                        else -> false
                    }
                }
            }
        }

        result.onSuccess { changed ->
            if (changed) written++ else skipped++
        }
        // A failure counts as skipped; in strict mode it is rethrown, leaving answers set for
        // earlier fields already on fillableForm.
        result.exceptionOrNull()?.let { throwable ->
            skipped++
            if (strict) {
                throw IllegalArgumentException("Invalid room configuration field: $fieldName", throwable)
            }
            Log.w(logTag, "Skipping invalid form answer for '$fieldName' (${field.type}): ${throwable.message}")
        }
    }

    return XmppFormWriteResult(
        written = written,
        skipped = skipped,
        clearedMultiFields = clearedMultiFields,
    )
}

/**
 * Builds the form to submit, replacing each cleared multi-valued field with an empty field of the same type.
 */
fun roomConfigSubmissionWithClearedFields(
    baseForm: DataForm,
    fillableForm: FillableForm,
    clearedMultiFields: Set<String>,
): DataForm {
    val submittedForm = fillableForm.dataFormToSubmit
    // With nothing to clear, the submission form is returned unchanged.
    if (clearedMultiFields.isEmpty()) return submittedForm

    val builder = submittedForm.asBuilder()
    clearedMultiFields.forEach { fieldName ->
        val field = baseForm.getField(fieldName)
            ?: throw IllegalArgumentException("Unknown room configuration field: $fieldName")
        // Only the three multi-valued types can be cleared; any other type, or a name missing from
        // baseForm, throws.
        val clearedField = when (field.type) {
            FormField.Type.list_multi -> FormField.listMultiBuilder(fieldName).build()
            FormField.Type.text_multi -> FormField.textMultiBuilder(fieldName).build()
            FormField.Type.jid_multi -> FormField.jidMultiBuilder(fieldName).build()
            else -> throw IllegalArgumentException("Room configuration field is not multi-valued: $fieldName")
        }
        // Removing then adding puts an empty field of the same name and type in place of whatever
        // the submission held.
        builder.removeField(fieldName).addField(clearedField)
    }
    return builder.build()
}

/**
 * Trims and lower-cases again, so a null or unrecognised value maps to false.
 */
private fun String?.toBooleanFormValue(): Boolean = when (this?.trim()?.lowercase(Locale.ROOT)) {
    "1", "true", "on", "yes" -> true
    else -> false
}
