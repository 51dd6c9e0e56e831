/*
 * A Spinner that carries a ColumnType, set and read through setColumn and getColumn; the value is
 * null until it is set.
 */
package com.garraren.maps.batchgeocode.dataset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import app.core.ColumnType;

public class SpinnerIdentifable extends Spinner {

    public ColumnType column;

    public SpinnerIdentifable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnType getColumn() {
        return column;
    }

    public void setColumn(ColumnType column) {
        this.column = column;
    }
}
