/*
 * Registers itself on the given EditText from the constructor, so creating one is enough to start
 * listening. Only afterTextChanged does anything: it passes the full current text, as a String, to
 * the listener.
 */
package no.syrorix.gomarina.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Hands the text of an EditText to a listener after every change.
 */
public class EditTextWatcher implements TextWatcher {

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    private final OnTextChangedListener listener;

    public EditTextWatcher(EditText editText, OnTextChangedListener listener) {
        this.listener = listener;
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // toString copies the text at this moment, so the listener gets a copy rather than the
        // live Editable.
        listener.onTextChanged(s.toString());
    }
}
