/*
 * A TextView that swaps its typeface for Roboto Medium loaded from the app's assets. Each of the
 * three standard constructors calls init, so views inflated from XML and views built in code get
 * the same font.
 */
package com.solroren.FONTS;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class Textview extends TextView {
    private static final String MEDIUM_FONT = "fonts/Roboto-Medium.ttf";

    public Textview(Context context) {
        super(context);
        init();
    }

    public Textview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Textview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a new Typeface from the assets path for every instance; the path is relative to the
     * assets folder.
     */
    private void init() {

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), MEDIUM_FONT);
        setTypeface(tf);
    }
}
