package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * Describes a lazy list item by a key selector and a content factory. Every instance returns the
 * same shared ItemTypes.DEFAULT_TYPE as its type function, whatever the item.
 */
public final class LazyItemSpec implements LazyItemDescriptor
{
    public final Function4 contentFactory;
    public final Function1 keySelector;
    
    public LazyItemSpec(final Function1 keySelector, final Function4 contentFactory) {
        this.keySelector = keySelector;
        this.contentFactory = contentFactory;
    }
    
    @Override
    public final Function1 getKey() {
        return this.keySelector;
    }
    
    @Override
    public final Function1 getType() {
        return ItemTypes.DEFAULT_TYPE;
    }
}
