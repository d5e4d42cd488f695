package unnamed

object PathUtils {
  val SLASH: g40 = vg6.r("/")
  val BACKSLASH: g40 = vg6.r("\\")
  val SLASHES: g40 = vg6.r("/\\")
  val DOT: g40 = vg6.r(".")
  val DOT_DOT: g40 = vg6.r("..")

  /**
   * Returns -1 for empty input or when there is no root. Examples: "/usr" gives 1, "\srv" gives 1,
   * "C:\x" gives 3 and "C:x" gives -1.
   */
  fun w94.rootLength(): Int {
    if (a.d() == 0) return -1

    if (a.i(0) == '/'.code.toByte()) {
      // Absolute Posix path.
      return 1
    }

    if (a.i(0) == '\\'.code.toByte()) {
      // UNC path: two backslashes followed by a server name.
      if (a.d() > 2 && a.i(1) == '\\'.code.toByte()) {
        val uncServerEnd = a.f(2, BACKSLASH.h())
        // A -1 from the search means no backslash follows the server name, so the whole path is
        // the root.
        return if (uncServerEnd == -1) a.d() else uncServerEnd
      }
      // Path rooted at the current volume.
      return 1
    }

    // Absolute Windows path like "C:\windows".
    if (a.d() > 2 && a.i(1) == ':'.code.toByte() && a.i(2) == '\\'.code.toByte()) {
      val c = a.i(0).toInt().toChar()
      if (c in 'a'..'z' || c in 'A'..'Z') {
        return 3
      }
    }

    // No root.
    return -1
  }

  /**
   * Create a new path from [parent] and [child] by joining them with a slash, normalizing slashes
   * if necessary.
   */
  fun resolve(parent: w94, child: w94, allowOverflow: Boolean): w94 {
    // If the child is absolute, then return the child alone.
    if (child.rootLength() != -1 || child.e() != null) {
      return child
    }

    // Pick the separator to join with.
    val slash = (parent.findSeparator()
      ?: child.findSeparator()
      ?: w94.b.separatorForString())

    // The parent's separator wins over the child's. With neither, w94.b must be "/" or "\", or
    // this throws.
    val buffer = a10()
    buffer.K(parent.a)
    // No separator is added after an empty parent, so "" and "a" give "a".
    if (buffer.b > 0L) buffer.K(slash)
    buffer.K(child.a)

    // Example: parent "a/b" and child "../c" give "a/c" when allowOverflow is true, but "a/b/../c"
    // when it is false.
    return buffer.normalize(allowOverflow)
  }

  fun w94.findSeparator(): g40? {
    return when {
      g40.g(a, SLASH) != -1 -> SLASH
      g40.g(a, BACKSLASH) != -1 -> BACKSLASH
      else -> null
    }
  }

  /**
   * Reads this buffer as a path, resolving '.' and '..' segments and joining the remaining segments
   * with the first separator found. A leading volume letter like `C:` is preserved.
   */
  fun a10.normalize(allowOverflow: Boolean): w94 {
    val result = a10()
    var separator: g40? = null

    val bufferSource = this

    // Consume the leading slashes, remembering the first one as the separator.
    var leadingSlashCount = 0
    // Example: "//a" keeps a single "/" root, while "\\srv\x" keeps a two-backslash UNC root.
    while (bufferSource.d(0L, SLASH) || bufferSource.d(0L, BACKSLASH)) {
      val b = bufferSource.readByte()
      if (separator == null) {
        separator = b.separatorForByte()
      }
      leadingSlashCount++
    }

    // Copy the root: a UNC prefix, a single slash, or a volume letter.
    val uncPath = leadingSlashCount >= 2 && separator == BACKSLASH
    if (uncPath) {
      result.K(separator!!)
      result.K(separator)
    } else if (leadingSlashCount > 0) {
      result.K(separator!!)
    } else {
      // It's possible there's a volume letter like "C:".
      val nonSlashIndex = bufferSource.B(SLASHES)
      if (separator == null) {
        separator = when {
          nonSlashIndex == -1L -> w94.b.separatorForString()
          else -> bufferSource.z(nonSlashIndex).separatorForByte()
        }
      }

      // A volume needs a backslash separator, so "C:/x" stays relative as the segments "C:" and
      // "x".
      if (separator == BACKSLASH && bufferSource.b >= 2L && bufferSource.z(1L) == ':'.code.toByte()) {
        val volumeLetter = bufferSource.z(0L).toInt().toChar()
        if (volumeLetter in 'a'..'z' || volumeLetter in 'A'..'Z') {
          // Index 2 is the backslash in "C:\". When only "C:" is copied, the path still counts as
          // absolute below.
          if (nonSlashIndex == 2L) {
            result.r(bufferSource, 3L) // Include the separator.
          } else {
            result.r(bufferSource, 2L) // Exclude the separator.
          }
        }
      }
    }

    // A root was copied, so the path is absolute.
    val isAbsolute = result.b > 0L
    val segments = mutableListOf<g40>()

    // Read the path segments, ignoring '.' and processing '..'.
    while (!bufferSource.o()) {
      // We could either have a slash, or we've hit a segment.
      val nextSlashIndex = bufferSource.B(SLASHES)
      val nextSegment = if (nextSlashIndex == -1L) {
        bufferSource.e(bufferSource.b)
      } else {
        bufferSource.e(nextSlashIndex).also {
          // This consumes the separator so the next pass starts at a segment. Doubled separators
          // produce empty segments, which are skipped below.
          bufferSource.readByte()
        }
      }

      when (nextSegment) {
        DOT_DOT -> {
          // If we're at an absolute root, ignore "..".
          if (isAbsolute && segments.isEmpty()) continue

          // Remove a path segment or keep the "..".
          if (allowOverflow && (isAbsolute || segments.isNotEmpty() && segments.last() != DOT_DOT)) {
            // Hold onto the volume of a UNC path.
            if (uncPath && segments.size == 1) continue
            // With allowOverflow, "\\srv\..\x" keeps srv and gives "\\srv\x", and "a/.." empties
            // to ".".
            segments.removeLast()
          } else {
            // Without allowOverflow, or after a leading "..", the ".." is kept, so "../../a" stays
            // as it is.
            segments.add(nextSegment)
          }
        }
        DOT, g40.d_2 -> {
          // Skip '.' and empty segments.
        }
        else -> {
          segments.add(nextSegment)
        }
      }
    }

    var addedSegment = false
    for (i in segments.indices) {
      // separator is non-null here because every root branch above assigns it.
      if (addedSegment) result.K(separator!!)
      result.K(segments[i])
      addedSegment = true
    }

    // An empty result, as from "./", becomes ".".
    if (result.b == 0L) {
      result.K(DOT)
    }

    return w94(result.e(result.b))
  }

  /** Returns the separator for this byte, which must be '/' or '\\'.  */
  fun Byte.separatorForByte(): g40 = when (this) {
    '/'.code.toByte() -> SLASH
    '\\'.code.toByte() -> BACKSLASH
    else -> throw IllegalArgumentException("not a directory separator: $this")
  }

  /** Returns the separator for this string, which must be "/" or "\\".  */
  fun String.separatorForString(): g40 = when (this) {
    "/" -> SLASH
    "\\" -> BACKSLASH
    else -> throw IllegalArgumentException("not a directory separator: $this")
  }
}
