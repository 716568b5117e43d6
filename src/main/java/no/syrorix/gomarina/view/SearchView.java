/*
 * Search field that reports to a single SearchListener: focus changes, a keyboard search action
 * with the trimmed query, every text change, and use of the clear button. SearchView_ assigns
 * queryView and clearButton and then calls init, so init must not run before those fields exist.
 * The clear button is hidden at start and after clearing, and while typing it is shown for
 * non-empty text.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class SearchView extends RelativeLayout {
    EditText queryView;
    ImageButton clearButton;

    /**
     * May be null; every callback checks it, so events before setListener are dropped, and each
     * call replaces the previous listener.
     */
    private SearchListener listener;

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from SearchView_.onViewChanged after both fields are assigned; an earlier call would
     * dereference null fields.
     */
    protected void init() {
        clearButton.setVisibility(GONE);
        queryView.addTextChangedListener(watcher);
        queryView.setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) {
                listener.onFocusChanged(hasFocus);
            }
        });
        // Only the search action is consumed; returning false lets other editor actions run their
        // default handling. The query is trimmed, so "  dock " is reported as "dock".
        queryView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                listener.onSearchExecuted(queryView.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    /**
     * The listener sees onSearchCleared rather than onQueryChanged(""); the watcher is re-attached
     * afterwards so later typing is reported again.
     */
    protected void onClearButtonClick() {
        // Detach the watcher so clearing the text does not report a query change
        queryView.removeTextChangedListener(watcher);
        queryView.setText("");
        if (listener != null) {
            listener.onSearchCleared();
        }
        queryView.addTextChangedListener(watcher);
        clearButton.setVisibility(GONE);
    }

    /**
     * Also hides the soft keyboard for this view's window.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        this.queryView.clearFocus();
        ((InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                listener.onQueryChanged(s.toString());
            }
            // Empty text makes the button INVISIBLE, keeping its space, whereas init and clearing
            // use GONE.
            clearButton.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * All four callbacks run only while a listener is set.
     */
    public interface SearchListener {
        void onFocusChanged(boolean hasFocus);
        void onSearchExecuted(String query);
        void onQueryChanged(String query);
        void onSearchCleared();
    }
}
