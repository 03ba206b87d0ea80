/*
 * One click listener class serves three unrelated views. owner and target are plain Objects cast
 * by kind, so each constructor call must pass the types its kind expects, or the click throws
 * ClassCastException. Kinds other than 3, 4 and 5 ignore the click.
 */
package app.runner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import app.pager.HistoryRowHolder;
import app.result.ResultPresenter;
import app.telemetry.ConsentAwareSdkController;
import di.Injector;

/**
 * Click listener whose action depends on kind: 3 toggles the switch of the data-collection title
 * row, 4 is the agree button of the agreement sheet opened from the data-collection settings
 * (collection starts, which stores the consent, and the sheet closes), 5 opens the details of a
 * tapped history row.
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
                // Flipping the checked state fires the switch's own change listener, if any, just
                // as a direct tap would.
                button.setChecked(!button.isChecked());
                break;
            }
            case 4: {
                ((ConsentAwareSdkController) Injector.get(ConsentAwareSdkController.class)).startCollection();
                ((Dialog) target).dismiss();
                break;
            }
            case 5: {
                // The row is inflated with the application context, so the details screen is
                // started from the activity behind the list; it answers with request code 4000.
                HistoryRowHolder holder = (HistoryRowHolder) owner;
                ResultPresenter presenter = (ResultPresenter) target;
                // holder.callback must be an Activity, or this cast fails.
                Activity activity = (Activity) holder.callback;
                // The class is named by a string, so renaming TestDetailsActivity breaks this line
                // without a compile error.
                Intent intent = new Intent().setClassName(activity,
                        "meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity");
                // Only the stored row id is passed, under the key SPEEDTEST_ID.
                intent.putExtra("SPEEDTEST_ID", presenter.result.rowId);
                activity.startActivityForResult(intent, 4000);
                break;
            }
            default:
                break;
        }
    }
}
