/*
 * Acts as a hash key that pairs a value with a tag. Equality and hashing leave out the policy
 * field. When the value is an lk2, both compare its fields one by one instead of relying on lk2's
 * own equals and hashCode.
 */
package unnamed

import java.util.Arrays

data class CacheKey(
  @JvmField val value: Any?,
  @JvmField val policy: e60,
  @JvmField val tag: ek2,
) {
  /**
   * Two keys are equal when their values match under isEqual and their tags are equal. Keys that
   * differ only in policy are therefore equal and hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CacheKey) return false
    if (!isEqual(value, other.value)) return false
    return tag == other.tag
  }

  override fun hashCode(): Int {
    val coil3KeyHashCode = when (value) {
      is lk2 -> {
        var hash = value.a.hashCode() * 31
        hash = (value.b.hashCode() + hash) * 961
        hash = (hash + (value.d?.hashCode() ?: 0)) * 961
        hash = z05.g((value.e.hashCode() + hash) * 961, 31, value.h) + Arrays.hashCode(value.j.a)
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        hash = hash * 31 + (if (value.l) 1231 else 1237)
        hash = hash * 31 + (if (value.m) 1231 else 1237)
        hash = hash * 31 + (if (value.n) 1231 else 1237)
        hash = (hash * 31 + (if (value.o) 1231 else 1237)) * 31
        hash = (value.p.hashCode() + hash) * 31
        hash = (value.q.hashCode() + hash) * 31
        hash = (value.r.hashCode() + hash) * 31
        hash = (value.x.hashCode() + hash) * 31
        hash = (value.y.hashCode() + hash) * 31
        hash = (value.f.hashCode() + hash) * 31
        value.z.a.hashCode() + hash
      }
      else -> value?.hashCode() ?: 0
    }
    // Combines the value hash with the tag hash using the usual 31 multiplier.
    return 31 * coil3KeyHashCode + tag.hashCode()
  }

  /**
   * Fields e, p, q, r, y and f are compared by identity and the rest with ==. hashCode hashes each
   * of these fields, so keys that are equal here also hash alike.
   */
  private fun isEqual(x: Any?, y: Any?): Boolean {
    if (x === y) return true // Ignore equals if they are the same instance.
    return if (x is lk2 && y is lk2) {
      x.a == y.a && x.b == y.b && x.d == y.d && x.e === y.e &&
        x.h == y.h && x.j == y.j &&
        x.l == y.l && x.m == y.m && x.n == y.n && x.o == y.o &&
        x.p === y.p && x.q === y.q && x.r === y.r &&
        x.x == y.x && x.y === y.y && x.f === y.f && x.z == y.z
    } else { x == y } // Default to the normal equals check.
  }
}
