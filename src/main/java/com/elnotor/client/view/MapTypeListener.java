/*
 * Callback that receives the map type the user picked in MapChooserDialog.
 */
package com.elnotor.client.view;

import com.elnotor.client.map.MapType;

public interface MapTypeListener {
    public void onMapTypeChanged(MapType mapType);
}
