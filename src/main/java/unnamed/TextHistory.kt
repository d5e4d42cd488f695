/*
 * Keeps text field edits as a singly linked list of RefCountedHolder entries, with the newest at
 * head. An edit equal to the head is ignored. An edit with the same text but a different value,
 * such as a new selection, replaces the head's value in place. New text pushes a new head, clears
 * mergeAnchor and adds its length to totalChars.
 */
package unnamed

import androidx.compose.ui.text.input.TextFieldValue

internal class TextHistory{
    var head: RefCountedHolder? = null
    var mergeAnchor: RefCountedHolder? = null
    var totalChars = 0
    var restoring=false
    var lastEditTime:Long?=null

    fun recordEdit(value: TextFieldValue){
        this.restoring=false
        if (value==this.head?.value){
            return
        }
        val maybeMerged=value.text==(this.head?.value as TextFieldValue?)?.text
        if(maybeMerged){
            val head= this.head ?: return
            head.value=value
            return
        }

        this.head=RefCountedHolder(21,this.head,value)
        this.mergeAnchor=null
        this.totalChars+=value.text.length
        val count = this.totalChars
        // Once the recorded text grows too large, the oldest entry is dropped.
        if(count> 100000 && (this.head?.next)!=null){
            var truncateLink = this.head ?: return
            while ((truncateLink.next as RefCountedHolder?)?.next != null) truncateLink = truncateLink.next as RefCountedHolder? ?: return
            truncateLink.next = null
        }
    }
}
