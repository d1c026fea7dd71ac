/*
 * Holds one city's downloaded spots, the adapter that built the group, and whether the city is
 * shown expanded.
 */
package com.elnotor.client.ui.main;

import green.dao.elnotor.DownloadSpot;

import java.util.ArrayList;
import java.util.List;

public class SpotGroup {
    final DownloadSpotAdapter adapter;
    public List<DownloadSpot> spots;
    public boolean expanded;

    public SpotGroup(DownloadSpotAdapter downloadSpotAdapter) {
        super();
        this.adapter = downloadSpotAdapter;
        spots = new ArrayList<>();
    }

}
