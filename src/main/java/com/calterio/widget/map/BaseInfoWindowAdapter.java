/*
 * Serves info-window requests from both Google Maps and AMap through one adapter. Each callback
 * takes the marker's id, looks up the matching BaseMarker in the map given to setMapMarkerMap, and
 * passes it with a preset view to a render hook. getInfoWindow returns its view only when the
 * subclass's renderInfoWindow reports true. getInfoContents always returns its content view after
 * the optional renderInfoContents hook.
 */
package com.calterio.widget.map;

import android.view.View;

import com.amap.api.maps.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.calterio.widget.map.model.BaseMarker;

import java.util.Map;

public abstract class BaseInfoWindowAdapter implements GoogleMap.InfoWindowAdapter,AMap.InfoWindowAdapter {
    private View mInfoWindow;
    private View mInfoContent;
    private Map<String,BaseMarker> mMapMarkerMap;

    /**
     * Leaves both views null, so the callbacks can only hand null back to the map.
     */
    protected BaseInfoWindowAdapter(){

    }
    protected BaseInfoWindowAdapter(View infoWindow){
        mInfoWindow = infoWindow;
    }


    public BaseInfoWindowAdapter(View infoWindow, View infoContent) {
        mInfoWindow = infoWindow;
        mInfoContent = infoContent;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        // Returning null tells the map library to use its default window frame instead of this
        // view.
        if(renderInfoWindow(baseMarker,mInfoWindow)){
            return mInfoWindow;
        }
        return null;

    }

    @Override
    public View getInfoContents(Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        renderInfoContents(baseMarker, mInfoContent);
        return mInfoContent;
    }

    @Override
    public View getInfoWindow(com.amap.api.maps.model.Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        if(renderInfoWindow(baseMarker,mInfoWindow)){
            return mInfoWindow;
        }
        return null;
    }

    @Override
    public View getInfoContents(com.amap.api.maps.model.Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        renderInfoContents(baseMarker, mInfoContent);
        return mInfoContent;
    }

    public BaseMarker findMarker(String markerId){
        // Gives null when no map was set or the id is not a key in it, so renderers must accept a
        // null marker.
        return mMapMarkerMap!=null?mMapMarkerMap.get(markerId):null;
    }

    @Deprecated
    protected void renderInfoContents(BaseMarker marker,View infoContent){

    }
    protected abstract boolean renderInfoWindow(BaseMarker marker,View infoWindow);

   /**
    * Keeps the caller's map itself, so entries the caller adds later are still found by
    * findMarker.
    */
   public final void setMapMarkerMap(Map<String,BaseMarker> mapMarkerMap){
        this.mMapMarkerMap = mapMarkerMap;
    }
 
}
