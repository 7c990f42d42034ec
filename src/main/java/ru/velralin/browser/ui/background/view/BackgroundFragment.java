/*
 * Lets the user pick a browser background from a horizontal list or from the gallery. The fragment
 * implements BackgroundView, so the presenter created in onCreateView drives it through
 * setBackgrounds, setImage, showImage, clearImage, selectItem and markChecked. The adapter tracks
 * two positions: selectedPosition is the item being previewed, and checkedPosition is the item
 * that was saved. The setup button stores the selected item's identifier in preferences and marks
 * it checked. Repository updates reach the presenter through a subscription held in the
 * presenter's CompositeSubscription, which onDestroy clears.
 */
package ru.velralin.browser.ui.background.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.BrowserUtils;

import java.util.List;

import app.background.picker.model.Background;
import app.background.picker.model.BackgroundRepositoryImpl;
import app.background.picker.presenter.BackgroundPresenter;
import app.background.ui.BackgroundAdapter;
import app.background.ui.BackgroundView;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserFragment;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import ru.velralin.browser.R;

public class BackgroundFragment extends BrowserFragment implements BackgroundView {

    public static final String TAG = BackgroundFragment.class.getSimpleName();

    public BackgroundAdapter adapter;
    public BackgroundPresenter presenter;

    public View setupButton;
    public ImageView backgroundImage;
    public ProgressBar loadingView;
    public RecyclerView backgroundList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_background_change_fragment, container, false);

        // Created before the adapter and the subscription below, because both take the presenter.
        presenter = new BackgroundPresenter(this);

        backgroundImage = v.findViewById(R.id.background_image);
        loadingView = v.findViewById(R.id.common_progress_bar);

        // header

        ImageButton closeBtn = v.findViewById(R.id.ui_main_head_back_window_btn);
        closeBtn.setOnClickListener(x -> {
            ((BrowserController) getHostActivity().getNavigator()).onBackPressed();
        });

        TextView title = v.findViewById(R.id.ui_main_head_title);
        title.setText(getString(R.string.select_background));

        setupButton = v.findViewById(R.id.head_setup_btn);
        setupButton.setOnClickListener(x -> {
            // selectedPosition must be a valid index into adapter.items; if selectItem stored -1,
            // get throws.
            Background item = adapter.items.get(adapter.selectedPosition);
            ((BackgroundRepositoryImpl) presenter.repository).prefs.edit().putString("background_name", item.identifier).apply();
            presenter.view.disableSetupButton();
            presenter.view.markChecked(item);
        });

        ImageButton addButton = v.findViewById(R.id.add_from_gallery_button);
        addButton.setOnClickListener(v2 -> {
            pickFromGallery();
        });

        backgroundList = v.findViewById(R.id.background_list);
        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is assigned to the field inline; setBackgrounds, selectItem and markChecked
        // all work through that field.
        backgroundList.setAdapter(adapter = new BackgroundAdapter(presenter, getContext()));
        BackgroundPresenter presenterImpl = presenter;
        // Each list the repository emits is passed to presenter.onBackgroundsLoaded. Because the
        // subscription joins the presenter's CompositeSubscription, it is unsubscribed in
        // onDestroy.
        presenterImpl.subscriptions.add(((BackgroundRepositoryImpl) presenterImpl.repository).observeBackgrounds()
                .subscribe((Action1<List<Background>>) items -> {
                    presenterImpl.onBackgroundsLoaded(items);
                }));

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in onCreateView, so it can still be null if the fragment is
        // destroyed before a view was made.
        if (presenter != null) {
            CompositeSubscription subscriptions = presenter.subscriptions;
            if (subscriptions != null) {
                // clear unsubscribes everything held and leaves the composite usable, unlike
                // unsubscribe.
                subscriptions.clear();
            }
        }
    }

    @Override
    public void pickFromGallery() {
        boolean permissionsGranted = true;
        // Without read permission, the app only asks for it and returns; the picker is not started
        // on this call, but by the activity once the permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = false;
        }

        if (!permissionsGranted) {
            // The request uses code 101 on the activity, so the permission result goes to the
            // activity rather than to this fragment.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Checks that some installed app handles ACTION_PICK for images; otherwise it shows a
            // "not found" toast instead of starting an intent nothing can handle.
            List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(intent, 0);
            if (infos != null && infos.size() > 0) {
                // Started on the activity with request code 4, so the picked image comes back to
                // the activity's onActivityResult and not to the empty one here.
                getActivity().startActivityForResult(intent, 4);
            } else {
                Toast.makeText(getActivity(), BrowserUtils.getStringById(R.string.not_found_short), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void clearImage() {
        // The drawable is detached from the view before its bitmap is recycled, so the view never
        // holds a recycled bitmap. Only a BitmapDrawable is recycled, and the spinner stays
        // visible until showImage hides it.
        Drawable drawable = backgroundImage.getDrawable();
        backgroundImage.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            backgroundImage.destroyDrawingCache();
            bitmap.recycle();
        }
        // System.gc only asks the runtime to collect; it does not guarantee the freed bitmap
        // memory is reclaimed now.
        System.gc();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImage() {
        loadingView.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setImage(Drawable image) {
        backgroundImage.setImageDrawable(image);
    }

    @Override
    public void showError() {
        Toast.makeText(getContext(), R.string.select_background_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBackgrounds(List<Background> list) {
        // Swaps the list reference and redraws every row. Positions later come from indexOf on
        // this list.
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void disableSetupButton() {
        setupButton.setEnabled(false);
    }

    @Override
    public void enableSetup() {
        setupButton.setEnabled(true);
    }

    @Override
    public void selectItem(Background item) {
        // indexOf compares with equals and gives -1 when the item is not in the list.
        adapter.selectedPosition = adapter.items.indexOf(item);
    }

    @Override
    public void markChecked(Background item) {
        // redraw both the previously checked item and the newly checked one
        int previous = adapter.checkedPosition;
        adapter.checkedPosition = adapter.items.indexOf(item);
        adapter.refreshItem(previous, "check");
        adapter.refreshItem(adapter.checkedPosition, "check");
    }

    /**
     * Checks the background that is set and scrolls the list to it.
     */
    public void focusItem(Background item) {
        markChecked(item);
        // A checkedPosition of -1, meaning the item is not in the list, scrolls to the first item
        // instead.
        backgroundList.scrollToPosition(adapter.checkedPosition < 0 ? 0 : adapter.checkedPosition);
    }
}
