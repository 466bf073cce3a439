package com.calterio.widget.map.callback;

import com.calterio.widget.map.model.BaseMarker;

/**
 * Told when the map is tapped away from markers; the marker holds only the tapped coordinate.
 */
public interface OnGAMapClickListener {
    /**
     * The marker only carries a position, so it matches none of the added markers.
     */
    void onMapClick(BaseMarker marker);
}
