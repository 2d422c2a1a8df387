package inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.core.util.Preconditions;

/**
 * Helper methods to access the
 * {@link EditorInfo} class in a backwards compatible fashion.
 */
public abstract class EditorInfoHelper {

    /**
     * Zero-length array, so it holds no MIME types.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[]{};

    /**
     * Returns whether the char at {@code offset} is a low surrogate ({@code lowOrHigh} 0)
     * or a high surrogate ({@code lowOrHigh} 1).
     */
    public static boolean isSurrogateAt(CharSequence text, int offset, int lowOrHigh) {
        // Only 0 and 1 read the text, and then offset must be inside text or charAt throws. Any
        // other value returns false without touching text.
        return switch (lowOrHigh) {
            case 0 -> Character.isLowSurrogate(text.charAt(offset));
            case 1 -> Character.isHighSurrogate(text.charAt(offset));
            default -> false;
        };
    }


    /**
     * Returns {@code true} if the given {@code inputType} contains one of the following
     * variations:
     * <ul>
     * <li>{@link InputType#TYPE_TEXT_VARIATION_PASSWORD}</li>
     * <li>{@link InputType#TYPE_TEXT_VARIATION_WEB_PASSWORD}</li>
     * <li>{@link InputType#TYPE_NUMBER_VARIATION_PASSWORD}</li>
     * </ul>
     */
    public static boolean isPasswordInputType(int inputType) {
        // Flag bits are masked off, so a multi-line password field still matches. Class and
        // variation are compared together because the same variation bits mean different things
        // under different classes.
        final int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation
                == (InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * Set the MIME types currently supported by the editor.
     *
     * @param editorInfo The editor to set the contents
     * @param mimeTypes  The set of MIME types supported by the current editor.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        // Stores the caller's array reference itself, so later changes to that array show through.
        editorInfo.contentMimeTypes = mimeTypes;
    }

    /**
     * Set the editor's current state for input method.
     *
     * @param editorInfo          The editor to set the contents
     * @param surroundingText     the surrounding text around the current cursor position.
     * @param cursorPosInSurrText the character index of the cursor in {@code surroundingText}
     */
    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence surroundingText,
                         int cursorPosInSurrText) {
        Preconditions.checkNotNull(surroundingText);
        // From API 30 the platform method does the work, and the extras path below is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setInitialSurroundingSubText(
                    editorInfo, surroundingText, cursorPosInSurrText);
            return;
        }
        // The initial selection may be reversed, so min/max put the lower end first.
        int selectionStart = Math.min(editorInfo.initialSelStart, editorInfo.initialSelEnd);
        int selectionEnd = Math.max(editorInfo.initialSelStart, editorInfo.initialSelEnd);

        // Shifts both selection ends by cursorPosInSurrText. For example, selection 10..15 with 4
        // gives 6..11. The range must fall inside surroundingText.
        int subTextStart = selectionStart - cursorPosInSurrText;
        int subTextEnd = selectionEnd - cursorPosInSurrText;

        if (cursorPosInSurrText >= 0 &&  subTextStart >= 0 && subTextEnd <= surroundingText.length()) {
            // If the editor contains a password, then clear the surrounding text for security
            // reasons.
            if (isPasswordInputType(editorInfo.inputType)) {
                // Nothing from a password field is stored, only a null text with 0..0.
                setSurroundingText(editorInfo, null, 0, 0);
            } else {
                // Text longer than 2048 chars is trimmed around the selection.
                if (surroundingText.length() <= 2048) {
                    setSurroundingText(editorInfo, surroundingText, subTextStart, subTextEnd);
                } else {
                    trimLongSurroundingText(editorInfo, surroundingText, subTextStart, subTextEnd);
                }
            }
        } else {
            // Out-of-range positions store a null text with 0..0.
            setSurroundingText(editorInfo, null, 0, 0);
        }
    }

    /**
     * Only reached after SDK_INT >= 30 checks, because setInitialSurroundingSubText does not exist
     * on earlier platforms.
     */
    public abstract static class Api30Impl {

        public static void setInitialSurroundingSubText(
                EditorInfo editorInfo, CharSequence surroundingText,
                int cursorPosInSurrText) {
            editorInfo.setInitialSurroundingSubText(surroundingText, cursorPosInSurrText);
        }
    }

    /**
     * Apply the editor's on-demand state for input method.
     *
     * @param editorInfo      The editor to set the contents
     * @param initialSurroundingText the initial text around the current cursor position
     */
    public static void setInitialSurroundingText(EditorInfo editorInfo,
                         CharSequence initialSurroundingText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setInitialSurroundingSubText(editorInfo, initialSurroundingText, 0);
            return;
        }
        setInitialSurroundingSubText(editorInfo, initialSurroundingText, 0);
    }

    /**
     * Creates the extras Bundle on first use. A null subText stores a null text. Otherwise the
     * text is copied into a SpannableStringBuilder, so later edits by the caller do not change
     * what is stored.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence subText,
                         int subSelStart, int subSelEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        CharSequence surrText = null;
        if (subText != null) {
            surrText  = new SpannableStringBuilder(subText);
        }
        // The values are found under these exact keys; changing a key string moves the value.
        editorInfo.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", surrText);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", subSelStart);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", subSelEnd);
    }

    /**
     * Keeps at most 2048 chars around the selection. For length 5000 and selection 3000..3100, sel
     * is 100 and 1948 chars remain. That keeps 1558 chars before and 390 after, starting at 1442,
     * with the selection reported at 1558..1658.
     */
    public static void trimLongSurroundingText(EditorInfo editorInfo, CharSequence surroundingText,
                         int selectionHead, int selectionTail) {
        int    start;
        int    end;
        int    sel;
        final int selectionLength = selectionTail - selectionHead;
        // Past half the limit the selection text is dropped, and sel 0 sends the code to the
        // concat path below.
        if (selectionLength > 1024) {
            // Selection longer than half of the 2048 chars limit: leave it out and keep
            // only the text before and after it.
            sel = 0;
        } else {
            sel = selectionLength;
        }
        int textAfterSelection = surroundingText.length() - selectionTail;
        int remainingLen = 2048 - sel;
        end = Math.min(
                textAfterSelection, remainingLen - Math.min(selectionHead, (int) (remainingLen * 0.8)));
        start = Math.min(
                selectionHead, remainingLen - end);
        int subTextStart = selectionHead - start;
        if (isSurrogateAt(surroundingText, subTextStart, 0)) {
            // Move the start one character ahead so a surrogate pair is not cut.
            subTextStart = subTextStart + 1;
            start = start - 1;
        }

        // A high surrogate as the last kept char would lose its low half, so it is left out.
        if (isSurrogateAt(surroundingText, selectionTail + end - 1, 1)) {
            end = end - 1;
        }
        int          dstSelEnd   = start + sel + end;
        CharSequence trimmedText   = null;
        // When the selection was dropped, only the text before and after it is joined. The
        // reported selection then collapses to start..start.
        if (sel != selectionLength) {
            trimmedText = TextUtils.concat(surroundingText.subSequence(subTextStart,
                    subTextStart + start), surroundingText.subSequence(selectionTail,
                    selectionTail + end));
        } else {
            trimmedText  = surroundingText.subSequence(subTextStart, subTextStart + dstSelEnd);
        }
        setSurroundingText(editorInfo, trimmedText, start, start + sel);
    }
}
