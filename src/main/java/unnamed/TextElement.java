/*
 * Limits a text element's children to MarkupElement nodes. Accepted nodes are appended in arrival
 * order, and any other node is rejected with an XmlParseException naming it.
 */
package unnamed;

public abstract class TextElement extends ContentParent {
    @Override
    public final void addChild(BaseNode baseNode) throws XmlParseException {
        if (!(baseNode instanceof MarkupElement)) {
            throw new XmlParseException("Text content elements cannot contain " + baseNode + " elements.");
        }
        this.children.add(baseNode);
    }
}
