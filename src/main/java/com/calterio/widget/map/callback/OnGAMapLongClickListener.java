package com.calterio.widget.map.callback;

import com.calterio.widget.map.model.BaseMarker;

/**
 * Told when the map is long-pressed; the marker holds only the pressed coordinate.
 */
public interface OnGAMapLongClickListener {
    /**
     * The marker only carries a position, so it matches none of the added markers.
     */
    void onMapLongClick(BaseMarker marker);
}
