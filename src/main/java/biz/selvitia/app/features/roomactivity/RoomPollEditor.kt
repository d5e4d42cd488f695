/*
 * Shows a Compose dialog for creating a poll with a question and up to three options, each kept as
 * remembered state. Every edit recomposes the dialog, which recomputes the normalised option list
 * and whether Create is enabled. Create passes the trimmed texts to onSubmit, while Cancel and
 * outside dismissal both call onDismiss. The dialog never dismisses itself after submitting.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.AlertDialog

@Composable
fun RoomPollEditor(
    onDismiss: () -> Unit,
    onSubmit: (question: String, option1: String, option2: String, option3: String) -> Unit,
) {
    // The state survives recomposition, so typed text stays while the dialog remains in
    // composition.
    val title = remember { mutableStateOf("") }
    val option1 = remember { mutableStateOf("") }
    val option2 = remember { mutableStateOf("") }
    val option3 = remember { mutableStateOf("") }
    // Options are trimmed and lowercased so case and surrounding spaces don't hide duplicates, and
    // blank ones are dropped so an empty third option is ignored. For example, "Yes", "yes " and
    // "" give ["yes", "yes"], whose distinct size is 1, which disables Create.
    val options = listOf(option1.value, option2.value, option3.value)
        .map { it.trim().lowercase() }
        .filter { it.isNotBlank() }
    // Create requires a non-blank question and first two options, with no duplicate options. A
    // blank third option is still sent to onSubmit, as an empty string after trimming.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val enabled = title.value.isNotBlank() &&
                option1.value.isNotBlank() &&
                option2.value.isNotBlank() &&
                options.size == options.distinct().size
            Button(
                onClick = {
                    onSubmit(
                        title.value.trim(),
                        option1.value.trim(),
                        option2.value.trim(),
                        option3.value.trim(),
                    )
                },
                enabled = enabled,
            ) {
                Text("Create")
            }
        },
        dismissButton = {
            Button(
                onClick = onDismiss,
            ) {
                Text("Cancel")
            }
        },
        title = {
            Text("New poll")
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Input is limited by its UTF-8 byte length
                OutlinedTextField(
                    value = title.value,
                    onValueChange = { newText ->
                        if (newText.toByteArray().size <= 320) {
                            // An edit over the limit is rejected whole, not truncated, so a long
                            // paste leaves the previous text in place.
                            title.value = newText
                        }
                    },
                    label = { Text("Question") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = option1.value,
                    onValueChange = { newText ->
                        if (newText.toByteArray().size <= 160) {
                            // Options allow 160 bytes, half the question's limit. The check runs
                            // on untrimmed text, so leading and trailing spaces count towards it.
                            option1.value = newText
                        }
                    },
                    label = { Text("Option 1") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = option2.value,
                    onValueChange = { newText ->
                        if (newText.toByteArray().size <= 160) {
                            option2.value = newText
                        }
                    },
                    label = { Text("Option 2") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = option3.value,
                    onValueChange = { newText ->
                        if (newText.toByteArray().size <= 160) {
                            // The third option has the same limit but may stay blank.
                            option3.value = newText
                        }
                    },
                    label = { Text("Option 3") },
                    singleLine = true,
                )
            }
        },
    )
}
