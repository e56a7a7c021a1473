// Stand-in for Google's Mobile Vision Frame, which runs in Google Play services: it carries a bitmap.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    final Bitmap bitmap;

    Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            // Without a bitmap this stub still builds, whereas Mobile Vision throws.
            return new Frame(bitmap);
        }
    }
}
