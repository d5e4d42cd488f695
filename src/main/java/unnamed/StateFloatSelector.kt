/*
 * Maps a ComponentState to a float. Kind 0 reads the specs' alpha and any other kind reads their
 * scale, with ENABLED taken from styleSource and CHECKED from colorSource; DISABLED and a missing
 * spec value both give 1f.
 */
package unnamed

/** State → float mapping for a property. */
public class StateFloatSelector(
    private val styleSource: ContainerStyle,
    private val colorSource: ContentStyle,
    private val kind: Int,
) : (ComponentState) -> Float? {
    override operator fun invoke(it: ComponentState): Float? = when (kind) {
        // The when has no else branch, so a new ComponentState value stops this from compiling
        // until it is handled.
        0 -> when (it) { ComponentState.ENABLED -> styleSource.spec.alpha?.value ?: 1f; ComponentState.DISABLED -> 1f; ComponentState.CHECKED -> colorSource.spec.alpha?.value ?: 1f; }
        else -> when (it) { ComponentState.ENABLED -> styleSource.spec.scale?.scale ?: 1f; ComponentState.DISABLED -> 1f; ComponentState.CHECKED -> colorSource.spec.scale?.scale ?: 1f; }
    }
}
