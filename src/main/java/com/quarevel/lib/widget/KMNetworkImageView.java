/*
 * Extends Volley's NetworkImageView with a fallback url. It remembers the last url set, and loads
 * the same url a second time only to hear about failure. On error it switches to the fallback if
 * the view still shows the failed url.
 */
package com.quarevel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView that can fall back to a second url when the first one fails to load.
 */
public class KMNetworkImageView extends NetworkImageView {
	/**
	 * The url last given to the view. The error callback compares against it.
	 */
	private String mUrl;

	public KMNetworkImageView(Context context) {
		super(context);
	}

	public KMNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KMNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		// Recorded before super, so the error check always sees the latest url.
		mUrl = url;
		super.setImageUrl(url, imageLoader);
	}

	public void setImageUrl(final String url, final String fallbackUrl, final ImageLoader imageLoader) {
		setImageUrl(url, imageLoader);
		// No fallback is set up for a null url, a null fallback, or a fallback equal to the url.
		if (url == null || fallbackUrl == null || fallbackUrl.equals(url)) {
			return;
		}
		// A second load of the same url, made only to learn of failure. Success is ignored because
		// the view loads the image itself.
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A recycled view may show another url by now; only the failed one is replaced.
				if (url.equals(mUrl)) {
					// This goes through the two-argument overload, which updates mUrl and sets no
					// fallback of its own, so there is at most one retry.
					setImageUrl(fallbackUrl, imageLoader);
				}
			}
		});
	}
}
