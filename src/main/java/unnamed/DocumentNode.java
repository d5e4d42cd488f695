/*
 * Pairs a root selector with its style source; toString shows only the root.
 */
package unnamed;

public final class DocumentNode {
    public RuleSelector root;
    public RuleStyle source;

    @Override
    public final String toString() {
        return this.root + " {...} (src=Document)";
    }
}
