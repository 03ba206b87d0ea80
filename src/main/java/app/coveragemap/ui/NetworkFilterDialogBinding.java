/*
 * Resolves the network-filter dialog's views once, by id, under an already inflated root, and
 * keeps them in final public fields. The constructor is private, so bind is the only way to build
 * one, and getRoot returns the view it was bound to.
 */
package app.coveragemap.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * View binding of dialog_network_filter: the operator choice and the network-type checkboxes.
 */
public final class NetworkFilterDialogBinding {
    public final View root;
    public final RadioGroup operatorsRadioGroup;
    public final CheckBox checkBox2g3g;
    public final CheckBox checkBox4g;
    public final CheckBox checkBox5g;
    public final TextView filterWarning;
    public final Button closeFiltersButton;

    /**
     * An id missing from the layout leaves its field null. Nothing here inflates or checks, so
     * root must already be the dialog_network_filter view.
     */
    private NetworkFilterDialogBinding(View root) {
        this.root = root;
        this.operatorsRadioGroup = root.findViewById(R.id.operatorsRadioGroup);
        this.checkBox2g3g = root.findViewById(R.id.checkBox2g3g);
        this.checkBox4g = root.findViewById(R.id.checkBox4g);
        this.checkBox5g = root.findViewById(R.id.checkBox5g);
        this.filterWarning = root.findViewById(R.id.filterWarning);
        this.closeFiltersButton = root.findViewById(R.id.closeFiltersButton);
    }

    public static NetworkFilterDialogBinding bind(View root) {
        return new NetworkFilterDialogBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
