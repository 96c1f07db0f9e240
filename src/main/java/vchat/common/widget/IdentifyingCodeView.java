/*
 * Wraps one numeric EditText capped at four characters; a text watcher calls the listener whenever
 * the length reaches four, and the other methods read, clear or focus that field.
 */
package vchat.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.KeyboardUtils;

/** Entry of a 4-digit verification code; tells its listener once all digits are in. */
public class IdentifyingCodeView extends LinearLayout {
    private static final int CODE_LENGTH = 4;
    private final EditText input;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete();
    }

    /**
     * Builds the field in code and adds it at full width, so the view needs no layout file for its
     * content.
     */
    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter also cuts pasted text, so a longer paste lands as four digits and
        // completes at once.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        input.setTextSize(24);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change that leaves four digits, so replacing a selected digit
                // fires again; a listener set after completion hears nothing until the next
                // change.
                if (s.length() == CODE_LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    public String getTextContent() {
        return input.getText().toString();
    }

    public void clearContent() {
        // Empty text runs the watcher with length 0, which does not notify.
        input.setText("");
    }

    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            // Focus comes first because the soft keyboard attaches to the focused field.
            input.requestFocus();
            KeyboardUtils.showSoftInput(input);
        } else {
            KeyboardUtils.hideSoftInput(input);
        }
    }
}
