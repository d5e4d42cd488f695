/*
 * Runnable holding an InlineEmojiEditText and an action code. When run, it applies one of two
 * static helpers to that field: code 0 calls refreshEmojis, and any other code calls
 * moveCursorToEnd.
 */
package biz.selvitia.app.features.chat.components;

public final class InlineEmojiEditTask implements Runnable {
    public final int action;
    public final InlineEmojiEditText editText;

    public InlineEmojiEditTask(InlineEmojiEditText inlineEmojiEditText, int i) {
        this.action = i;
        this.editText = inlineEmojiEditText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                InlineEmojiTextFieldKt.refreshEmojis(this.editText);
                return;
            default:
                InlineEmojiTextFieldKt.moveCursorToEnd(this.editText);
                return;
        }
    }
}
