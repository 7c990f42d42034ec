/*
 * Draws one tooltip page from the resource ids that newInstance stores in its arguments: an image,
 * a title, an optional message, an optional bottom message, a background color and an optional
 * checkbox. The text is looked up through LocaleHelper rather than through the fragment's own
 * resources. A zero id hides the matching optional view. When shown, the checkbox starts from
 * getSettings().checked and writes every change back to the same setting.
 */
package ru.velralin.browser.ui.tooltips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.CheckBoxWithPaddingFix;

public class TooltipsPageFragment extends BaseSearchFragment {
  
    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private TextView bottomMessageView;
    private CheckBoxWithPaddingFix checkBox;

    /**
     * Keeping the values in the arguments Bundle lets the system recreate the page with the same
     * content after the fragment is restored.
     */
    static TooltipsPageFragment newInstance(TooltipsPageInfo tooltipsPageInfo) {
        TooltipsPageFragment f = new TooltipsPageFragment();
        Bundle args = new Bundle();
        args.putInt("image_id", tooltipsPageInfo.imageId);
        args.putInt("title_id", tooltipsPageInfo.titleId);
        args.putInt("message_id", tooltipsPageInfo.messageId);
        args.putInt("bottom_message_id", tooltipsPageInfo.bottomMessageId);
        // Passed straight to setBackgroundColor later, so this value is used as a color itself,
        // not as a resource id.
        args.putInt("color_id", tooltipsPageInfo.colorId);
        args.putInt("checkbox_id", tooltipsPageInfo.checkboxId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.ui_tooltips_page, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.ui_tooltips_page_image);
        titleView = (TextView) rootView.findViewById(R.id.ui_tooltips_title);
        messageView = (TextView) rootView.findViewById(R.id.ui_tooltips_message);
        bottomMessageView = (TextView) rootView.findViewById(R.id.ui_tooltips_bottom_message);
        checkBox = (CheckBoxWithPaddingFix) rootView.findViewById(R.id.ui_tooltips_bottom_checkbox);
        
        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, and 0 is also the marker below for "no such
        // element".
        int imageRes = args.getInt("image_id");
        int titleRes = args.getInt("title_id");
        int messageRes = args.getInt("message_id");
        int bottomMessageRes = args.getInt("bottom_message_id");

        int bgColor = args.getInt("color_id");
        int checkboxRes = args.getInt("checkbox_id");
        
        // Image and title are always applied; only the message, bottom message and checkbox may be
        // absent.
        imageView.setImageResource(imageRes);
        titleView.setText(LocaleHelper.getInstance().getString(titleRes));

        // A zero message id hides the view with GONE, so it takes no space in the page.
        if (messageRes == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(LocaleHelper.getInstance().getString(messageRes));
            messageView.setVisibility(View.VISIBLE);
        }

        if (bottomMessageRes == 0) {
            bottomMessageView.setVisibility(View.GONE);
        } else {
            bottomMessageView.setText(LocaleHelper.getInstance().getString(bottomMessageRes));
            bottomMessageView.setVisibility(View.VISIBLE);
        }

        if (checkboxRes == 0) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setText(LocaleHelper.getInstance().getString(checkboxRes));
            // The listener is attached before setChecked, so restoring a saved true value fires it
            // and writes that same value back to the settings.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getSettings().setChecked(isChecked);
                }
            });

            checkBox.setChecked(getSettings().checked);
        }
        // bgColor is applied as-is, so a missing color_id gives 0, which is fully transparent.
        rootView.setBackgroundColor(bgColor);
        return rootView;

    }
}
