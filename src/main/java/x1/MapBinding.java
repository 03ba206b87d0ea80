/*
 * Looks up the map screen's views once, by id, from an already inflated root and keeps them in
 * final fields. The two banners share one shape and are read through Banner, the statistics header
 * through TopStats; each nested holder searches only inside its own root, so the same ids can
 * repeat across banners.
 */
package x1;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * View binding of fragment_map.
 */
public final class MapBinding {

    /** A banner with its message and, for the permission banner, its button. */
    public static final class Banner {
        public final View root;
        public final TextView message;
        public final Button button;

        Banner(View root) {
            this.root = root;
            this.message = root.findViewById(R.id.message);
            // findViewById gives null for an id the banner's layout lacks, so button can be null.
            this.button = root.findViewById(R.id.button);
        }
    }

    /** The header with the result statistics. */
    public static final class TopStats {
        public final View root;
        public final TextView testsValue;
        public final TextView placesValue;
        public final TextView percentCellValue;
        public final TextView percentWifiValue;

        TopStats(View root) {
            this.root = root;
            this.testsValue = root.findViewById(R.id.testsValue);
            this.placesValue = root.findViewById(R.id.placesValue);
            this.percentCellValue = root.findViewById(R.id.percentCellValue);
            this.percentWifiValue = root.findViewById(R.id.percentWifiValue);
        }
    }

    public final View root;
    public final FrameLayout mapContainer;
    public final TextView tvAllResults;
    public final TextView tvBestResult;
    public final TextView tvWorstResult;
    public final FloatingActionButton fabLocation;
    public final Banner layoutGpsSwitchedOn;
    public final Banner layoutNoPermission;
    public final TopStats layoutTopStats;

    private MapBinding(View root) {
        this.root = root;
        // A missing id here leaves a null field that fails only when it is used.
        this.mapContainer = root.findViewById(R.id.mapContainer);
        this.tvAllResults = root.findViewById(R.id.tvAllResults);
        this.tvBestResult = root.findViewById(R.id.tvBestResult);
        this.tvWorstResult = root.findViewById(R.id.tvWorstResult);
        this.fabLocation = root.findViewById(R.id.fabLocation);
        // The include's root is found first and Banner searches inside it; were that root absent,
        // Banner's own lookups would throw NullPointerException.
        this.layoutGpsSwitchedOn = new Banner(root.findViewById(R.id.layoutGpsSwitchedOn));
        this.layoutNoPermission = new Banner(root.findViewById(R.id.layoutNoPermission));
        this.layoutTopStats = new TopStats(root.findViewById(R.id.layoutTopStats));
    }

    /**
     * Wraps a root that is already inflated; nothing is inflated here.
     */
    public static MapBinding bind(View root) {
        return new MapBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
