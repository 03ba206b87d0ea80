/*
 * Keeps one inflated bubble per monster and reuses it. createViews inflates the bubble lazily, the
 * first time the monster has a parent, and most entry points call it first and quietly do nothing
 * while the views are missing. The show methods clear extensions, store title and message, then
 * call refresh, which hides any other visible MonsterDialog under the same parent, found by the
 * view tag set at inflation. dismiss resets stage and hides both buttons, so each show must set
 * its buttons again.
 */
package app.monster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The monster's speech bubble: a title, a message, optional extension views and up to two buttons,
 * shown over the monster's parent view, one at a time. stage is the shown dialog's stage, -1 while
 * hidden. A button hides the bubble after its listener ran, unless the listener turned the bubble
 * into its thanks step (thanksShown).
 */
public final class MonsterDialog {
    public final MonsterView monsterLayout;
    public View rootView;
    public View contentView;
    public TextView titleView;
    public TextView messageView;
    public LinearLayout extensionLayout;
    /**
     * Extension views of the current show; reset clears this list together with extensionLayout.
     */
    public final ArrayList<View> extensionViews = new ArrayList<>();
    public Button positiveButton;
    public Button negativeButton;
    public View anchorView;
    public String title;
    public String message;
    /**
     * Text that the message fade-out listener (kind 13) copies into message and messageView when
     * the fade ends.
     */
    public String messageText;
    public int stage = -1;
    public boolean thanksShown = false;

    public MonsterDialog(MonsterView monsterLayout) {
        this.monsterLayout = monsterLayout;
        createViews();
    }

    /** Inflates the bubble into the monster's parent once the monster is attached. */
    public final void createViews() {
        // Returns early when the bubble is already inflated, so repeat calls are cheap, or when
        // there is no parent yet; a later call retries.
        if (rootView != null || monsterLayout == null || monsterLayout.parent == null) {
            return;
        }
        ViewGroup parent = monsterLayout.parent;
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.monster_dialog, parent, false);
        contentView = rootView.findViewById(R.id.monsterDialogContent);
        titleView = rootView.findViewById(R.id.tvMonsterDialogTitle);
        messageView = rootView.findViewById(R.id.tvMonsterDialogMessage);
        extensionLayout = rootView.findViewById(R.id.layoutExtension);
        positiveButton = rootView.findViewById(R.id.btMonsterDialogPositive);
        negativeButton = rootView.findViewById(R.id.btMonsterDialogNegative);
        rootView.setVisibility(View.GONE);
        // The tag lets refresh recognise sibling bubbles among the parent's children.
        rootView.setTag(this);
        parent.addView(rootView);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        // button holds the value the caller already read; setPositiveButton and setNegativeButton
        // call createViews before reading the field, so it is not null on a first call.
        createViews();
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setEnabled(true);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            // Snapshot taken so the wrapper can tell whether this click's listener was the one
            // that switched on the thanks step.
            boolean thanksBefore = thanksShown;
            if (listener != null) {
                listener.onClick(view);
            }
            // Only a change from false to true keeps the bubble open; if thanks was already
            // showing, the click dismisses as usual.
            if (thanksShown && !thanksBefore) {
                return;
            }
            dismiss();
        });
    }

    public final void setPositiveButton(String text, View.OnClickListener listener) {
        createViews();
        setButton(positiveButton, text, listener);
    }

    public final void setNegativeButton(String text, View.OnClickListener listener) {
        createViews();
        setButton(negativeButton, text, listener);
    }

    /**
     * setButton and setPrimaryButton are aliases for the positive button, and setSecondaryButton
     * for the negative one.
     */
    public final void setButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public final void setPrimaryButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public final void setSecondaryButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    /** Removes the extension views of an earlier show. */
    public final void reset() {
        createViews();
        if (extensionLayout != null) {
            extensionLayout.removeAllViews();
        }
        extensionViews.clear();
    }

    /**
     * Shows title and message at the given stage: new content, so no thanks step is kept, and the
     * monster's other bubble goes (one bubble at a time).
     */
    public final void refresh(int stage) {
        createViews();
        // Without a parent the bubble cannot show; stage and thanksShown keep their old values.
        if (rootView == null) {
            return;
        }
        ViewGroup parent = monsterLayout.parent;
        // Scans the shared parent for other MonsterDialogs by tag; only visible ones are
        // dismissed, which also clears their stage and buttons.
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object other = parent.getChildAt(i).getTag();
            if (other instanceof MonsterDialog && other != this && ((MonsterDialog) other).rootView.getVisibility() == View.VISIBLE) {
                ((MonsterDialog) other).dismiss();
            }
        }
        thanksShown = false;
        this.stage = stage;
        titleView.setText(title);
        messageView.setText(message);
        // Full opacity undoes any fade left over from an earlier message animation.
        messageView.setAlpha(1.0F);
        contentView.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
        rootView.bringToFront();
    }

    public final void show(int stage, String title, String message) {
        // Buttons are not touched here: any set earlier stay visible until dismiss hides them.
        reset();
        this.title = title;
        this.message = message;
        refresh(stage);
    }

    public final void setContent(int stage, String title, String message) {
        show(stage, title, message);
    }

    public final void show(String title, String message) {
        show(0, title, message);
    }

    public final void show(String title, String message, View extension) {
        reset();
        if (extension != null && extensionLayout != null) {
            // A view can have only one parent, so it is detached from an earlier parent before
            // being added.
            if (extension.getParent() instanceof ViewGroup) {
                ((ViewGroup) extension.getParent()).removeView(extension);
            }
            extensionViews.add(extension);
            extensionLayout.addView(extension);
        }
        this.title = title;
        this.message = message;
        refresh(0);
    }

    public final void showWithView(String title, String message, View extension) {
        show(title, message, extension);
    }

    public final void dismiss() {
        stage = -1;
        thanksShown = false;
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // The buttons are hidden so the next show starts without stale ones; setButton makes them
        // visible again.
        if (positiveButton != null) {
            positiveButton.setVisibility(View.GONE);
        }
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
    }
}
