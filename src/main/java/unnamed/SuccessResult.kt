/*
 * Value type for a successful load that pairs the painter exposed through ResultBase with its
 * ImageResult.
 */
package unnamed

class SuccessResult(
    override val painter: androidx.compose.ui.graphics.painter.Painter,
    val result: unnamed.ImageResult
) : unnamed.ResultBase() {
    /**
     * Instances are equal when both painter and result are equal, so equality rests on those
     * types' own equals.
     */
    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is unnamed.SuccessResult) return false
        if (this.painter != other.painter) return false
        if (this.result != other.result) return false
        return true
    }

    /**
     * Hashes the same two fields that equals compares, which keeps hashing consistent with
     * equality.
     */
    override fun hashCode(): kotlin.Int {
        var result = this.painter.hashCode()
        result = 31 * result + this.result.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "Success(painter=" + this.painter + ", result=" + this.result + ")"
    }
}
