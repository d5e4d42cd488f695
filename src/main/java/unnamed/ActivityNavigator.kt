/*
 * Navigator that finds the Activity hosting a Context and finishes it to pop the back stack;
 * createDestination builds ActivityDestination objects tied to this navigator.
 */
package unnamed

import android.app.Activity
import android.content.Context
import kotlin.sequences.generateSequence

@NavigatorName("activity")
open class ActivityNavigator public constructor(context: Context) : Navigator<ActivityDestination>() {
    val activity: Activity?

    final override fun createDestination(): ActivityDestination {
        return ActivityDestination(this)
    }

    final override fun navigate(destination: ActivityDestination): NavDestination? {
        val dest = destination as ActivityDestination
        error("Destination ${dest.destinationId} does not have an Intent set.")
    }

    final override fun popBackStack(): Boolean {
        val a = activity
        if (a != null) {
            a.finish()
            return true
        }
        return false
    }

    /**
     * Walks from context through each parent returned by ParentContextSelector.parentContext until
     * that returns null; activity stays null when no Activity is in the chain, and popBackStack
     * then returns false.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        this.activity = generateSequence(context, ParentContextSelector.parentContext as (Context) -> Context?).firstOrNull { it is Activity } as Activity?
    }
}
