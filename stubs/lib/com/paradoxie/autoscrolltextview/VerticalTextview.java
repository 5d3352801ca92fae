// Stand-in for autoscrolltextview's com.paradoxie.autoscrolltextview.VerticalTextview (the library is not served by any registry).
// The app only lays it out and binds it (fragment_home, vt_adv), so only its constructors are here.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

/** A text switcher that scrolls its lines vertically. */
public class VerticalTextview extends TextSwitcher {
    public VerticalTextview(Context context) {
        super(context);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
