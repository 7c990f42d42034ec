package app.browser.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Queue of ShellDialogs in which only the first one is attached to the container at a time; the
 * rest wait in insertion order.
 */
public class PopupStack {

    /**
     * These flags are copied onto each dialog as it becomes visible; changing them does not touch
     * a dialog already showing.
     */
    public boolean dialogHasOffsets;
    public boolean dialogHasHeader;
    
    public ViewGroup container;
    public Context context;

    // Keeps track of any ShellDialogs that have been added.
    public LinkedList<ShellDialog> dialogs;
    
    // The ShellDialog that is currently being shown
    public ShellDialog currentDialog;
    // The view for the ShellDialog that is currently being shown
    public View currentView;

    public ShellDialog.OnDismissListener dismissListener;
    
    public PopupStack(View parentView, Context context) {
        container = (ViewGroup) parentView;
        this.context = context;
        dialogs = new LinkedList<ShellDialog>();
        
        // One shared listener removes the head of the queue on any dismissal, on the assumption
        // that the dismissed dialog is the visible first one.
        dismissListener = new ShellDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (hasDialogs()) {
                    dialogs.removeFirst();
                    updateVisibleDialog();
                }
            }
        };
    }

    public void addDialog(ShellDialog dialog) {
        // A dialog already queued is ignored, so adding it twice does not show it twice.
        if (dialogs.contains(dialog))
            return;

        dialogs.add(dialog);
        updateVisibleDialog();
    }

    /**
     * Cancels the dialog at the front of the stack and refreshes the shown one.
     */
    public void showNext() {
        if (!hasDialogs())
            return;

        ShellDialog dialog = dialogs.getFirst();
        // cancel is expected to fire the dismiss listener, which pops the head; the refresh
        // afterwards is a no-op when that already happened.
        dialog.cancel();
        updateVisibleDialog();
    }

    public void clearDialogs() {
        // The empty check is taken before the loop, so the view refresh runs only if something was
        // actually removed.
        boolean hasDialogs = hasDialogs();
        ShellDialog dialog;
        // Dialogs are dismissed from the back, so the front dialog is dismissed last; dismissing
        // it also pops it through the listener.
        while (hasDialogs()) {
            dialog = dialogs.getLast();
            dialog.dismiss();
            dialogs.remove(dialog);
        }
        if (hasDialogs)
            updateVisibleDialog();
    }

    public ShellDialog findDialog(String tag) {
        for (ShellDialog dialog : dialogs) {
            // Calling equals on the tag means a null tag throws NullPointerException; dialogs with
            // a null tag never match.
            if (tag.equals(dialog.tag))
                return dialog;
        }
        return null;
    }

    public boolean hasDialogs() {
        return !dialogs.isEmpty();
    }
    
    public final void updateVisibleDialog() {
        // Nothing changes when the visible dialog is already the head, so repeated calls do not
        // re-add the view or attach the listener again.
        boolean changed = (dialogs.isEmpty() && currentDialog != null)
                || (!dialogs.isEmpty() && currentDialog != dialogs.getFirst());

        if (!changed)
            return;

        // The old view is removed before the new head is chosen; when currentView is null, nothing
        // is removed.
        container.removeView(currentView);
        
        currentDialog = dialogs.isEmpty() ? null : dialogs.getFirst();
        currentView = currentDialog == null ? null : currentDialog.root;

        if (currentView != null)
            container.addView(currentView);

        if (currentDialog != null) {
            // applyOffsets runs after each flag is set so that both values are taken into account.
            currentDialog.hasHeader = dialogHasHeader;
            currentDialog.applyOffsets();
            currentDialog.hasOffsets = dialogHasOffsets;
            currentDialog.applyOffsets();

            // The listener is added only when the dialog does not already hold it, so a dialog
            // that is shown again holds it once.
            if (!currentDialog.dismissListeners.contains(dismissListener))
                currentDialog.dismissListeners.add(dismissListener);
        }
    }
}
