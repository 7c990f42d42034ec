/*
 * Gives internet-related code access to the host's context, image loader, layout inflater, click
 * listener and fragment manager.
 */
package ru.velralin.browser.internet;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;

public interface IInternetHelper
{
	Context getContext ();
	ImageLoader getImageLoader ();
	LayoutInflater getLayoutInflater ();
	View.OnClickListener getOnClickListener ();
	FragmentManager getFragmentManager();
}
