/*
 * Finds the coverage-map screen's views once, by id, under an already inflated root, and keeps
 * them in final public fields so callers never repeat the lookups. The status card, the permission
 * prompt and the legend each get a holder class that searches only inside its own container, so
 * their child ids resolve within that card and not across the whole screen. The constructor is
 * private, so bind is the only way to build one, and getRoot returns the view it was bound to.
 */
package app.coveragemap.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * View binding of fragment_coverage_map.
 */
public final class CoverageMapBinding {

    /** The status card: chosen operator and network types, the operator button, close, and the retry row. */
    public static final class StatusHolder {
        public final View card;
        public final TextView operatorName;
        public final TextView networkTypes;
        public final Button operatorsButton;
        public final Button closeCardButton;
        public final View errorHolder;
        public final Button retryButton;

        /**
         * Every lookup runs against card and not the screen root, so an id repeated elsewhere in
         * the layout still resolves to this card's child; an id the card lacks leaves its field
         * null.
         */
        StatusHolder(View card) {
            this.card = card;
            this.operatorName = card.findViewById(R.id.operatorName);
            this.networkTypes = card.findViewById(R.id.networkTypes);
            this.operatorsButton = card.findViewById(R.id.operatorsButton);
            this.closeCardButton = card.findViewById(R.id.closeCardButton);
            this.errorHolder = card.findViewById(R.id.errorHolder);
            this.retryButton = card.findViewById(R.id.retryButton);
        }
    }

    /** The prompt that asks for (background) location access. */
    public static final class PermissionPrompt {
        public final View root;
        public final Button allowButton;
        public final Button dismissButton;

        PermissionPrompt(View root) {
            this.root = root;
            this.allowButton = root.findViewById(R.id.allowButton);
            this.dismissButton = root.findViewById(R.id.dismissButton);
        }
    }

    /** The coverage legend. */
    public static final class Legend {
        public final View root;

        Legend(View root) {
            this.root = root;
        }
    }

    public final View root;
    public final FrameLayout mapContainer;
    public final StatusHolder statusHolder;
    public final View searchCard;
    public final AutoCompleteTextView citySearchView;
    public final Button closeSearchButton;
    public final TextView locationDisabledCard;
    public final PermissionPrompt backgroundLocationPermissionView;
    public final Legend coverageMapLegend;
    public final ImageButton locationPermissionMapImage;
    public final ImageButton locationSearchButton;
    public final ImageButton locateMeButton;

    /**
     * Each view is looked up exactly once, here. The holders get whatever findViewById returned
     * for their container, so if the layout lacks that container, StatusHolder and
     * PermissionPrompt call findViewById on null and throw, while Legend just stores null.
     */
    private CoverageMapBinding(View root) {
        this.root = root;
        this.mapContainer = root.findViewById(R.id.coverageMapContainer);
        this.statusHolder = new StatusHolder(root.findViewById(R.id.statusCard));
        this.searchCard = root.findViewById(R.id.searchCard);
        this.citySearchView = root.findViewById(R.id.citySearchView);
        this.closeSearchButton = root.findViewById(R.id.closeSearchButton);
        this.locationDisabledCard = root.findViewById(R.id.locationDisabledCard);
        this.backgroundLocationPermissionView = new PermissionPrompt(root.findViewById(R.id.backgroundLocationPermissionView));
        this.coverageMapLegend = new Legend(root.findViewById(R.id.coverageMapLegend));
        this.locationPermissionMapImage = root.findViewById(R.id.locationPermissionMapImage);
        this.locationSearchButton = root.findViewById(R.id.locationSearchButton);
        this.locateMeButton = root.findViewById(R.id.locateMeButton);
    }

    /**
     * Nothing is inflated here; root must already hold the fragment_coverage_map hierarchy.
     */
    public static CoverageMapBinding bind(View root) {
        return new CoverageMapBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
