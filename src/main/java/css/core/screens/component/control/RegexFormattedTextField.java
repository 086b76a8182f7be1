package css.core.screens.component.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.GapContent;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoableEdit;

/**
 * Allows only text matching the format specified by a given regex pattern to be
 * entered.
 * <br>
 * Furthermore, only after the value was changed and focus was lost or enter was
 * hit, this text will be matched against an optional final regex in order to
 * decide, whether the value is valid or not. In case of an invalid value, an
 * automatic revert takes place.
 */
public abstract class RegexFormattedTextField extends JFormattedTextField {

	private static final long serialVersionUID = -2842362824095441229L;

	private String backupText = "";

	private RegexFormatter formatter;

	public RegexFormattedTextField(String enterRegex) {
		this(enterRegex, null);
	}

	public RegexFormattedTextField(String enterRegex, String finalRegex) {
		formatter = new RegexFormatter(enterRegex, finalRegex);
		setFormatterFactory(new DefaultFormatterFactory(formatter));
		// Every string stored in this document passes through formatTakenOverString first,
		// including typed keys and setText.
		setDocument(new PlainDocument(new InternalGapContent()));
		// Installed after setDocument so that the formatter's filtering is attached to the
		// document just set.
		getFormatter().install(this);
		getCaret().setVisible(false);
		// Registered through super, so it is neither wrapped nor returned by getFocusListeners.
		super.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Text failing the final pattern falls back to the backup. Unlike on Enter, the
				// backup itself is kept.
				setText(checkValueConsistency(
						matchFinalText(getText()),
						getBackupText()));
				getCaret().setVisible(false);
			}
			@Override
			public void focusGained(FocusEvent e) {
				setBackupText(getText());
				// Deferred until the event that gave focus has been handled.
				SwingUtilities.invokeLater(() -> {
					selectAll();
					getCaret().setVisible(true);
				});
			}
		});
	}

	@Override
	public synchronized void addKeyListener(KeyListener l) {
		if (l == null)
			return;
		// Wrapped so the listener hears keys only while the value differs from the backup.
		super.addKeyListener(new InternalKeyListener(l));
	}

	@Override
	public synchronized void removeKeyListener(KeyListener l) {
		if (l == null)
			return;
		// Only the first wrapper of l is removed, so a listener added twice needs two calls.
		for (KeyListener kl : super.getKeyListeners()) {
			if (kl instanceof InternalKeyListener && l.equals(((InternalKeyListener) kl).getWrappedListener())) {
				super.removeKeyListener(kl);
				return;
			}
		}
	}

	@Override
	public synchronized KeyListener[] getKeyListeners() {
		KeyListener[] allSuperKl = super.getKeyListeners();
		// Listeners not added through this class are returned unchanged, unlike getFocusListeners,
		// which drops them.
		KeyListener[] safeKl = new KeyListener[allSuperKl.length];
		int i = 0;
		for (KeyListener kl : allSuperKl) {
			if (kl instanceof InternalKeyListener)
				safeKl[i] = ((InternalKeyListener) kl).getWrappedListener();
			else
				safeKl[i] = kl;
			i++;
		}
		return safeKl;
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		if (l == null)
			return;
		super.addFocusListener(new InternalFocusListener(l));
	}

	@Override
	public synchronized void removeFocusListener(FocusListener l) {
		if (l == null)
			return;
		for (FocusListener fl : super.getFocusListeners()) {
			if (fl instanceof InternalFocusListener && l.equals(((InternalFocusListener) fl).getWrappedListener())) {
				super.removeFocusListener(fl);
				return;
			}
		}
	}

	@Override
	public synchronized FocusListener[] getFocusListeners() {
		List<FocusListener> list = new ArrayList<>();
		for (FocusListener fl : super.getFocusListeners()) {
			if (fl instanceof InternalFocusListener)
				list.add(((InternalFocusListener) fl).getWrappedListener());
		}
		return list.toArray(new FocusListener[list.size()]);
	}

	/**
	 * The text may or may not be an expected value.<br>
	 * Usage: Convert text to value.
	 * 
	 * @param text
	 *            - can be {@code null}
	 * @param backupText
	 *            - can be {@code null}
	 * @return a consistent text
	 */
	public abstract String checkValueConsistency(String text, String backupText);

	/**
	 * Usage: Change the last pressed key to fit any formatting rules.
	 * 
	 * @param text
	 *            - is never {@code null}
	 * @return the new text that will be used instead
	 */
	protected String formatTakenOverString(String text) {
		return text;
	}

	/**
	 * Checks the text against the final pattern. If it is not matching,
	 * returns the last backup text.
	 * 
	 * @param text
	 *            can be {@code null}
	 * @return either the checked text or the backup text
	 */
	private String matchFinalText(String text) {
		if (text != null)
			return formatter.getFinalPattern().matcher(text).matches() ?
					text : getBackupText();
		else
			return getBackupText();
	}

	/**
	 * Reverts field's text to the backup text that was saved at the moment
	 * when the field gained focus.
	 */
	public void revertText() {
		setText(getBackupText());
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// Super runs first, so the Enter key is handled before the text is checked.
		super.processKeyEvent(e);
		if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_ENTER) {
			String text = checkValueConsistency(
					matchFinalText(getText()),
					getBackupText());
			setText(text);
			// The accepted text becomes the new backup, so a later revert or focus loss compares
			// against it.
			setBackupText(text);
		}
	}

	private String getBackupText() {
		return backupText;
	}

	private void setBackupText(String text) {
		backupText = text;
	}

	/**
	 * Checks whether a value change has been made since the focus was gained
	 * and returns {@code true} in that case.
	 * 
	 * @return {@code true} if a value change has been made
	 */
	private boolean isValueChanged() {
		String backupText = getBackupText();
		// A null backup counts as a change.
		if (backupText != null)
			return !backupText.equals(checkValueConsistency(getText(), backupText));
		else
			return true;
	}

	private class InternalGapContent extends GapContent {
		private static final long serialVersionUID = -6435504566174402442L;		
		@Override
		public UndoableEdit insertString(int where, String str) throws BadLocationException {
			return super.insertString(where, formatTakenOverString(str));
		}
	}

	private class InternalKeyListener implements KeyListener {

		private KeyListener l;

		public InternalKeyListener(KeyListener l) {
			this.l = l;
		}

		@Override
		public void keyTyped(KeyEvent e) {
			if (isValueChanged())
				l.keyTyped(e);
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (isValueChanged())
				l.keyPressed(e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			if (isValueChanged())
				l.keyReleased(e);
		}

		private KeyListener getWrappedListener() {
			return l;
		}
	}

	private class InternalFocusListener implements FocusListener {

		private FocusListener l;

		public InternalFocusListener(FocusListener l) {
			this.l = l;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Focus gain is always passed on, but focus loss only when the value changed.
			l.focusGained(e);
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (isValueChanged())
				l.focusLost(e);
		}

		private FocusListener getWrappedListener() {
			return l;
		}
	}

	static class RegexFormatter extends DefaultFormatter {

		private static final long serialVersionUID = 7284900102791773444L;

		private Pattern enterPattern;
		/**
		 * The default accepts any single line, since ".*" does not match across line breaks.
		 */
		private Pattern finalPattern = Pattern.compile(".*");

		/**
		 * @param enterRegex
		 *            - the regex that defines whether the value is valid
		 *            while taking user input
		 * @param finalRegex
		 *            - the regex that defines whether the value is valid when
		 *            focus is lost or enter is clicked. May be <b>null</b>.
		 */
		RegexFormatter(String enterRegex, String finalRegex) {
			Objects.requireNonNull(enterRegex, "Pattern can not be null");
			enterPattern = Pattern.compile(enterRegex);
			if (finalRegex != null)
				finalPattern = Pattern.compile(finalRegex);
			// Edits whose result fails the enter pattern are refused. The pattern must therefore
			// match the empty text and every prefix a user types through. For example, "\\d{3}"
			// would refuse the first digit, since "1" does not match.
			setAllowsInvalid(false);
			setOverwriteMode(false);
			setCommitsOnValidEdit(true);
		}

		@Override
		public Object stringToValue(String value) throws ParseException {
			Pattern p = getEnterPattern();
			if (p != null) {
				if (p.matcher(value).matches())
					return super.stringToValue(value);
				// The error offset is the full text length.
				throw new ParseException("Pattern did not match", value.length());
			} else
				return value;
		}

		Pattern getEnterPattern() {
			return enterPattern;
		}

		Pattern getFinalPattern() {
			return finalPattern;
		}
	}
}
