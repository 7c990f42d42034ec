/*
 * A lightweight dialog built from an inflated layout rather than a platform Dialog. It holds the
 * shell root, title, content container, three buttons and an outer offset layout, and it reports
 * dismissal and cancellation through listener lists. Builder.create fills a new instance from
 * collected text, views and flags. Button taps go through onButtonPressed, which dismisses
 * according to that button's flag and then calls its listener. dismiss removes no view itself, and
 * on each layout pass the dialog reapplies its padding offsets and switches the button row between
 * horizontal and vertical so the buttons fit.
 */
package app.browser.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.BrowserUtils;

import java.util.LinkedList;
import java.util.List;

import ru.velralin.browser.R;

public class ShellDialog implements ViewTreeObserver.OnGlobalLayoutListener {

	public Context context;

	public ViewGroup root;
	public TextView titleView;
	public ViewGroup container;
	public TextView messageView;
	public TextView positiveView;
	public TextView neutralView;
	public TextView negativeView;
	public LinearLayout buttonsContainer;
	/**
	 * Padding on this layer carries the header and edge offsets, and taps on it go to a
	 * ConditionalDismissListener.
	 */
	public View offsetLayout;

	/**
	 * Listeners run in insertion order; Builder.create adds a listener only if it is not already
	 * in the list.
	 */
	public List<OnDismissListener> dismissListeners;
	public OnButtonClickListener negativeListener;
	public OnButtonClickListener neutralListener;
	public OnButtonClickListener positiveListener;
	public List<OnCancelListener> cancelListeners;
	public boolean canceledOnTouchOutside = true;
	/**
	 * Gates cancel(); when false, cancel does nothing at all.
	 */
	public boolean cancelable = true;
	/**
	 * Set by dismiss and never cleared here; once it is true, onGlobalLayout stops adjusting the
	 * layout.
	 */
	public boolean dismissed = false;

	public String tag;

	public boolean dismissOnPositive = true;
	public boolean dismissOnNegative = true;
	public boolean dismissOnNeutral = true;
	/**
	 * Adds the header height as top padding in applyOffsets.
	 */
	public boolean hasHeader;
	/**
	 * Adds the side and bottom offsets as padding in applyOffsets.
	 */
	public boolean hasOffsets;

	public enum ButtonType {
		POSITIVE, NEUTRAL, NEGATIVE
	}

	public ShellDialog(Context context) {
		this.context = context;

		cancelListeners = new LinkedList<>();
		dismissListeners = new LinkedList<>();

		root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ui_dialog_simple, null).findViewById(R.id.ui_dialog_shell_root);

		titleView = (TextView) root.findViewById(R.id.ui_dialog_shell_title);

		container = (ViewGroup) root.findViewById(R.id.ui_dialog_shell_container);
		positiveView = (TextView) root.findViewById(R.id.ui_dialog_textview_ok);
		neutralView = (TextView) root.findViewById(R.id.ui_dialog_textview_neutral);
		negativeView = (TextView) root.findViewById(R.id.ui_dialog_textview_cancel);

		offsetLayout = root.findViewById(R.id.ui_dialog_offset_layout);

		buttonsContainer = (LinearLayout) root.findViewById(R.id.ui_dialog_shell_buttons_container);

		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		messageView = (TextView) LayoutInflater.from(context).inflate(R.layout.ui_dialog_simple_message, null);

		// Inflated without a parent, the message view has no layout params of its own, so
		// fill-parent ones are set before it is added.
		messageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The message view is always present; a custom view from the Builder is added after it,
		// and the message text is then left unset.
		container.addView(messageView);

		offsetLayout.setOnClickListener(new ConditionalDismissListener(this));

		positiveView.setOnClickListener(new PositiveClickListener(this));
		negativeView.setOnClickListener(new NegativeClickListener(this));
		neutralView.setOnClickListener(new NeutralClickListener(this));

		// From here onGlobalLayout runs on each layout pass of the root's view tree.
		root.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Example: with dismissOnPositive false, a positive tap calls only positiveListener and the
	 * dialog stays open.
	 */
	public static void onButtonPressed(ShellDialog dialog, ShellDialog.ButtonType buttonType) {
		OnButtonClickListener listener = null;
		boolean dismiss = false;
		switch (buttonType) {
			case POSITIVE:
				listener = dialog.positiveListener;
				dismiss = dialog.dismissOnPositive;
				break;

			case NEUTRAL:
				listener = dialog.neutralListener;
				dismiss = dialog.dismissOnNeutral;
				break;

			case NEGATIVE:
				listener = dialog.negativeListener;
				dismiss = dialog.dismissOnNegative;
				break;
		}

		// Dismiss listeners run before the button listener, which therefore sees dismissed already
		// set.
		if (dismiss) {
			dialog.dismiss();
		}

		if (listener != null) {
			listener.onClick(dialog, buttonType);
		}
	}

	/**
	 * Does nothing unless cancelable; otherwise it dismisses first and then notifies the cancel
	 * listeners.
	 */
	public void cancel() {
		if (cancelable) {
			dismiss();

			for (OnCancelListener listener : cancelListeners) {
				listener.onCancel();
			}
		}
	}

	/**
	 * A repeated call is not guarded: it sets the flag again and notifies every dismiss listener
	 * again.
	 */
	public void dismiss() {
		dismissed = true;

		for (OnDismissListener listener : dismissListeners) {
			listener.onDismiss();
		}
	}

