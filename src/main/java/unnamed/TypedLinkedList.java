/*
 * Keeps Element objects in a linked list together with a recorded element type. It deep-copies
 * elements on clone and compares lists by mutual membership regardless of order. It renders itself
 * as the joined text of its elements: toString delegates to joinElements, which walks the list
 * through the describeIterator field. hashCode returns one constant for every instance, which
 * keeps it consistent with the order-insensitive equals.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A {@link LinkedList} of {@link Element}s whose string form is the
 * concatenated text of its elements.
 */
public final class TypedLinkedList extends LinkedList
    //LinkedList class is a {@link Serializable} implementation
    implements Serializable, Cloneable
{
    public static final int DEFAULT_TYPE_FLAG;

    static {
        DEFAULT_TYPE_FLAG = 0;
    }

    //The supported type related to this elements container.
    public Class elementType_ = DefaultElement.class;

    /**
     * Adds the element at the head of the list. If no element type is set,
     * the element's class is recorded as the type and the element is not added.
     */
    public final void addFirst( Object object )
    {
        // elementType_ starts as DefaultElement.class, so this branch runs only after the field
        // has been set to null. The first call then records the element's class and does not add
        // the element; later calls add normally.
        if( this.elementType_ == null ) {
            this.elementType_ =
                ((Element)object).getClass();
            return;
        }

        // The cast makes a non-Element argument throw ClassCastException before anything is added.
        super.addFirst( (Element)object );
    }

    /**
     * Copies the list and replaces each element of the copy with the
     * element's own clone.
     */
    public final Object clone()
    {
        // super.clone yields a copy sharing element references. The loop then swaps each element
        // of the copy for its clone through the iterator's set, leaving this list unchanged.
        TypedLinkedList cloned = (TypedLinkedList) super.clone();
        Element node;
        Element clonedNode;
        for( ListIterator iter = cloned.listIterator(); iter.hasNext(); ) {
            clonedNode = (Element)iter.next();
            node = (Element)clonedNode.clone();
            iter.set(node);
        }

        return cloned;
    }

    /**
  * Overrides the equals method. Two TypedLinkedList objects
  * are equal if they have the same size and for
  * each element of this list there is an equal element
  * on the other list and for each element of the other list
  * there is an equal element in this one.
  */
    public final boolean equals( Object object )
    {
        if( object == null ){
            return false;
        }
        // Requires the exact class, so a plain LinkedList holding the same elements is never
        // equal.
        if( !TypedLinkedList.class.equals( object.getClass() )){
            return false;
        }

        TypedLinkedList other =( (TypedLinkedList) object );
        // Order is ignored and each element only needs some equal partner, so duplicate counts are
        // checked only through size: [a, a, b] equals [a, b, b].
        if( this.size() != other.size() ){
            return false;
        }

        //First of all check if every element of the one list exists
        //similar to other.
        Object element;
        Object otherItem;
        boolean found;

        for( ListIterator listIterator = this.listIterator();
            listIterator.hasNext(); ) {
            element = listIterator.next();

            found = false;
            //for each element check if other list contains an similar.
            for( ListIterator otherIter = other.listIterator();
                otherIter.hasNext(); )
            {
                otherItem = otherIter.next();
                if( element.equals(otherItem) ){
                    found = true;
                    break;
                }

            }

            if( !found ) {
                return false;
            }

        }

        //Check also if every element of other list is similar to this.
        for( ListIterator iter = other.listIterator(); iter.hasNext(); ) {
            otherItem = iter.next();

            found = false;
            for( ListIterator listIterator = this.listIterator(); listIterator.hasNext();
                )
            {
                element = listIterator.next();
                if( otherItem.equals(element) ){
                    found = true;
                    break;
                }

            }

            if( !found ) {
                return false;
            }

        }

        return true;
    }

    public final int hashCode()
    {
        return 42;
    }

    /**
     * Iterator shared by joinElements; it is reassigned at the start of each call and set to null
     * when the walk ends.
     */
    public ListIterator describeIterator;

    //Concatenates the text value of the elements of the list
    public final String joinElements()
    {
        StringBuilder builder = new StringBuilder();
        // The first element is read from a fresh iterator stored in describeIterator, so the loop
        // continues from the second element on that same iterator.
        ListIterator iterator = this.describeIterator = this.listIterator( 0 );

        Element firstElement = null;
        try {
            // An empty list leaves firstElement null, so the loop body never runs and an empty
            // string is returned.
            firstElement = (Element) iterator.next();
        }
        catch( NoSuchElementException e ) {
            //The list is empty
        }

        Element nextElement;
        // Each element is read as an Element, so any Element subclass in the list is joined by
        // its text.
        for( Element element = firstElement; element != null;
            element = nextElement ) {
            builder.append( element.text() );
            if( this.describeIterator == null ) {
                this.describeIterator = this.listIterator( 0 );
            }
            try {
                nextElement = (Element)
                    this.describeIterator.next();
            }
            catch( NoSuchElementException e ) {//The list is exhausted
                // Clearing the field marks the walk as finished, and the null nextElement ends the
                // loop.
                this.describeIterator = null;
                nextElement = null;
            }
        }

        return builder.toString();
    }

    /**
     * Returns the concatenated text of all elements.
     *
     * @see #joinElements
     */
    public final String toString()
    {
        return this.joinElements();
    }

}
