/*
 * Callback that receives the clicked marker as a BaseMarker and returns a boolean.
 */
package com.calterio.widget.map.callback;

import com.calterio.widget.map.model.BaseMarker;

public interface OnGAMarkerClickListener {
    public boolean onMarkerClick(BaseMarker marker);
}
