/*
 * Defers building a SerialDescriptor until it is first queried, then delegates all element-level
 * calls and the name and kind to the descriptor produced by the supplied function. Nullability,
 * inline status and class-level annotations are answered locally and never consult the wrapped
 * descriptor.
 */
package unnamed;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;

public final class LazySerialDescriptor implements SerialDescriptor {
    public final Lazy lazyDescriptor;

    public LazySerialDescriptor(final Function0 function0) {
        // Kotlin's lazy defaults to synchronized mode, so the function runs at most once even
        // under concurrent first access. If it throws, the next access tries again.
        this.lazyDescriptor = LazyKt.lazy(function0);
    }

    public final SerialDescriptor getDescriptor() {
        // Every delegating method goes through here. The cast throws ClassCastException if the
        // function returns anything other than a SerialDescriptor.
        return (SerialDescriptor)this.lazyDescriptor.getValue();
    }

    @Override
    public String getSerialName() {
        return this.getDescriptor().getSerialName();
    }

    @Override
    public boolean isNullable() {
        // Always false, and getAnnotations and isInline are fixed too, whatever the wrapped
        // descriptor reports.
        return false;
    }

    @Override
    public int getElementIndex(final String s) {
        return this.getDescriptor().getElementIndex(s);
    }

    @Override
    public int getElementsCount() {
        return this.getDescriptor().getElementsCount();
    }

    @Override
    public String getElementName(final int n) {
        return this.getDescriptor().getElementName(n);
    }

    @Override
    public List getElementAnnotations(final int n) {
        return this.getDescriptor().getElementAnnotations(n);
    }

    @Override
    public List getAnnotations() {
        return CollectionsKt.emptyList();
    }

    @Override
    public SerialKind getKind() {
        return this.getDescriptor().getKind();
    }

    @Override
    public SerialDescriptor getElementDescriptor(final int n) {
        return this.getDescriptor().getElementDescriptor(n);
    }

    @Override
    public boolean isElementOptional(final int n) {
        return this.getDescriptor().isElementOptional(n);
    }

    @Override
    public boolean isInline() {
        return false;
    }
}
