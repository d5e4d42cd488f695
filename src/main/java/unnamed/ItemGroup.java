/*
 * Keeps an immutable copy of a list of items; the varargs constructor puts the first item ahead of
 * the rest.
 */
package unnamed;

import java.util.List;

public final class ItemGroup {
    public final ImmutableCollection2 items;

    private static List buildItems(ListItem item, ListItem[] items) {
        ImmutableListBuilder builder = new ImmutableListBuilder(4);
        builder.add(item);
        builder.addAll(items);
        return builder.build();
    }

    public ItemGroup(ListItem item, ListItem... items) {
        this(buildItems(item, items), 0);
    }

    public ItemGroup(List items, int paragraph) {
        // Rejects an empty list before copying, so items always holds at least one element.
        Assertions.checkArgument(!items.isEmpty());
        this.items = ImmutableCollection2.copyOf(items);
    }
}
