/*
 * Pairs a date pattern with its delimiter character.
 */
package unnamed

data class DateInputFormat(
    val patternWithDelimiters: String,
    val delimiter: Char
) {
    /**
     * Every occurrence of the delimiter is removed, so "dd/MM/yyyy" with '/' gives "ddMMyyyy".
     */
    val patternWithoutDelimiters = patternWithDelimiters.replace(delimiter.toString(), "")
}
