/*
 * Checks how ChessPosition reads a FEN placement into 64 squares indexed from a8, names squares,
 * encodes moves, and falls back on bad input.
 */
package biz.selvitia.app.features.chess

import org.junit.Assert.assertEquals
import org.junit.Test

class ChessPositionTest {
    @Test
    fun startPositionPlacesPiecesFromA8AndMovesEncodeSquares() {
        val board = ChessPosition.squares("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1")
        // Index 0 is a8, holding the black rook.
        assertEquals('r', board[0])
        assertEquals('K', board[60])
        // Counting row by row from a8, index 60 is e1, where the white king stands. The e2-e4 move
        // below encodes as 52 × 512 + 36 × 8 = 26624 + 288 = 26912.
        assertEquals("e1", ChessPosition.name(60))
        // e2-e4 as the server expects it
        assertEquals(52 * 512 + 36 * 8, ChessPosition.encode(52, 36))
    }

    @Test
    fun malformedPlacementGivesEmptyBoard() {
        // One unreadable 'x' makes the whole board empty, 64 '.' squares, rather than a partly
        // filled one.
        assertEquals(List(64) { '.' }, ChessPosition.squares("rnbqkbnr/ppxppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w"))
    }
}
