/*
 * Shows an osmdroid-based map with one pin at the latitude and longitude held in the fragment's
 * arguments. findInstance creates the fragment with coordinates 0,0 and places it when none
 * exists. updateUI, which also runs on every resume, rebuilds the marker from the current argument
 * values.
 */
package ru.velralin.browser.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.quarevel.lib.osmdroidmaps.IOsmMapMarkerInfo;
import com.quarevel.lib.osmdroidmaps.OsmMapFragment;

import org.osmdroid.api.Marker;

import ru.velralin.browser.R;

/**
 * Карта с маркером позиции из аргументов
 */
public class SearchMapFragment extends OsmMapFragment {

	private static final String DEFAULT_MAP_FRAGMENT_TAG = "map_fragment";

	public static final String ARG_LATITUDE = "latitude";
	public static final String ARG_LONGITUDE = "longitude";

	/**
	 * Applied once in onCreate as the map's initial zoom.
	 */
	private static final int DEFAULT_ZOOM_LEVEL = 16;

	/**
	 * Ищем экземпляр, при отсутствии создаем
	 */
	public static SearchMapFragment findInstance(
			FragmentManager pFragmentManager) {
		// Despite its name, this creates the fragment when absent and replaces whatever occupies
		// the map container.
		SearchMapFragment lFragment = (SearchMapFragment) pFragmentManager
				.findFragmentByTag(SearchMapFragment.DEFAULT_MAP_FRAGMENT_TAG);
		if (lFragment == null) {
			lFragment = new SearchMapFragment();
			Bundle lArguments = new Bundle();
			// Until these arguments change, the pin sits at latitude 0, longitude 0.
			lArguments.putDouble(SearchMapFragment.ARG_LATITUDE, 0);
			lArguments.putDouble(SearchMapFragment.ARG_LONGITUDE, 0);
			lFragment.setArguments(lArguments);
			pFragmentManager
					.beginTransaction()
					.replace(R.id.widget_myhome_map_layout, lFragment,
							SearchMapFragment.DEFAULT_MAP_FRAGMENT_TAG)
					.commit();
		}
		return lFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMapInitialZoom(SearchMapFragment.DEFAULT_ZOOM_LEVEL);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.updateUI();
	}

	public void updateUI() {
		// Returns early when the fragment is not added, because getResources in the marker needs
		// an attached context.
		if (!this.isAdded())
			return;
		// Пришедшие аргументы
		Bundle lArguments = this.getArguments();
		// Copied into final locals so the anonymous marker can capture them; getDouble yields 0.0
		// for a missing key.
		final double sPinLatitude = lArguments
				.getDouble(SearchMapFragment.ARG_LATITUDE);
		final double sPinLongitude = lArguments
				.getDouble(SearchMapFragment.ARG_LONGITUDE);

		IOsmMapMarkerInfo lMapMarkerInfo = new IOsmMapMarkerInfo() {

			@Override
			public int getImageResource() {
				return R.drawable.img_pin_position;
			}

			@Override
			public double getLatitude() {
				return sPinLatitude;
			}

			@Override
			public double getLongitude() {
				return sPinLongitude;
			}

			@Override
			public Drawable getImageDrawable() {
				// Loads the same resource that getImageResource returns.
				Drawable lDrawable = SearchMapFragment.this
						.getResources()
						.getDrawable(R.drawable.img_pin_position);
				return lDrawable;
			}

			@Override
			public Marker.Anchor getAnchor() {
				// Bottom-center anchoring puts the tip of the pin image on the coordinate.
				Marker.Anchor lAnchor = Marker.Anchor.BOTTOM_CENTER;
				return lAnchor;
			}
		};
		// Each call passes a freshly built marker holding the argument values read during this
		// call.
		this.showOneMarker(lMapMarkerInfo, null);
	}
}
