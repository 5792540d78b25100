/*
 * Stand-in for the CrazyShadow shadow library (com.hitomi.cslibrary), which no registry serves;
 * written from the app's calls. It gives the view a rounded background of the given colour and a
 * platform elevation shadow of the given radius and colour. The platform shadow falls where the
 * light puts it, so direction and impl are taken and not used.
 */
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class CrazyShadow {

    public static class Builder {
        private int shadowColor;
        private int shadowRadius;
        private int corner;
        private int background;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setDirection(int direction) {
            return this;
        }

        public Builder setBaseShadowColor(int color) {
            this.shadowColor = color;
            return this;
        }

        public Builder setShadowRadius(int radius) {
            this.shadowRadius = radius;
            return this;
        }

        public Builder setCorner(int corner) {
            this.corner = corner;
            return this;
        }

        public Builder setBackground(int color) {
            this.background = color;
            return this;
        }

        public Builder setImpl(String impl) {
            return this;
        }

        public CrazyShadow action(View view) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(background);
            drawable.setCornerRadius(corner);
            view.setBackground(drawable);
            view.setElevation(shadowRadius);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.setOutlineAmbientShadowColor(shadowColor);
                view.setOutlineSpotShadowColor(shadowColor);
            }
            return new CrazyShadow();
        }
    }
}
