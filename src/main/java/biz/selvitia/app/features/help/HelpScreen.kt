/*
 * Renders the help section as one screen with two modes, chosen by whether topicId matches a known
 * topic. HelpScreen resolves the topic once and passes it both to the top bar, which shows the
 * topic title or the general help title, and to the lazy list, which shows either topic cards or
 * that topic's question cards. Choosing a topic only calls onTopic with its id, so the caller must
 * call HelpScreen again with that id for the view to switch. Each question card keeps its own
 * expanded flag, so answers open and close independently.
 */
package biz.selvitia.app.features.help

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore

@Composable
fun HelpScreen(
    topicId: String? = null,
    onBack: () -> Unit,
    onTopic: (String) -> Unit = {},
) {
    // find returns null both when topicId is null and when no topic has that id, so an unknown id
    // such as "missing" falls back to the full topic list rather than failing.
    val topic = helpTopics.find { it.id == topicId }

    Scaffold(
        topBar = { TopBarContent(topic, onBack) },
    ) { padding ->
        ItemsWithCard(
            topic = topic,
            onTopicClick = onTopic,
            padding = padding,
        )
    }
}

@Composable
private fun ItemsWithCard(
    topic: HelpTopic?,
    onTopicClick: (String) -> Unit,
    padding: PaddingValues,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The lambda's LazyListScope receiver is passed in as an argument because
        // populateTopicList is a plain function, not a scope extension.
        populateTopicList(
            topic = topic,
            onTopicClick = onTopicClick,
            scope = this,
        )
    }
}

// Without a selected topic the list shows all topics, otherwise the questions of that topic.
private fun populateTopicList(
    topic: HelpTopic?,
    onTopicClick: (String) -> Unit,
    scope: LazyListScope,
) {
    if (topic == null) {
        // The heading is a separate first item with no key, so it sits above the topic cards and
        // scrolls with them.
        scope.item {
            Text(text = stringResource(R.string.help_title))
        }
        // Keys must be unique within the list, so two topics sharing an id would make the lazy
        // list throw at runtime.
        scope.items(
            items = helpTopics,
            key = { it.id },
            contentType = { null }
        ) { section ->
            TopicButtonLayout(
                section = section,
                onClick = { onTopicClick(section.id) },
            )
        }
    } else {
        // The question resource id doubles as the key, so each question may appear only once per
        // topic.
        scope.items(
            items = topic.entries,
            key = { it.question },
            contentType = { null }
        ) { entry ->
            HelpQuestionCard(entry = entry)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBarContent(topic: HelpTopic?, onBack: () -> Unit) {
    TopAppBar(
        title = { TopicTitle(topic = topic) },
        navigationIcon = { BackButton(onBack) },
    )
}

@Composable
private fun TopicTitle(topic: HelpTopic?) {
    // With no topic the bar falls back to the same help_title string that heads the topic list.
    Text(text = stringResource(topic?.title ?: R.string.help_title))
}

@Composable
private fun BackButton(onBack: () -> Unit) {
    IconButton(
        onClick = onBack,
        content = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.action_back),
            )
        },
    )
}

@Composable
private fun TopicButtonLayout(
    section: HelpTopic,
    onClick: () -> Unit,
) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        content = {
            ListItem(
                headlineContent = { Text(stringResource(section.title)) },
                supportingContent = {
                    Text(
                        stringResource(R.string.help_question_count, section.entries.size),
                    )
                },
                trailingContent = {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                    )
                },
            )
        },
    )
}

// Expandable question card: tapping the question toggles its answer.

@Composable
private fun HelpQuestionCard(entry: HelpEntry) {
    // Keying on entry.question resets the flag if the card is reused for a different question,
    // while rememberSaveable keeps it across configuration changes. Every card starts collapsed.
    val expanded = rememberSaveable(entry.question) { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        content = { QuestionCardContent(entry = entry, expanded = expanded) },
    )
}

@Composable
private fun QuestionCardContent(
    entry: HelpEntry,
    expanded: MutableState<Boolean>,
) {
    // Only this question row is clickable, so tapping the answer text below it does not toggle the
    // card.
    ListItem(
        headlineContent = { QuestionText(entry = entry) },
        modifier = Modifier.fillMaxWidth()
            .clickable { expanded.value = expanded.value.not() },
        trailingContent = { ExpandIcon(expanded = expanded) },
    )
    // The answer is composed only while expanded, so collapsing removes it from the layout rather
    // than hiding it.
    if (expanded.value) {
        Text(
            text = stringResource(entry.answer),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun QuestionText(entry: HelpEntry) {
    Text(
        text = stringResource(entry.question),
    )
}

@Composable
private fun ExpandIcon(expanded: MutableState<Boolean>) {
    // The icon reads the same state that the row toggles, so it always matches whether the answer
    // is shown.
    Icon(
        imageVector = if (expanded.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
        contentDescription = null,
    )
}
