package com.calterio.widget.map.callback;

import com.calterio.widget.map.model.BaseMarker;

/**
 * Told when the info window of a marker is tapped; the marker is the one the widget added.
 */
public interface OnGAInfoWindowClickListener {
    /**
     * Implementations receive a marker the widget added, not a new object.
     */
    void onInfoWindowClick(BaseMarker marker);
}
