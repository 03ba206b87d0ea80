// Stand-in for Google Maps' MapView (Google Play services are not on this machine): a plain view that
// draws a plain background and hands its GoogleMap to getMapAsync callers; called members only.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        setWillNotDraw(false);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle calls do nothing here, while the Maps SDK's MapView needs onCreate and the
     * others forwarded to start and run its renderer.
     */
    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onLowMemory() {}

    public void onSaveInstanceState(Bundle outState) {}

    /** Draws the tiles the overlays got back, each at its place around the camera target. */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        com.google.android.gms.maps.model.CameraPosition camera = map.getCameraPosition();
        int z = (int) Math.floor(camera.zoom);
        double[] center = GoogleMap.worldPixel(camera.target, z);
        for (com.google.android.gms.maps.model.TileOverlay overlay : map.getTileOverlays()) {
            for (java.util.Map.Entry<String, com.google.android.gms.maps.model.Tile> entry : overlay.getTiles().entrySet()) {
                String[] key = entry.getKey().split("/");
                if (Integer.parseInt(key[0]) != z || entry.getValue().data == null) {
                    continue;
                }
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(entry.getValue().data, 0, entry.getValue().data.length);
                if (bitmap == null) {
                    continue;
                }
                float left = (float) (Integer.parseInt(key[1]) * 256 - center[0] + getWidth() / 2.0);
                float top = (float) (Integer.parseInt(key[2]) * 256 - center[1] + getHeight() / 2.0);
                canvas.drawBitmap(bitmap, left, top, null);
            }
        }
    }
}
