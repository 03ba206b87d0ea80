package app.runner;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import app.telemetry.ConsentAwareSdkController;
import di.Injector;

/**
 * Click listener whose action depends on kind: 3 toggles the switch of the data-collection title
 * row, 4 is the agree button of the agreement sheet opened from the data-collection settings
 * (collection starts, which stores the consent, and the sheet closes).
 */
public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public RowClickListener(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3: {
                CompoundButton button = (CompoundButton) target;
                button.setChecked(!button.isChecked());
                break;
            }
            case 4: {
                ((ConsentAwareSdkController) Injector.get(ConsentAwareSdkController.class)).startCollection();
                ((Dialog) target).dismiss();
                break;
            }
            default:
                break;
        }
    }
}
