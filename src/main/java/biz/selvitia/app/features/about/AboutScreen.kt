package biz.selvitia.app.features.about

import android.content.ActivityNotFoundException
import android.content.Intent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri

import biz.selvitia.app.R

import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PrivacyTip

/**
 * One full-width row for the About list: the icon and label sit side by side, and a tap anywhere
 * on the rounded surface runs onClick.
 */
@Composable
fun AboutActionItem(
    icon: ImageVector,
    text: String,
    onClick: () -> Unit,
) {
    // Passing onClick to Surface makes the whole surface clickable with the theme's ripple, so the
    // inner Row needs no clickable modifier; the 0.5 alpha lightens surfaceVariant so the rows
    // stand out less than solid cards.
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        onClick = onClick,
        content = {
            Row(
                modifier = Modifier
                    .padding(horizontal = 14.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The icon has a null contentDescription because the Text beside it already names
                // the action, so screen readers do not read the row twice.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier,
                    tint = MaterialTheme.colorScheme.primary
                )
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    )
}

/**
 * Stateless apart from the scroll state; every external effect goes through either onBackClick or
 * Context.startActivity.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(
    onBackClick: () -> Unit,
) {
    // The Context is read once per composition and used both to start activities and as the
    // remember key for each click lambda.
    val context = LocalContext.current

    // The padding is applied before verticalScroll, so the content scrolls inside the area left
    // free by the top bar instead of sliding under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(R.string.about))
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back_desc)
                        )
                    }
                }
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(12.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Color.Unspecified turns off tinting, so the launcher foreground keeps its own
                // colours instead of being filled with the current content colour.
                Icon(
                    painter = painterResource(R.drawable.ic_launcher_foreground),
                    contentDescription = null,
                    modifier = Modifier
                        .size(88.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = stringResource(R.string.app_name),
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold
                )
                // The version text comes from a format string resource with a literal as its
                // argument, so translations control the wording around the number.
                Text(
                    text = stringResource(R.string.app_version, "1.18.60"),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = stringResource(R.string.app_description),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                HorizontalDivider(
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                )
                // remember(context) keeps the same lambda instance across recompositions while the
                // Context is unchanged, so AboutActionItem receives a stable onClick.
                AboutActionItem(
                    icon = Icons.Filled.Language,
                    text = stringResource(R.string.website),
                    onClick = remember(context) {
                        {
                            // ACTION_VIEW with an https Uri lets the system choose a browser or an
                            // app that handles links for that host.
                            val intent = Intent(Intent.ACTION_VIEW, "https://www.chatapp.example".toUri())
                            context.startActivity(intent)
                        }
                    }
                )
                AboutActionItem(
                    icon = Icons.Filled.Email,
                    text = stringResource(R.string.support_email),
                    onClick = remember(context) {
                        {
                            // ACTION_SENDTO with a mailto: Uri resolves only to apps that send
                            // messages, so file managers and other share targets are not offered.
                            val intent = Intent(Intent.ACTION_SENDTO).apply {
                                data = "mailto:support@chatapp.example".toUri()
                            }
                            // startActivity throws ActivityNotFoundException when no activity
                            // matches the Intent, and the catch below keeps that from crashing the
                            // screen.
                            try {
                                context.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                // No installed app handles mailto:, so the tap does nothing.
                            }
                        }
                    }
                )
                AboutActionItem(
                    icon = Icons.Filled.PrivacyTip,
                    text = stringResource(R.string.privacy_policy),
                    onClick = remember(context) {
                        {
                            val intent = Intent(Intent.ACTION_VIEW, "https://www.chatapp.example/privacy".toUri())
                            context.startActivity(intent)
                        }
                    }
                )
                AboutActionItem(
                    icon = Icons.Filled.Description,
                    text = stringResource(R.string.terms_of_service),
                    onClick = remember(context) {
                        {
                            val intent = Intent(Intent.ACTION_VIEW, "https://www.chatapp.example/terms".toUri())
                            context.startActivity(intent)
                        }
                    }
                )
                Text(
                    text = stringResource(R.string.copyright),
                    modifier = Modifier
                        .padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    )
}

/**
 * The ar locale makes the preview lay out right to left, which shows the AutoMirrored back arrow
 * pointing the other way.
 */
@Preview(showBackground = true, locale = "ar")
@Composable
fun AboutScreenPreview() {
    // remember keeps one no-op lambda for the preview, so AboutScreen gets the same onBackClick on
    // every recomposition.
    val onBackClick = remember { {} }

    AboutScreen(
        onBackClick = onBackClick,
    )
}
