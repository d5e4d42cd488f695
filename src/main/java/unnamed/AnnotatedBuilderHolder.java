/*
 * Wraps one Compose AnnotatedString.Builder in a final field so it can be passed around as a
 * single object.
 */
package unnamed;

import androidx.compose.ui.text.AnnotatedString;

public final class AnnotatedBuilderHolder {
    public final AnnotatedString.Builder builder;

    public AnnotatedBuilderHolder(AnnotatedString.Builder builder)
    {
        this.builder = builder;
        return;
    }
}
