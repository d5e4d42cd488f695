package biz.selvitia.app.features.roomactivity

/**
 * Brush of a sketch stroke; a stroke command starts with the brush's wire value ("<wire>:x,y ...").
 */
enum class DrawingBrush(val wire: String) {
    Ink("ink"),
    Blue("blue"),
    Red("red"),
    Eraser("eraser"),
}
