/*
 * Hosts two tabs, open bids and finalised bids, and swaps the matching child fragment into
 * customer_bids_container when one is chosen. Clicks on either tab strip go to setTab, which
 * records nCurrentTab, recolours the two indicator views through makeTabDesign and replaces the
 * child fragment. The current tab is written both to the system's saved state and, on each pause,
 * to the savedInstance field, so a rebuilt view restores the tab without replacing the child.
 */
package com.bravalia.truckhello.main.customer.bids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalia.truckhello.R;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.main.customer.bids.finalbids.CustomerFinalBidsFragment;
import com.bravalia.truckhello.main.customer.bids.openbids.CustomerOpenBidsFragment;

public class CustomerBidsFragment extends BaseFragment implements OnClickListener {

	public static int TAB_OPEN_BIDS = 1;
	public static int TAB_FINALISED_BIDS = 2;

	/**
	 * -1 matches neither tab, so the first setTab call always goes through.
	 */
	int nCurrentTab = -1;

	LinearLayout linearTabOpenBids, linearTabFinalisedBids;
	View viewTabOpenBidsSelected, viewTabFinalisedBidsSelected;
	
	/**
	 * Filled in onPause and read once by onCreateView, for view rebuilds that get no saved state
	 * from the system.
	 */
	Bundle savedInstance;

	public CustomerBidsFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("nCurrentTab", nCurrentTab);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_customer_bids_main,
				container, false);

		linearTabOpenBids = rootView.findViewById(R.id.linearTabOpenBids);
		linearTabFinalisedBids = rootView.findViewById(R.id.linearTabFinalisedBids);
		viewTabOpenBidsSelected = rootView.findViewById(R.id.viewTabOpenBidsSelected);
		viewTabFinalisedBidsSelected = rootView.findViewById(R.id.viewTabFinalisedBidsSelected);

		linearTabOpenBids.setOnClickListener(this);
		linearTabFinalisedBids.setOnClickListener(this);

		// The system's bundle takes priority; the copy made on pause is only a fallback.
		if (savedInstanceState == null) {
			savedInstanceState = savedInstance;
		}

		if (savedInstanceState == null) {

			setTab(TAB_OPEN_BIDS);

		} else {

			nCurrentTab = savedInstanceState.getInt("nCurrentTab");

			// Restoring only repaints the indicators; no child fragment is added here.
			makeTabDesign();
		}
		
		// Cleared so a stale copy from an earlier pause is not reused by a later onCreateView.
		savedInstance = null;
		
		return rootView;
	}

	void makeTabDesign() {

		// Both indicators are reset first, so a value that matches neither tab leaves both
		// deselected.
		viewTabOpenBidsSelected.setBackgroundColor(mContext.getResources()
				.getColor(R.color.tab_deselected_color));
		viewTabFinalisedBidsSelected.setBackgroundColor(mContext
				.getResources().getColor(R.color.tab_deselected_color));

		if (nCurrentTab == TAB_OPEN_BIDS) {
			viewTabOpenBidsSelected.setBackgroundColor(mContext.getResources()
					.getColor(R.color.tab_selected_color));
		} else if (nCurrentTab == TAB_FINALISED_BIDS) {
			viewTabFinalisedBidsSelected.setBackgroundColor(mContext
					.getResources().getColor(R.color.tab_selected_color));
		}
	}

	public void setTab(int nTab) {

		// Choosing the tab already shown returns early, so the child fragment is not recreated.
		if (nCurrentTab == nTab)
			return;

		nCurrentTab = nTab;

		makeTabDesign();

		if (nCurrentTab == TAB_OPEN_BIDS) {

			// nCurrentTab and the indicators change at once, while the child fragment is replaced
			// only inside the getAvailableActivity callback.
			getAvailableActivity(new IActivityEnabledListener() {

				@Override
				public void onActivityEnabled(MainActivity mActivity) {

					CustomerOpenBidsFragment fr = new CustomerOpenBidsFragment();

					getChildFragmentManager().beginTransaction()
							.replace(R.id.customer_bids_container, fr)
							.commit();

				}
			});

		} else if (nCurrentTab == TAB_FINALISED_BIDS) {

			getAvailableActivity(new IActivityEnabledListener() {

				@Override
				public void onActivityEnabled(MainActivity mActivity) {

					CustomerFinalBidsFragment fr = new CustomerFinalBidsFragment();

					getChildFragmentManager().beginTransaction()
							.replace(R.id.customer_bids_container, fr)
							.commit();

				}
			});
		}

	}

	@Override
	public void onClick(View v) {

		if (v == linearTabOpenBids)
			setTab(TAB_OPEN_BIDS);
		else if (v == linearTabFinalisedBids)
			setTab(TAB_FINALISED_BIDS);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// keep the current tab so onCreateView can restore it when the view is rebuilt
		savedInstance = new Bundle();
		onSaveInstanceState(savedInstance);
		
	}


}
