/*
 * Presents an owner as a read-only Set. The kind fixed at construction chooses how the owner is
 * read: 0 treats it as an ItemSource, and any other value treats it as a ValueHolder. Every member
 * repeats that choice and casts on each call, so an owner of the wrong type fails with
 * ClassCastException only when it is used.
 */
package unnamed

open class ReadOnlySetView(
    val owner: Any,
    val kind: Int
) : Set<Any?> {

    final override val size: Int
        get() = when (kind) {
            0 -> (owner as ItemSource).size
            else -> (owner as ValueHolder).size
        }

    final override fun contains(element: Any?): Boolean = when (kind) {
        0 -> (owner as ItemSource).has(element)
        else -> (owner as ValueHolder).has(element)
    }

    final override fun containsAll(elements: Collection<Any?>): Boolean = when (kind) {
        // If elements is empty, all returns true without reading the owner.
        0 -> elements.all { (owner as ItemSource).has(it) }
        else -> elements.all { (owner as ValueHolder).has(it) }
    }

    final override fun isEmpty(): Boolean = when (kind) {
        0 -> (owner as ItemSource).isEmpty()
        else -> (owner as ValueHolder).isEmpty()
    }

    override fun iterator(): Iterator<Any?> = when (kind) {
        // ElementYielder receives 0 or 1 to match the owner type, and the sequence iterator pulls
        // its elements lazily.
        0 -> kotlin.sequences.iterator(ElementYielder(owner as ItemSource, null, 0))
        else -> kotlin.sequences.iterator(ElementYielder(owner as ValueHolder, null, 1))
    }
}
