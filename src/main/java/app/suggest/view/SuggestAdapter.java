/*
 * Shows search suggestions as one list: position 0 is a wrapping row of engine suggestion chips,
 * and each later position is one device entry with favicon, host and title. The view type is the
 * layout resource id itself, so getItemViewType, onCreateViewHolder and onBindViewHolder must
 * agree on the same two layouts. Callers replace entries and engines directly and then notify the
 * adapter; clicks go to the two listener fields, which may be null. Matching query text is bolded
 * in each shown label.
 */
package app.suggest.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import app.ui.util.ViewUtils;
import app.util2.WebUtils;
import ru.velralin.browser.R;
import ru.velralin.browser.ui.FlowLayout;
import suggest.data.model.SuggestEntry;
import suggest.data.model.Suggestion;

public class SuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public DeviceClickListener itemListener;
  public EngineClickListener engineListener;
  public List<SuggestEntry> entries = new ArrayList<>();
  public List<Suggestion> engines = new ArrayList<>();

  @Override public int getItemViewType(int position) {
    // Only position 0 is the flow row, and it is there even when engines is empty.
    if (position == 0) {
      return R.layout.item_suggest_flow_layout;
    } else {
      return R.layout.item_suggest_device;
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = ViewUtils.inflateView(parent, viewType, parent, false);
    switch (viewType) {
      case R.layout.item_suggest_device:
        DeviceHolder h = new DeviceHolder(view);
        h.itemView.setOnClickListener(v -> {
          int pos = h.getAdapterPosition();
          // NO_POSITION means the holder is no longer bound, so the click is ignored.
          if (itemListener != null && pos != RecyclerView.NO_POSITION) {
            // Adapter positions are shifted by one because of the flow row, so position 3 maps to
            // entries.get(2).
            itemListener.onDeviceSelected(entries.get(pos - 1));
          }
        });
        return h;
      case R.layout.item_suggest_flow_layout:
        // Flow holders get no click listener here; each chip gets its own in onBindViewHolder.
        return new FlowHolder(view);
      default:
        throw new IllegalArgumentException("This viewType is not allowed to be used in "
            + SuggestAdapter.class.getName() + ". Add this viewType to getItemViewType(..) method.");
    }
  }

  /**
   * The extra one is the flow row, so the count is at least 1 even with no entries.
   */
  @Override public int getItemCount() {
    return entries.size() + 1;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case R.layout.item_suggest_device:
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        SuggestEntry entry = entries.get(position - 1);
        Bitmap bitmap = null;
        try {
          // A null icon array makes the length access throw, and undecodable bytes make
          // decodeByteArray return null; in both cases the favicon gets a null bitmap.
          bitmap = BitmapFactory.decodeByteArray(entry.icon, 0, entry.icon.length);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Setting a null bitmap clears any favicon left over from a recycled holder.
        deviceHolder.favicon.setImageBitmap(bitmap);
        try {
          // When the page url is not a parsable URL, it is shown as is.
          deviceHolder.domainText.setText(WebUtils.getUrlHost(entry.pageUrl));
        } catch (MalformedURLException e) {
          deviceHolder.domainText.setText(entry.pageUrl);
        }
        // Shows the page title after an em-dash, e.g. title "News" gives " — News".
        StringBuilder titleText = new StringBuilder(" — ");
        titleText.append(entry.pageTitle);
        deviceHolder.titleText.setText(titleText.toString());
        // The match comes from entry.query, while the displayed text comes from pageUrl and pageTitle.
        highlightMatch(deviceHolder.domainText, entry.query);
        highlightMatch(deviceHolder.titleText, entry.query);
        break;
      case R.layout.item_suggest_flow_layout:
        FlowHolder engineHolder = (FlowHolder) holder;
        // Chips are rebuilt from scratch on every bind, so chips from an earlier bind of a
        // recycled holder do not pile up.
        engineHolder.flowLayout.removeAllViews();
        for (Suggestion suggest: engines) {
          ViewGroup flowLayout = engineHolder.flowLayout;
          View child = LayoutInflater.from(flowLayout.getContext())
                  .inflate(R.layout.item_suggest_search_engine, flowLayout, false);
          TextView engineTitleText = child.findViewById(R.id.suggest_title_text);
          // The lambda captures this loop's suggest, so each chip reports its own suggestion.
          child.setOnClickListener(v -> {
            if (engineListener != null) engineListener.onEngineSelected(suggest);
          });
          engineTitleText.setText(suggest.text);
          highlightMatch(engineTitleText, suggest.query);
          flowLayout.addView(child);
        }
        break;
      default:
        throw new IllegalArgumentException("This viewType is not allowed to be used in "
            + SuggestAdapter.class.getName() + ". Add this viewType to getItemViewType(..) method.");
    }
  }

  /** Shows the first case-insensitive occurrence of {@code target} in bold. */
  public final void highlightMatch(TextView view, String target) {
    // Reads the text already set, so it must run after setText; toString keeps only the plain
    // characters, so any earlier span is dropped.
    String text = view.getText().toString();
    // Lowercasing both sides lets "goo" match "Google" at index 0, so characters 0 to 2 (end 3)
    // are bolded.
    int index = text.toLowerCase().indexOf(target.toLowerCase());
    if (index != -1) {
      int end = index + target.length();
      SpannableString span = new SpannableString(text);
      // Text typed at either edge is not bolded.
      span.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      view.setText(span);
    }
  }

  /**
   * SuggestViewImpl implements this by forwarding to SuggestPresenter.onDeviceSelected.
   */
  public interface DeviceClickListener {
    void onDeviceSelected(SuggestEntry item);
  }

  public interface EngineClickListener {
    void onEngineSelected(Suggestion engine);
  }

  /**
   * Holds the three views of one device row, looked up once when the holder is created.
   */
  public class DeviceHolder extends RecyclerView.ViewHolder {

    public ImageView favicon;
    public TextView domainText;
    public TextView titleText;

    public DeviceHolder(View view) {
      super(view);
      favicon = view.findViewById(R.id.suggest_favicon);
      domainText = view.findViewById(R.id.suggest_domain_text);
      titleText = view.findViewById(R.id.suggest_title_text);
    }
  }

  public class FlowHolder extends RecyclerView.ViewHolder {

    public FlowLayout flowLayout;

    public FlowHolder(View view) {
      super(view);
      flowLayout = view.findViewById(R.id.suggest_flow_layout);
    }
  }
}
