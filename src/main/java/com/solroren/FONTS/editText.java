/*
 * An EditText that applies Roboto Medium from the app's assets. Each of its three standard
 * constructors calls init, so inflated and code-built fields share the font.
 */
package com.solroren.FONTS;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class editText extends EditText {
    private static final String MEDIUM_FONT = "fonts/Roboto-Medium.ttf";

    public editText(Context context) {
        super(context);

        init();
    }

    public editText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public editText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each instance loads its own Typeface from the assets folder before setting it.
     */
    private void init() {

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), MEDIUM_FONT);
        setTypeface(tf);
    }
}
