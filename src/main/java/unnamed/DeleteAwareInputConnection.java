/*
 * Wraps an EditText's InputConnection so that delete requests from the keyboard are first offered
 * to EditorInputHelper.handleDelete on the view's current Editable. A request reaches the wrapped
 * connection only when the helper returns false. Character and code-point deletes share this path
 * and differ only in the last flag.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public final class DeleteAwareInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final EditorInputHelper editorHelper;

    public DeleteAwareInputConnection(EditText editText, InputConnection inputConnection, EditorInfo editorInfo) {
        // Passing false means the wrapped connection cannot later be replaced through setTarget.
        super(inputConnection, false);
        EditorInputHelper editorInputHelper = new EditorInputHelper(16);
        this.editText = editText;
        this.editorHelper = editorInputHelper;
        // Editor info is forwarded only when the registry is configured, so get() is never reached
        // before setup.
        if (InputTrackerRegistry.isConfigured()) {
            InputTrackerRegistry.get().updateEditorInfo(editorInfo);
        }
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable editableText = this.editText.getEditableText();
        this.editorHelper.getClass();
        // With ||, the wrapped connection runs only if the helper did not handle the delete, so
        // the same text is not deleted twice.
        return EditorInputHelper.handleDelete(this, editableText, beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable editableText = this.editText.getEditableText();
        this.editorHelper.getClass();
        return EditorInputHelper.handleDelete(this, editableText, beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
