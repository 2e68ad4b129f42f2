/*
 * Hosts a five-icon bottom tab bar above one fragment container. Every tab change goes through
 * setTabFragment. It records the current tab, repaints the icons through setBottomBar and clears
 * the fragment back stack. It then replaces the container's fragment with one chosen by the tab
 * and by whether the logged-in user is a customer or a supplier. A launch intent carrying a
 * "message" extra first shows an alert, and the bids tab opens only after the user presses OK.
 */
package com.bravalia.truckhello.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.main.customer.bids.CustomerBidsFragment;
import com.bravalia.truckhello.main.customer.vehicle.CustomerVehicleFragment;
import com.bravalia.truckhello.main.supplier.SupplierBidsFragment;
import com.bravalia.truckhello.main.supplier.vehicle.SupplierVehicleFragment;
import com.bravalia.truckhello.model.GlobalVars;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgTabBids,imgTabTrack,imgTabBidHistory,imgTabVehicle,imgTabSetting;
    /**
     * Starts as null, so the first call to setTabFragment always passes its same-tab check.
     */
    public MainFragmentId mCurrentFragmentId;
    private FragmentManager mFragmentManager;
    String message;

    public enum MainFragmentId
    {
        FRAGMENT_BID,
        FRAGMENT_TRACK,
        FRAGMENT_BIDHISTORY,
        FRAGMENT_VEHICLE,
        FRAGMENT_SETTING
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A killed process comes back here without the static login; the stored one is still there.
        if (GlobalVars.g_loginUser == null)
            GlobalVars.g_loginUser = userDefaults.getLoginInfo();

        setContentView(R.layout.activity_main);

        mFragmentManager = getSupportFragmentManager();

        imgTabBids = findViewById(R.id.imgTabBids);
        imgTabTrack = findViewById(R.id.imgTabTrack);
        imgTabBidHistory = findViewById(R.id.imgTabBidHistory);
        imgTabVehicle = findViewById(R.id.imgTabVehicle);
        imgTabSetting = findViewById(R.id.imgTabSetting);

        imgTabBids.setOnClickListener(this);
        imgTabTrack.setOnClickListener(this);
        imgTabBidHistory.setOnClickListener(this);
        imgTabVehicle.setOnClickListener(this);
        imgTabSetting.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null){
            message = intent.getStringExtra("message");
        }

        // A missing or empty message opens the bids tab at once; otherwise the container stays
        // empty until the alert is acknowledged.
        if (TextUtils.isEmpty(message)){
            setTabFragment(MainFragmentId.FRAGMENT_BID);
        }else{
            showAlert(message);
        }
    }

    /**
     * The bids tab is loaded from the OK button's handler, after the dialog is dismissed.
     */
    private void showAlert(String mesage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notification")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setTabFragment(MainFragmentId.FRAGMENT_BID);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Resets all five icons to their disabled drawables, so setBottomBar only has to light the
     * current one.
     */
    private void disableAllTabs(){
        imgTabBids.setImageDrawable(getResources().getDrawable(R.drawable.tab_bids_disabled));
        imgTabTrack.setImageDrawable(getResources().getDrawable(R.drawable.tab_track_disabled));
        imgTabBidHistory.setImageDrawable(getResources().getDrawable(R.drawable.tab_bid_history_disabled));
        imgTabVehicle.setImageDrawable(getResources().getDrawable(R.drawable.tab_vehicle_disabled));
        imgTabSetting.setImageDrawable(getResources().getDrawable(R.drawable.tab_setting_disabled));
    }

    /**
     * Must run after mCurrentFragmentId is updated, since the icon it lights comes from that
     * field.
     */
    private void setBottomBar(){
        disableAllTabs();
        if (mCurrentFragmentId == MainFragmentId.FRAGMENT_BID){
            imgTabBids.setImageDrawable(getResources().getDrawable(R.drawable.tab_bids_enabled));
        }else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_TRACK){
            imgTabTrack.setImageDrawable(getResources().getDrawable(R.drawable.tab_track_enabled));
        }else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_BIDHISTORY){
            imgTabBidHistory.setImageDrawable(getResources().getDrawable(R.drawable.tab_bid_history_enabled));
        }else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_VEHICLE){
            imgTabVehicle.setImageDrawable(getResources().getDrawable(R.drawable.tab_vehicle_enabled));
        }else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_SETTING){
            imgTabSetting.setImageDrawable(getResources().getDrawable(R.drawable.tab_setting_enabled));
        }
    }

    private void setTabFragment(MainFragmentId tabFragmentId){
        // Tapping the tab already shown, for example Track while on Track, returns here without
        // rebuilding the fragment or clearing the back stack.
        if (mCurrentFragmentId==tabFragmentId)
            return;
        mCurrentFragmentId = tabFragmentId;

        setBottomBar();

        if (mCurrentFragmentId == MainFragmentId.FRAGMENT_BID)
        {
            // Popping with a null name and INCLUSIVE removes every back-stack entry, so nothing
            // pushed under the previous tab stays beneath the new fragment.
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // The same tab shows a different fragment for customers and for suppliers, decided at
            // each switch by GlobalVars.isCustomer().
            if (GlobalVars.isCustomer()){
                CustomerBidsFragment customerBidsFragment = new CustomerBidsFragment();
                FragmentTransaction tx = mFragmentManager.beginTransaction();
                tx.replace(R.id.main_container, customerBidsFragment);
                tx.commit();
            }else{
                SupplierBidsFragment supplierBidsFragment = new SupplierBidsFragment();
                FragmentTransaction tx = mFragmentManager.beginTransaction();
                tx.replace(R.id.main_container, supplierBidsFragment);
                tx.commit();
            }

        }
        else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_TRACK)
        {
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            TrackFragment trackFragment = new TrackFragment();
            FragmentTransaction tx = mFragmentManager.beginTransaction();
            tx.replace(R.id.main_container, trackFragment);
            tx.commit();

        }
        else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_BIDHISTORY)
        {
            // the bid history tab has no fragment
        }
        else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_VEHICLE)
        {
            // Clears the back stack in the same way before showing the role-specific vehicle
            // fragment.
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (GlobalVars.isCustomer()){
                CustomerVehicleFragment customerVehicleFragment = new CustomerVehicleFragment();
                FragmentTransaction tx = mFragmentManager.beginTransaction();
                tx.replace(R.id.main_container, customerVehicleFragment);
                tx.commit();
            }else{
                SupplierVehicleFragment supplierVehicleFragment = new SupplierVehicleFragment();
                FragmentTransaction tx = mFragmentManager.beginTransaction();
                tx.replace(R.id.main_container, supplierVehicleFragment);
                tx.commit();
            }
        }
        else if (mCurrentFragmentId == MainFragmentId.FRAGMENT_SETTING)
        {
            // Settings shows one fragment for both roles, after the same back-stack reset.
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            SettingsFragment settingsFragment = new SettingsFragment();
            FragmentTransaction tx = mFragmentManager.beginTransaction();
            tx.replace(R.id.main_container, settingsFragment);
            tx.commit();
        }
    }

    /**
     * Matches the tapped view by identity against the tab icons and hands the tab id to
     * setTabFragment, which ignores a repeat of the current tab.
     */
    @Override
    public void onClick(View v) {
        if (v == imgTabBids){
            setTabFragment(MainFragmentId.FRAGMENT_BID);
        }else if (v == imgTabTrack){
            setTabFragment(MainFragmentId.FRAGMENT_TRACK);
        }else if (v == imgTabVehicle){
            setTabFragment(MainFragmentId.FRAGMENT_VEHICLE);
        }else if (v == imgTabSetting){
            setTabFragment(MainFragmentId.FRAGMENT_SETTING);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

    }
}
