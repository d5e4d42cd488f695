/*
 * Pairs an atomic reference, which starts as null, with a Compose float state that starts at zero.
 * The holder itself never reads or writes either one.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicStateHolder {
    public final AtomicReference reference = new AtomicReference<>(null);
    public final MutableFloatState progress = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0f);
}
