package biz.selvitia.app.features.chess

object ChessPosition {
    fun squares(fen: String): List<Char> {
        val out = ArrayList<Char>()
        for (c in fen.substringBefore(' ')) when (c) {
            '/' -> {}
            in '1'..'8' -> repeat(c - '0') { out.add('.') }
            else -> out.add(c)
        }
        // A malformed placement field (not exactly 64 squares, or containing
        // characters outside the standard FEN piece alphabet) falls back to an
        // empty board.
        if (out.size != 64 || !out.all { it in ".prnbqkPRNBQK" }) {
            return List(64) { '.' }
        }
        return out
    }

    /**
     * Packs to into bits 3 to 8 and from above bit 9, so promotion must stay under 8. For example,
     * from 12 and to 28 gives 6368.
     */
    fun encode(from: Int, to: Int, promotion: Int = 0): Int {
        return to * 8 + from * 512 + promotion
    }

    /**
     * Index 0 is a8 and index 63 is h1.
     */
    fun name(index: Int): String {
        return "" + ('a'.code + index % 8).toChar() + (8 - index / 8)
    }
}
