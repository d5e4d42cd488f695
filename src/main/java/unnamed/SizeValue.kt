/*
 * Pair of km3 dimensions. ZERO uses ih1.m for both width and height.
 */
package unnamed

data class Size(
  @JvmField val width: km3,
  @JvmField val height: km3,
) {
  override fun toString() = "Size(width=$width, height=$height)"
  companion object {
    @JvmField
    val ZERO = Size(ih1.m, ih1.m)
  }
}
