package com.zenlafen.lab.oasis.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context x) {
        super(x);
    }

    public ResizableImageView(Context x, AttributeSet attrs) {
        super(x, attrs);
    }

    public ResizableImageView(Context x, AttributeSet attrs, int style) {
        super(x, attrs, style);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Drawable d = this.getDrawable();

        if (d != null) {
            // 按图片宽高比计算高度
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = (int) Math.ceil((float) width *
                    d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
