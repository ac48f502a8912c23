/*
 * Shows text as groups of groupWidth characters (4), with a line break after each charsPerLine
 * groups, while the unbroken text lives in rawText. Text enters only through insertText and
 * appendText; DeleteConnection swallows typed text and turns the delete key into deleteBackward.
 * Each change rebuilds the whole display from rawText and then notifies the ChangeListener.
 */
package cn.org.bjca.anysign.android.api.core.twoscreen;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class SpacedEditText extends EditText {

	public static enum EditState {
		STATE_EDIT, STATE_DELETE;
	}

	public static interface ChangeListener {
		void onChange();
	}

	private Context context;
	private EditState state;
	/**
	 * With groupWidth 4, the default 9 gives 36 raw characters per line, or 37 shown with the
	 * break.
	 */
	private int charsPerLine;
	/**
	 * Whole groups in rawText: grows by length / groupWidth on insert, drops by one per delete,
	 * and sets the number of breaks.
	 */
	private int charCount;
	private Editable rawText;
	/**
	 * Deletes made away from the text end that inserts have not yet refilled.
	 */
	private int pendingEdits;
	private ChangeListener changeListener;
	private boolean unusedFlag;
	private int unusedInt;
	private int groupWidth;
	private InputMethodManager inputMethodManager;
	private InputFilter[] filters;
	private InputMethodManager inputMethodManager2;

	final class DeleteConnection
		extends InputConnectionWrapper
	{
		private SpacedEditText owner;

		public DeleteConnection(InputConnection conn, boolean mutable)
		{
			super(conn, false);
			owner = SpacedEditText.this;
		}

		@Override
		public final boolean commitText(CharSequence text, int newCursorPosition)
		{
			// Reports success without forwarding, so keyboard text never reaches the editor.
			return true;
		}

		@Override
		public final boolean sendKeyEvent(KeyEvent event)
		{
			if(event.getKeyCode() == KeyEvent.KEYCODE_SPACE)
			{
				return true;
			}
			// A press sends down and up; acting only on up removes one group per press, and every
			// key event is consumed.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP)
			{
				owner.deleteBackward();
			}
			return true;
		}
	}
	
	final class FaceFilter
	implements InputFilter
	{
		private SpacedEditText owner;
		
		@Override
		public CharSequence filter(CharSequence appendText, int start, int end, Spanned spannedText, int destStart, int destEnd)
		{
			String text = appendText.toString();
			// Only input that is exactly "face" passes unchanged; anything else becomes an empty
			// sequence and is dropped.
			if(text.equals("face"))
			{
				return null;
			}
			return appendText.subSequence(start, start);
		}
		
	}

	public SpacedEditText(Context context) {
		super(context);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0]= new FaceFilter();
		state = EditState.STATE_EDIT;
		charsPerLine=9;
		charCount = 0;
		groupWidth = 4;
		rawText = Editable.Factory.getInstance().newEditable("");
		pendingEdits = 0;
		this.context = context;
		this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		setGravity(Gravity.TOP);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		}
	}

	private SpacedEditText(Context context, AttributeSet attr) {
		super(context, attr);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0]= new FaceFilter();
		state = EditState.STATE_EDIT;
		charsPerLine=9;
		charCount = 0;
		groupWidth = 4;
		rawText = Editable.Factory.getInstance().newEditable("");
		pendingEdits = 0;
		this.context = context;
		this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		setGravity(Gravity.TOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		}

	}

	private void setState(EditState state) {
		this.state = state;
	}

	private void setFlag(boolean bool) {
	}

	/**
	 * True at 0 and each multiple of charsPerLine * groupWidth + 1 (37 by default).
	 */
	private boolean isSeparatorPosition(int index) {
		if (index % (charsPerLine * groupWidth + 1) == 0) {
			return true;
		}
		return false;
	}

	private int toDisplayIndex(int index) {
		return index + index / (charsPerLine * groupWidth + 1);
	}

	private EditState getState() {
		return state;
	}

	// Inserts a line break after every full line of groups.
	private Editable buildDisplayText() {
		int i = 0;
		Editable editable = Editable.Factory.getInstance().newEditable(rawText);
		// Lines before the last; charCount 0 gives -1 / 9, which truncates to 0, so no break. With
		// 10 groups, one break.
		int j = (charCount - 1) / charsPerLine;
		while (i < j) {
			// Each earlier break shifts later spots by one, hence + i: breaks land at 36, 73, 110.
			editable.insert(charsPerLine * (i + 1) * groupWidth + i, "\n");
			i++;
		}
		return editable;
	}

	private void notifyChange() {
		if (changeListener != null) {
			changeListener.onChange();
		}
	}

	/**
	 * index is a rawText position; text shorter than groupWidth adds no group to charCount.
	 */
	public final Editable insertText(int index, CharSequence insertStr) {
		charCount += insertStr.length() / groupWidth;
		rawText.insert(index, insertStr);
		getEditableText().delete(0, getEditableText().length());
		Editable retVal = buildDisplayText();
		getEditableText().append(retVal);
		int resultIndex;
		// When the last pending mid-text delete is refilled, editing returns to normal and the
		// cursor moves to the end; otherwise (also when no delete is pending) the cursor stays just
		// after the inserted text, mapped to display space.
		if (pendingEdits > 0 && --pendingEdits == 0) {
			state = EditState.STATE_EDIT;
			resultIndex = length();
		} else {
			// E.g. four characters at raw 36 give 40, which maps to display 41.
			resultIndex = index + insertStr.length();
			// One line break follows each full line of raw text; at a line's very end the cursor
			// stays before its break.
			resultIndex += (resultIndex - 1) / (charsPerLine * groupWidth);
		}
		setSelection(resultIndex);
		notifyChange();
		return getEditableText();

	}

	public final Editable appendText(CharSequence text) {
		// Unlike insertText, it forces STATE_EDIT without clearing pendingEdits and never moves
		// the cursor.
		charCount += text.length() / groupWidth;
		state = EditState.STATE_EDIT;
		rawText.append(text);
		getEditableText().delete(0, getEditableText().length());
		text = buildDisplayText();
		getEditableText().append(text);
		notifyChange();
		return getEditableText();

	}

	public final void setCharsPerLine(int charNum) {
		// Ignoring zero and negatives keeps buildDisplayText from dividing by zero; the shown text
		// is not rebuilt here.
		if (charNum > 0) {
			charsPerLine = charNum;
		}
	}

	public final void setChangeListener(ChangeListener listener) {
		changeListener = listener;
	}

	public final boolean deleteBackward() {
		int cursorEnd = getSelectionStart();
		// 0 means the cursor is at 0 or at the start of a display line.
		int reminder = cursorEnd % (charsPerLine * groupWidth + 1);
		// With fewer than groupWidth display characters before the cursor, nothing changes.
		if ((cursorEnd - groupWidth) < 0) {
			return false;
		}
		charCount--;
		int cursorStart = cursorEnd - groupWidth;
		cursorEnd = getRawCursor();
		int curroseStartTemp = getSelectionStart();
		int cursoreEndTemp = curroseStartTemp-groupWidth;
		// A delete away from the end enters STATE_DELETE, hiding the keyboard the first time, and
		// counts an edit for insertText to pay back.
		if (curroseStartTemp != this.length())
		{
			if (state == EditState.STATE_EDIT)
			{
				state = EditState.STATE_DELETE;
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			pendingEdits += 1;
		}
		// Removes exactly groupWidth raw characters ending at the raw cursor.
		rawText.delete(cursorEnd - groupWidth, cursorEnd);
		Editable tempEditable = buildDisplayText();
		getEditableText().delete(0, getEditableText().length());
		getEditableText().append(tempEditable);
	
		// Steps back over a lost break: from display 37 (raw 36), raw 32..36 goes and the cursor
		// lands at 32; from 41 at the end of 40 characters the text shrinks to 36, so 37 > 36 and
		// the cursor lands at 36.
		if(cursoreEndTemp > tempEditable.length() || reminder==0)
		{
			setSelection(cursorStart-1);
		}
		else
		{
			setSelection(cursorStart);
		}
	
		notifyChange();
		
		return true;
	}

	public final Editable getRawText() {
		// Returns the live buffer, so caller edits change later rebuilds.
		return rawText;
	}

	public final int getRawCursor() {
		int cursor = getSelectionStart();
		return cursor - cursor / (charsPerLine * groupWidth + 1);
	}

	@Override
	public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new DeleteConnection(super.onCreateInputConnection(outAttrs), false);
	}
}
