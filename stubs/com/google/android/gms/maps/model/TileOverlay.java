// Stand-in for Google Maps' TileOverlay (Google Play services are not on this machine): asks its provider
// for the tiles the map shows, on a background thread as the real map does, and keeps what came back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TileOverlay {
    private final TileProvider provider;
    private final Runnable onTile;
    private final ExecutorService loader = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tile-loader");
        t.setDaemon(true);
        return t;
    });
    /** Tiles by "zoom/x/y", in the order they were asked for. */
    private final Map<String, Tile> tiles = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int pending;
    private boolean removed;

    /** onTile runs (on the loader thread) each time a tile has come back, for the map to redraw. */
    public TileOverlay(TileProvider provider, Runnable onTile) {
        this.provider = provider;
        this.onTile = onTile;
    }

    /** Asks the provider for each tile not held yet. Called by the map when its camera moves. */
    public synchronized void request(List<int[]> visible) {
        if (removed) {
            return;
        }
        for (int[] t : visible) {
            final int x = t[0], y = t[1], zoom = t[2];
            final String key = zoom + "/" + x + "/" + y;
            if (tiles.containsKey(key) || requests.contains(key)) {
                continue;
            }
            requests.add(key);
            pending++;
            loader.execute(() -> {
                Tile tile = null;
                try {
                    tile = provider.getTile(x, y, zoom);
                } finally {
                    synchronized (TileOverlay.this) {
                        pending--;
                        // A null tile is dropped but its key stays in requests, so it is not asked
                        // for again until clearTileCache; the Maps SDK may ask again later for a
                        // tile that came back null.
                        if (tile != null && requests.contains(key)) {
                            tiles.put(key, tile);
                        }
                        TileOverlay.this.notifyAll();
                    }
                    onTile.run();
                }
            });
        }
    }

    /** Drops the held tiles, so the map asks the provider again (as the real clearTileCache does). */
    public synchronized void clearTileCache() {
        tiles.clear();
        requests.clear();
        onTile.run();
    }

    public synchronized void remove() {
        // The overlay stays in the map's list, only emptied and no longer asking for tiles, while
        // the Maps SDK takes it off the map.
        removed = true;
        tiles.clear();
        requests.clear();
        onTile.run();
    }

    /** The tiles that came back, by "zoom/x/y"; read by the map's drawing, tests and the host's screen print. */
    public synchronized Map<String, Tile> getTiles() {
        return new LinkedHashMap<>(tiles);
    }

    /** Waits until every tile asked for has come back (or timeoutMs passed); for tests and the host. */
    public synchronized boolean awaitTiles(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (pending > 0) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }
}
