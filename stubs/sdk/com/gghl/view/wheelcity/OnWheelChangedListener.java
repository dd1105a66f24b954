// Stand-in for the gghl wheel-picker library: told when a wheel's current item changes.
package com.gghl.view.wheelcity;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
