/*
 * Spinner that reads its selection back as a SimpleSpinnerOption or as that option's value,
 * casting its adapter to SimpleSpinnerAdapter.
 */
package com.ixsafen.dznews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SimpleSpinner extends Spinner {

    public SimpleSpinner(Context context) {
        super(context);
    }

    public SimpleSpinner(Context context, int mode) {
        super(context, mode);
    }

    public SimpleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    /**
     * The cast fails if any other adapter is set. With nothing selected, the position is negative
     * and the adapter returns null.
     */
    public SimpleSpinnerOption getSelectedOption() {
        SimpleSpinnerAdapter adapter = (SimpleSpinnerAdapter)getAdapter();
        return adapter.getOption(getSelectedItemPosition());
    }
    
    /**
     * Uses the same position, but returns only the option's value.
     */
    public Object getSelectedValue() {
        SimpleSpinnerAdapter adapter = (SimpleSpinnerAdapter)getAdapter();
        return adapter.getItemValue(getSelectedItemPosition());
    }


}
