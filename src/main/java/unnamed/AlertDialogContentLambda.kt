/*
 * Renders an alert dialog's body as a composable function object: a padded column that shows the
 * icon, title and supporting text only when each slot is non-null, then the buttons aligned to the
 * end edge. Each slot is wrapped so that its own color becomes the default for whatever it emits.
 * The title, text and buttons also get their own typography style as the default.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class AlertDialogContentLambda(
    private val icon: (@Composable () -> Unit)?,
    private val title: (@Composable () -> Unit)?,
    private val text: (@Composable () -> Unit)?,
    private val iconColor: Color,
    private val titleColor: Color,
    private val textColor: Color,
    private val buttonColor: Color,
    private val buttons: @Composable () -> Unit

    ):@Composable ()->Unit{

    @Composable
    override fun invoke(){
Column(Modifier.padding(DialogPadding)) {

    // The icon gets only a content color and no text style, unlike the other three slots.
    icon?.let{
        CompositionLocalProvider(LocalContentColor provides iconColor){
            icon()
        }
    }
    title?.let{
        ProvideContentColorTextStyle( contentColor = titleColor,textStyle = typographyStyle(DialogTypography.Title), content = { title() })
    }

    text?.let{
        ProvideContentColorTextStyle(contentColor = textColor, textStyle = typographyStyle(DialogTypography.SupportingText), content = { text() })
    }

    // The buttons sit at the end edge of the dialog.
    Box(Modifier.align(Alignment.End)){
        ProvideContentColorTextStyle(
            contentColor = buttonColor,
            textStyle = typographyStyle(TypographyToken.LabelLarge),
            content = buttons
        )
    }
}
    }
}
