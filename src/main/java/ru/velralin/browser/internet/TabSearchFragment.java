/*
 * Hosts the search tab's content in one fragment registered under a fixed tag. getInstance reuses
 * the fragment already known to the given FragmentManager or adds a new one to the container.
 * onCreateView inflates the tab layout with its error panel hidden. Each onStart asks the UI
 * controller to refresh the custom window of the current tab.
 */
package ru.velralin.browser.internet;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import ru.velralin.browser.R;
import ru.velralin.browser.engine.UiController;
import ru.velralin.browser.ui.BaseSearchFragment;

public class TabSearchFragment extends BaseSearchFragment {

    private final static int DEFAULT_FRAGMENT_LAYOUT = R.layout.tab_search_fragment;


    /**
     * Public so that callers can look the fragment up under the same tag that getInstance
     * registers it with.
     */
    public final static String DEFAULT_FRAGMENT_TAG = "tab_search_fragment";

    private View.OnClickListener mButtonListener;
    
    private ViewGroup mRootView;
    private View mErrorView;
    private ImageView mErrorImage;
    private Button mUpdateButton;    
    
    public static TabSearchFragment findInstance(FragmentManager pFragmentManager) {
        return (TabSearchFragment) pFragmentManager.findFragmentByTag(DEFAULT_FRAGMENT_TAG);
    }       


    public static TabSearchFragment getInstance(FragmentManager pFragmentManager, int container) {
        TabSearchFragment fragment = findInstance(pFragmentManager);
        
        if (fragment == null) {                        
            fragment = new TabSearchFragment();                        
            // commit() only schedules the add, so the returned fragment may not have created its
            // view yet.
            pFragmentManager.beginTransaction().add(container, fragment, DEFAULT_FRAGMENT_TAG).commit();
        }
        return fragment;
    }    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	super.onCreateView(inflater, container, savedInstanceState);
    	
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = (ViewGroup) inflater.inflate(DEFAULT_FRAGMENT_LAYOUT, container, false);
        
        mErrorView = mRootView.findViewById(R.id.tab_error_view);
        mErrorImage = (ImageView) mErrorView.findViewById(R.id.ui_error_image);
        mUpdateButton = (Button) mErrorView.findViewById(R.id.ui_error_update_btn);
        // The button gets whatever mButtonListener holds at the moment the view is created.
        mUpdateButton.setOnClickListener(mButtonListener);
        mErrorView.setVisibility(View.GONE);
        return mRootView;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		
		// Runs each time the fragment is started, not only on first creation, so the tab window is
		// refreshed whenever the fragment becomes visible again.
		UiController uc = this.getSearch().getUiController();
		uc.getUi().updateTabCustomWindow(uc.getCurrentTab());
	}  
}