	/**
	 * Width a button takes in the row, with its horizontal margins; a GONE view counts as zero.
	 * The cast requires LinearLayout params, as children of buttonsContainer have.
	 */
	public final int measureWidth(View view) {
		if (view.getVisibility() == View.GONE) {
			return 0;
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		return view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
	}

	/**
	 * Target padding is the header height on top, the shared side offset on left and right, and
	 * the bottom offset below, each zero when its flag is off. For example, hasHeader true and
	 * hasOffsets false gives padding (0, header height, 0, 0). Left is not compared because it is
	 * always set equal to right.
	 */
	public final void applyOffsets() {
		int right = offsetLayout.getPaddingRight();
		int top = offsetLayout.getPaddingTop();
		int bottom = offsetLayout.getPaddingBottom();

		int headerOffset = this.hasHeader
				? BrowserUtils.getDimenPx(R.dimen.head_layout_height)
				: 0;
		int bottomOffset = this.hasOffsets
				? BrowserUtils.getDimenPx(R.dimen.dialog_shell_bottom_offset)
				: 0;
		int rightLeftOffset = this.hasOffsets
				? BrowserUtils.getDimenPx(R.dimen.dialog_shell_right_left_offset)
				: 0;
		// Only touch the padding when it actually changes, to avoid extra layout passes
		if (bottom != bottomOffset ||
				right != rightLeftOffset ||
				headerOffset != top) {
			this.offsetLayout.setPadding(rightLeftOffset, headerOffset, rightLeftOffset, bottomOffset);
		}
	}

	/**
	 * Two dialogs are equal when their tags match; an untagged dialog equals only itself, so a
	 * second one (another page alert) is queued and not dropped.
	 */
	@Override
	public boolean equals(Object is) {
		if (this == is) {
			return true;
		}
		// The exact class check keeps a subclass from equalling a ShellDialog with the same tag.
		return is != null && ShellDialog.class == is.getClass() &&
				tag != null && tag.equals(((ShellDialog) is).tag);
	}

	@Override
	public int hashCode() {
		// Untagged dialogs all hash to 0, which fits equals because they only equal themselves.
		return tag != null ? tag.hashCode() : 0;
	}

	@Override
	public void onGlobalLayout() {
		if (this.dismissed) {
			return;
		}

		applyOffsets();

		boolean horizontal = buttonsContainer.getOrientation() == LinearLayout.HORIZONTAL;

		// Example: buttons of 120, 0 (gone) and 150 px against a 260 px inner width sum to 270, so
		// the row turns vertical.
		int width = measureWidth(positiveView) + measureWidth(neutralView) + measureWidth(negativeView);
		int availableWidth = 
			buttonsContainer.getWidth() -
			buttonsContainer.getPaddingLeft() -
			buttonsContainer.getPaddingRight();

		// Stack the buttons when they do not fit in one row, otherwise lay them out side by side
		if (width > availableWidth) {
			if (horizontal) {
				buttonsContainer.setOrientation(LinearLayout.VERTICAL);
			}
		} else if (!horizontal) {
			buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
		}
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public interface OnButtonClickListener {
		void onClick(ShellDialog dialog, ShellDialog.ButtonType buttonType);
	}

	/**
	 * Collects settings as public fields. A null text hides the matching view, and the flags
	 * default to true, as they do on the dialog.
	 */
	public static class Builder {
		public CharSequence title;
		public CharSequence message;
		public View customView;
		public String positiveText;
		public String negativeText;
		public String neutralText;
		public OnButtonClickListener positiveListener;
		public OnButtonClickListener negativeListener;
		public OnButtonClickListener neutralListener;
		public OnCancelListener cancelListener;
		public OnDismissListener dismissListener;
		public String tag;

		public boolean cancelable = true;
		public boolean canceledOnTouchOutside = true;
		public boolean dismissOnPositive = true;
		public boolean dismissOnNegative = true;
		public boolean dismissOnNeutral = true;

		public ShellDialog create(Context context) {
			ShellDialog dialog = new ShellDialog(context);

			// The title is both hidden and set to null when none is given.
			dialog.titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			dialog.titleView.setText(title);

			if (customView == null) {
				dialog.messageView.setText(message);
			} else {
				// A view can have only one parent, and addView rejects a child that still has one,
				// so the custom view is first detached from its current parent.
				ViewGroup view = customView.getParent() != null ? (ViewGroup) customView.getParent() : null;

				if (view != null) {
					view.removeView(customView);
				}

				customView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				dialog.container.addView(customView);
			}

			dialog.positiveListener = positiveListener;
			dialog.positiveView.setVisibility(positiveText == null ? View.GONE : View.VISIBLE);
			dialog.positiveView.setText(positiveText);

			dialog.negativeListener = negativeListener;
			dialog.negativeView.setVisibility(negativeText == null ? View.GONE : View.VISIBLE);
			dialog.negativeView.setText(negativeText);

			dialog.neutralListener = neutralListener;
			dialog.neutralView.setVisibility(neutralText == null ? View.GONE : View.VISIBLE);
			dialog.neutralView.setText(neutralText);

			dialog.cancelable = this.cancelable;
			dialog.canceledOnTouchOutside = this.canceledOnTouchOutside;
			// Both flags end up false, so a built dialog starts with no header or edge padding
			// until a caller sets them and a layout pass reapplies the padding.
			dialog.hasOffsets = false;
			dialog.applyOffsets();
			dialog.hasHeader = false;
			dialog.applyOffsets();

			dialog.dismissOnPositive = dismissOnPositive;
			dialog.dismissOnNegative = dismissOnNegative;
			dialog.dismissOnNeutral = dismissOnNeutral;

			if ((dismissListener != null) && (!dialog.dismissListeners.contains(dismissListener))) {
				dialog.dismissListeners.add(dismissListener);
			}

			if ((cancelListener != null) && (!dialog.cancelListeners.contains(cancelListener))) {
				dialog.cancelListeners.add(cancelListener);
			}

			// equals and hashCode compare this tag.
			dialog.tag = tag;

			return dialog;
		}
	}
}
