/*
 * An image view that takes its width from the parent's measure spec and derives its height from
 * the drawable's aspect ratio, so the picture fills the width without distortion. With no drawable
 * set, it measures like a plain image view.
 */
package com.zenlafen.lab.oasis.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Drawable d = this.getDrawable();

        if (d != null) {
            // 按图片宽高比计算高度
            int width = View.MeasureSpec.getSize(widthSpec);
            // For example, a width of 1080 and a 400x300 drawable give 1080*300/400 = 810. Any
            // fraction rounds up, and heightSpec is ignored.
            int height = (int) Math.ceil((float) width *
                    d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
