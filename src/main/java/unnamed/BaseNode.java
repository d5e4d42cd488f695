/*
 * Abstract node that records its owning document and parent container and reports a node name.
 */
package unnamed;

public abstract class BaseNode {
    public DocumentRoot document;
    public NodeContainer parent;

    public abstract String nodeName();
}
