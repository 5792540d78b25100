/*
 * A RelativeLayout that measures its height under the same constraint as its width.
 */
package com.zenlafen.lab.oasis.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions and the real height spec is dropped. For
        // example, an exact 300px width spec yields a 300px-tall layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
