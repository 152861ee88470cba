/*
 * Keeps map markers, each built from a point, a title and a snippet, in its own list and serves
 * them to osmdroid's ItemizedOverlay, which reads them back through size and createItem each time
 * populate runs.
 */
package com.rentelix.marinetracking.osmmapItem;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

    public MyItemizedOverlay(Drawable pDefaultMarker) {
        super(pDefaultMarker);
    }

    public void addItem(GeoPoint p, String title, String snippet) {
        OverlayItem newItem = new OverlayItem(title, snippet, p);
        overlayItemList.add(newItem);
        // populate() makes the overlay read the items again, so the map shows the new one.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        // populate asks for indexes 0 to size minus 1, so each index maps straight into the list.
        return overlayItemList.get(i);
    }

    @Override
    public int size() {
        return overlayItemList.size();
    }

    /**
     * Returning false reports, for any tap position, that no item was snapped to, and snapPoint is
     * left unset.
     */
    @Override
    public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
        return false;
    }
}
