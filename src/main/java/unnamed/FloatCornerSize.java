package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

/** A {@link CornerSize} with a fixed size that does not depend on the bounds. */
public final class FloatCornerSize implements CornerSize {
  public final float _size;

  public FloatCornerSize(final float f) {
    super();
    this._size = f;
  }

  @Override
  public final float resolveCornerSize(RectF bounds) {
    return this._size;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof FloatCornerSize)) return false;

    return this._size == ((FloatCornerSize)other)._size;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {Float.valueOf(this._size)});
  }
}
