/*
 * Shows a two-tab bids screen, and each tab loads its own list fragment into
 * suplier_bids_container. Tab clicks go through onClick to setTab, which stores the tab in
 * nCurrentTab, repaints the indicator strips with makeTabDesign and replaces the child fragment.
 * The selected tab is written to a Bundle by the framework and again in onPause, and onCreateView
 * reads it back, so the chosen tab survives view recreation.
 */
package com.bravalia.truckhello.main.supplier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.main.supplier.bids.SupplierFinalBidsFragment;
import com.bravalia.truckhello.main.supplier.bids.SupplierOpenBidsFragment;

public class SupplierBidsFragment extends BaseFragment implements View.OnClickListener{

	
	
	
	LinearLayout linearTabOpenBids, linearTabFinalisedBids;
	View viewTabOpenBidsSelected, viewTabFinalisedBidsSelected;
	
	/**
	 * -1 matches neither tab constant, so the first setTab(1) passes the same-tab check and builds
	 * the child.
	 */
	int nCurrentTab = -1;
	public static int TAB_OPEN_BIDS = 1;
	public static int TAB_FINALISED_BIDS = 2;
	
	
	
	
	
	/**
	 * Filled in onPause and used by onCreateView when the framework passes no bundle, then cleared
	 * so it is read at most once.
	 */
	Bundle savedInstance;
	
	
	// Save State
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putInt("nCurrentTab", nCurrentTab);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_supplier_bids_main, container, false);
		linearTabOpenBids = view.findViewById(R.id.linearTabOpenBids);
		linearTabFinalisedBids = view.findViewById(R.id.linearTabFinalisedBids);
		viewTabOpenBidsSelected = view.findViewById(R.id.viewTabOpenBidsSelected);
		viewTabFinalisedBidsSelected = view.findViewById(R.id.viewTabFinalisedBidsSelected);
		
		
		linearTabOpenBids.setOnClickListener(this);
		linearTabFinalisedBids.setOnClickListener(this);
		
		
		
		// With no bundle from either source the open-bids tab is selected. With one, the stored
		// tab is restored and only the indicators are repainted, and the child already held by the
		// child fragment manager is left as it is. A bundle without the key yields 0, which leaves
		// both strips deselected.
		if(savedInstanceState==null)
			savedInstanceState = savedInstance;
		if ( savedInstanceState == null )
		{
			setTab(TAB_OPEN_BIDS);
		}
		else
		{
			nCurrentTab = savedInstanceState.getInt("nCurrentTab");
			makeTabDesign();
		}
		
		
		
		savedInstance = null;
		return view;
	}
	
	void makeTabDesign()
	{
		// Both strips are reset first, so at most one shows the selected colour after a call.
		viewTabOpenBidsSelected.setBackgroundColor(mContext.getResources().getColor(R.color.tab_deselected_color));
		viewTabFinalisedBidsSelected.setBackgroundColor(mContext.getResources().getColor(R.color.tab_deselected_color));
		if(nCurrentTab == TAB_OPEN_BIDS)
		{
			viewTabOpenBidsSelected.setBackgroundColor(mContext.getResources().getColor(R.color.tab_selected_color));
		}
		else if(nCurrentTab == TAB_FINALISED_BIDS)
		{
			viewTabFinalisedBidsSelected.setBackgroundColor(mContext.getResources().getColor(R.color.tab_selected_color));
		}
	}
	
	public void setTab(int tab)
	{
		// Tapping the active tab returns here, so its list is not rebuilt.
		if(nCurrentTab == tab)
			return;
		
		nCurrentTab = tab;
		makeTabDesign();
		
		if(nCurrentTab == TAB_OPEN_BIDS)
		{
			
			// The swap runs inside the callback given to getAvailableActivity, and replace drops
			// whichever child the container held before.
			getAvailableActivity(new IActivityEnabledListener() {
				
				@Override
				public void onActivityEnabled(final MainActivity activity) {

					SupplierOpenBidsFragment fragment = new SupplierOpenBidsFragment();
					getChildFragmentManager().beginTransaction().replace(R.id.suplier_bids_container, fragment).commit();

				}
			});
		}
		else if(nCurrentTab == TAB_FINALISED_BIDS)
		{
			
			getAvailableActivity(new IActivityEnabledListener() {
				
				@Override
				public void onActivityEnabled(final MainActivity activity) {

					SupplierFinalBidsFragment fragment = new SupplierFinalBidsFragment();
					getChildFragmentManager().beginTransaction().replace(R.id.suplier_bids_container, fragment).commit();

				}
			});
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v == linearTabOpenBids)
			setTab(TAB_OPEN_BIDS);
		else if(v == linearTabFinalisedBids)
			setTab(TAB_FINALISED_BIDS);
	}
	
	
	
	
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Runs the same onSaveInstanceState the framework uses, so both paths store the same key.
		savedInstance = new Bundle();
		onSaveInstanceState(savedInstance);
	}

	
}
