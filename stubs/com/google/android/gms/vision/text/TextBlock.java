// Stand-in for Google's Mobile Vision TextBlock: one block (paragraph) of recognized text.
package com.google.android.gms.vision.text;

public class TextBlock {
    final String value;

    TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
