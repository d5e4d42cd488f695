/*
 * Combines two um6 values so that each of the four per-side queries returns the larger of both
 * results. Equality and the hash keep the parts' order, so (x ∪ y) and (y ∪ x) are not equal.
 */
package unnamed

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

// Union of two [um6] values: every side takes the larger of both.
class tc6(
  @JvmField val a: um6,
  @JvmField val b: um6,
) : um6 {
  override fun a(density: Density): Int {
    return Math.max(a.a(density), b.a(density))
  }

  override fun b(density: Density, direction: LayoutDirection): Int {
    return Math.max(a.b(density, direction), b.b(density, direction))
  }

  override fun c(density: Density): Int {
    return Math.max(a.c(density), b.c(density))
  }

  override fun d(density: Density, direction: LayoutDirection): Int {
    return Math.max(a.d(density, direction), b.d(density, direction))
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is tc6) {
      return false
    }
    return other.a == a && other.b == b
  }

  override fun hashCode(): Int {
    val hashCode = a.hashCode()
    // Example: part hashes a = 2 and b = 5 give 5 * 31 + 2 = 157.
    return b.hashCode() * 31 + hashCode
  }

  override fun toString(): String {
    return "($a \u222a $b)"
  }
}
