// Stand-in for the gghl wheel-picker library: the date wheel, same list-style wheel as wheelcity.WheelView.
package com.gghl.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends com.gghl.view.wheelcity.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
