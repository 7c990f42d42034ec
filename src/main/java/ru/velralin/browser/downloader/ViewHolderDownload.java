/*
 * Groups the views of one download row so they can be kept and reused instead of being looked up
 * again. The package-private fields are set directly.
 */
package ru.velralin.browser.downloader;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderDownload {
	ImageView reloadImage;
	TextView nameFile;
	TextView descFile;
	View buttonDelete;
	View buttonCancel;
	ImageView iconImage;
	View line_delete;
	View line_main;
	FrameLayout progressBarFrame;
	LinearLayout layoutButtonCancelDelete;
}
