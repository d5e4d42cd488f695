/*
 * Keeps three composable lambdas that are built once and reused across compositions: a close
 * label, an empty body and a loading label. Each one comes from composableLambdaInstance with
 * tracking set to false, then is cast to its plain function type.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text

// Shared composable lambdas for the post media picker; each key identifies its lambda to the composition.
internal object ComposableSingletonsPostMediaPickerKt {
    /**
     * The RowScope receiver fits row content slots such as a button's, and the suppression covers
     * the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    val closeButtonContent: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1133940552,
        false,
        @Composable fun RowScope.() {
            Text(stringResource(R.string.close_cd))
        },
    ) as @Composable RowScope.() -> Unit

    /**
     * Emits nothing, for slots that need a lambda but no content.
     */
    @Suppress("UNCHECKED_CAST")
    val emptyContent: @Composable () -> Unit = composableLambdaInstance(
        -2006158170,
        false,
        @Composable fun() {
        },
    ) as @Composable () -> Unit

    @Suppress("UNCHECKED_CAST")
    val loadingLabelContent: @Composable () -> Unit = composableLambdaInstance(
        760636481,
        false,
        @Composable fun() {
            // The string resource is resolved during composition.
            Text(stringResource(R.string.loading_label))
        },
    ) as @Composable () -> Unit
}
