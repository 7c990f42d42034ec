package ru.velralin.browser.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velralin.browser.R;

/**
 * Dialog frame with a title, an optional body and OK/Cancel buttons. Subclasses fill it in by
 * overriding the getters, and a null getter result hides that part.
 */
public abstract class DialogShellFragment extends BaseSearchFragment
{
	private View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		clickListener = new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.ui_dialog_shell_cancel:
					onCancelClicked();
					break;
				case R.id.ui_dialog_shell_ok:
					onOkClicked();
					break;
				default:
					onOtherClicked();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.ui_dialog_shell, container, false);
		// The click listener is also set on the root layout, so a tap outside the buttons reaches
		// onOtherClicked, which closes the dialog by default.
		layout.setOnClickListener(clickListener);
		layout.findViewById(R.id.ui_dialog_shell_ok).setOnClickListener(clickListener);
		layout.findViewById(R.id.ui_dialog_shell_cancel).setOnClickListener(clickListener);

		ViewGroup bodyContainer = (ViewGroup) layout.findViewById(R.id.ui_dialog_shell_container);
		// Without ui_dialog_shell_container the layout gets no body, title or labels, but the
		// buttons stay wired.
		if (bodyContainer != null)
		{
			// The body is inflated against the fragment container rather than bodyContainer; a null
			// body leaves the area empty.
			final View content = createBody(inflater, container);
			if (content != null) 
				bodyContainer.addView(content);

			TextView textView = (TextView) layout.findViewById(R.id.ui_dialog_shell_title);
			CharSequence string = getTitle();
			if (string == null)
			{
				textView.setVisibility(View.GONE);
			}
			else
			{
				textView.setText(string);
			}

			textView = (TextView) layout.findViewById(R.id.ui_dialog_textview_cancel);
			string = getCancelLabel();
			if (string == null)
			{
				textView.setVisibility(View.GONE);
			}
			else
			{
				Drawable icon = getCancelIcon();
				// The icon is set only when a label exists, since the whole button is hidden
				// otherwise.
				if (icon != null)
					textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

				textView.setText(string);
			}

			textView = (TextView) layout.findViewById(R.id.ui_dialog_textview_ok);
			string = getOkLabel();
			if (string == null)
			{
				textView.setVisibility(View.GONE);
			}
			else
			{
				Drawable icon = getOkIcon();
				if (icon != null)
					textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

				textView.setText(string);
			}
		}

		return layout;
	}

	/**
	 * Create a new view for the main body of the dialog
	 */
	protected View createBody(LayoutInflater layoutInflater, ViewGroup container)
	{
		return null;
	}

	/**
	 * Get the title text of the dialog
	 */
	protected java.lang.CharSequence getTitle()
	{
		return null;
	}

	/**
	 * Get the text for the cancel button of the dialog
	 */
	protected java.lang.CharSequence getCancelLabel()
	{
		return null;
	}

	/**
	 * Get the text for the ok button of the dialog
	 */
	protected java.lang.CharSequence getOkLabel()
	{
		return null;
	}

	/**
	 * Get the drawable icon for the ok button of the dialog
	 */
	protected Drawable getOkIcon()
	{
		return null;
	}

	/**
	 * Get the drawable icon for the cancel button of the dialog
	 */
	protected Drawable getCancelIcon()
	{
		return null;
	}

	/**
	 * When user cancels main dialog
	 */
	protected void onCancelClicked()
	{
		// All three default handlers detach this fragment without removing it, so it stays in the
		// FragmentManager.
		getActivity().getSupportFragmentManager().beginTransaction().detach(this).commit();
	}

	protected void onOkClicked()
	{
		getActivity().getSupportFragmentManager().beginTransaction().detach(this).commit();
	}

	protected void onOtherClicked()
	{
		getActivity().getSupportFragmentManager().beginTransaction().detach(this).commit();
	}

	/**
	 * Closes the dialog the same way the default handlers do.
	 */
	protected void closeDialog()
	{
		getActivity().getSupportFragmentManager().beginTransaction().detach(this).commit();
	}
}
