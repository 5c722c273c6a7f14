/*
 * Stand-in for the BetterSpinner library (no registry serves it; see the README): a drop-down that
 * cannot be typed in. A tap shows every entry of its adapter; choosing one writes it into the
 * field and reaches the OnItemClickListener with its position.
 */
package com.weiwangcn.betterspinner.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class BetterSpinner extends AutoCompleteTextView {

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setCursorVisible(false);
    }

    @Override
    public boolean performClick() {
        performFiltering("", 0);
        showDropDown();
        return super.performClick();
    }

    @Override
    public boolean enoughToFilter() {
        // An empty field is enough: the drop-down stays open when the filtering ends.
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Whatever the field holds, the drop-down lists every entry.
        super.performFiltering("", keyCode);
    }
}
