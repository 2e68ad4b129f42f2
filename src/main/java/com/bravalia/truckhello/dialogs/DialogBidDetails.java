/*
 * Shows the full details of an awarded order: the bid terms, the vehicle with its owner and
 * driver, and the pickup and delivery contacts. loadData fetches everything for the order ID from
 * the Intent and parses four nested objects into models, which makeDesign then copies into the
 * views. The models stay null until that succeeds, and taps that need them are ignored until then.
 * When the caller allows it, pickup and delivery can be edited in child screens, and a RESULT_OK
 * from either triggers a fresh load. Phone icons place a direct call to the matching number.
 */
package com.bravalia.truckhello.dialogs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.DetailBidInfoModel;
import com.bravalia.truckhello.model.DetailDeliveryInfoModel;
import com.bravalia.truckhello.model.DetailPickupInfoModel;
import com.bravalia.truckhello.model.DetailVehicleInfoModel;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogBidDetails extends BaseActivity implements View.OnClickListener {

    Button btnClose;
    TextView txtOrderId, txtFinalBid, txtVehicleRequest, txtMaterial, txtFromToLoc;
    TextView txtVehicle, txtOwnerName, txtDriverName;
    LinearLayout linearOwnerMobile1, linearDriverMobile1;
    TextView txtOwnerMobile1, txtDriverMobile1;
    ImageView imgOwnerMobile1, imgDriverMobile1;
    Button btnModifyPickup;
    TextView txtPickupCompany, txtPickupAddress, txtPickupContact;
    LinearLayout linearPickupMobile1, linearPickupMobile2;
    TextView txtPickupMobile1, txtPickupMobile2;
    ImageView imgPickupMobile1, imgPickupMobile2;
    Button btnModifyDelivery;
    TextView txtDeliveryCompany, txtDeliveryAddress, txtDeliveryContact;
    LinearLayout linearDeliveryMobile1, linearDeliveryMobile2;
    TextView txtDeliveryMobile1, txtDeliveryMobile2;
    ImageView imgDeliveryMobile1, imgDeliveryMobile2;
    Button btnOK;

    String orderId;
    /**
     * Set by loadData on a successful reply and read by makeDesign, the modify buttons and the
     * call icons; null until the first load finishes.
     */
    DetailBidInfoModel bidInfoModel;
    DetailVehicleInfoModel vehicleInfoModel;
    DetailPickupInfoModel pickupInfoModel;
    DetailDeliveryInfoModel deliveryInfoModel;
    String podImg;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which child
     * screen returned.
     */
    int MODIFY_PICKUP = 3;
    int MODIFY_DELIVERY = 4;

    boolean bModifyAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bid_details);

        orderId = getIntent().getStringExtra("orderID");
        // The extra defaults to true, so a caller that omits 'modify_data' gets the modify
        // buttons; only an explicit false hides them.
        bModifyAvailable = getIntent().getBooleanExtra("modify_data", true);

        btnClose = findViewById(R.id.btnClose);
        txtOrderId = findViewById(R.id.txtOrderId);
        txtFinalBid = findViewById(R.id.txtFinalBid);
        txtVehicleRequest = findViewById(R.id.txtVehicleRequest);
        txtMaterial = findViewById(R.id.txtMaterial);
        txtFromToLoc = findViewById(R.id.txtFromToLoc);
        txtVehicle = findViewById(R.id.txtVehicle);
        txtOwnerName = findViewById(R.id.txtOwnerName);
        linearOwnerMobile1 = findViewById(R.id.linearOwnerMobile1);
        txtOwnerMobile1 = findViewById(R.id.txtOwnerMobile1);
        imgOwnerMobile1 = findViewById(R.id.imgOwnerMobile1);
        txtDriverName = findViewById(R.id.txtDriverName);
        linearDriverMobile1 = findViewById(R.id.linearDriverMobile1);
        txtDriverMobile1 = findViewById(R.id.txtDriverMobile1);
        imgDriverMobile1 = findViewById(R.id.imgDriverMobile1);
        btnModifyPickup = findViewById(R.id.btnModifyPickup);
        txtPickupCompany = findViewById(R.id.txtPickupCompany);
        txtPickupAddress = findViewById(R.id.txtPickupAddress);
        txtPickupContact = findViewById(R.id.txtPickupContact);
        linearPickupMobile1 = findViewById(R.id.linearPickupMobile1);
        txtPickupMobile1 = findViewById(R.id.txtPickupMobile1);
        imgPickupMobile1 = findViewById(R.id.imgPickupMobile1);
        linearPickupMobile2 = findViewById(R.id.linearPickupMobile2);
        txtPickupMobile2 = findViewById(R.id.txtPickupMobile2);
        imgPickupMobile2 = findViewById(R.id.imgPickupMobile2);
        btnModifyDelivery = findViewById(R.id.btnModifyDelivery);
        txtDeliveryCompany = findViewById(R.id.txtDeliveryCompany);
        txtDeliveryAddress = findViewById(R.id.txtDeliveryAddress);
        txtDeliveryContact = findViewById(R.id.txtDeliveryContact);
        linearDeliveryMobile1 = findViewById(R.id.linearDeliveryMobile1);
        txtDeliveryMobile1 = findViewById(R.id.txtDeliveryMobile1);
        imgDeliveryMobile1 = findViewById(R.id.imgDeliveryMobile1);
        linearDeliveryMobile2 = findViewById(R.id.linearDeliveryMobile2);
        txtDeliveryMobile2 = findViewById(R.id.txtDeliveryMobile2);
        imgDeliveryMobile2 = findViewById(R.id.imgDeliveryMobile2);
        btnOK = findViewById(R.id.btnOK);

        btnClose.setOnClickListener(this);
        btnModifyPickup.setOnClickListener(this);
        btnModifyDelivery.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        imgOwnerMobile1.setOnClickListener(this);
        imgDriverMobile1.setOnClickListener(this);
        imgPickupMobile1.setOnClickListener(this);
        imgPickupMobile2.setOnClickListener(this);
        imgDeliveryMobile1.setOnClickListener(this);
        imgDeliveryMobile2.setOnClickListener(this);

        if(bModifyAvailable) {
            btnModifyPickup.setVisibility(View.VISIBLE);
            btnModifyDelivery.setVisibility(View.VISIBLE);
        }
        else {
            btnModifyPickup.setVisibility(View.GONE);
            btnModifyDelivery.setVisibility(View.GONE);
        }

        loadData();
    }

    /**
     * Requests the final details for orderId with the logged-in user's credentials. On a 'true'
     * status, bidInfo, vehicleInfo, pickupInfo and deliveryInfo are each read with getJSONObject
     * and mapped by Gson, in that order. If one of them is missing, the exception skips makeDesign
     * and shows a format error, and models already assigned in that pass keep their new values. It
     * is called again after a successful modify, and each pass overwrites the models.
     */
    private void loadData() {
        RestAPI restAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("orderID", orderId);
        restAPI.new callGetAPI(this, RestAPI.CUSTOMER_FINAL_DETAILS_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response) {
                try {
                    JSONObject resObj = new JSONObject(response);
                    JSONObject restObj = resObj.getJSONObject("response");

                    // optString gives an empty string when status is absent, so that case takes
                    // the error branch; 'TRUE' also passes because the check ignores case.
                    if(restObj.optString("status").equalsIgnoreCase("true")) {
                        Gson gson = new Gson();
                        bidInfoModel = gson.fromJson(restObj.getJSONObject("bidInfo").toString(), DetailBidInfoModel.class);
                        vehicleInfoModel = gson.fromJson(restObj.getJSONObject("vehicleInfo").toString(), DetailVehicleInfoModel.class);
                        pickupInfoModel = gson.fromJson(restObj.getJSONObject("pickupInfo").toString(), DetailPickupInfoModel.class);
                        deliveryInfoModel = gson.fromJson(restObj.getJSONObject("deliveryInfo").toString(), DetailDeliveryInfoModel.class);
                        podImg = restObj.optString("podImg");

                        // Runs only after all four models are assigned, so makeDesign can use them
                        // without null checks.
                        makeDesign();
                    }
                    else {
                        Toast.makeText(mContext, restObj.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Copies model fields into the views and depends on loadData having set all four models first.
     */
    private void makeDesign() {
        txtOrderId.setText(bidInfoModel.orderID);
        txtFinalBid.setText(bidInfoModel.finalBid);
        txtVehicleRequest.setText(bidInfoModel.vehicleRequest);
        txtMaterial.setText(bidInfoModel.material);
        // Builds one route line: for example, fromLoc 'Pune' and toLoc 'Nagpur' display as 'Pune
        // TO Nagpur'.
        txtFromToLoc.setText(bidInfoModel.fromLoc + " TO " + bidInfoModel.toLoc);

        txtVehicle.setText(vehicleInfoModel.vehicle);
        txtOwnerName.setText(vehicleInfoModel.ownerName);
        txtOwnerMobile1.setText(vehicleInfoModel.ownerMobile);
        txtDriverName.setText(vehicleInfoModel.driverName);
        txtDriverMobile1.setText(vehicleInfoModel.driverMobile);

        txtPickupCompany.setText(pickupInfoModel.pickupCompName);
        txtPickupAddress.setText(pickupInfoModel.pickupCompAddress);
        txtPickupContact.setText(pickupInfoModel.pickupCompContactPerson);
        txtPickupMobile1.setText(pickupInfoModel.pickupCompContactNumber1);
        txtPickupMobile2.setText(pickupInfoModel.pickupCompContactNumber2);

        txtDeliveryCompany.setText(deliveryInfoModel.deliveryCompName);
        txtDeliveryAddress.setText(deliveryInfoModel.deliveryCompAddress);
        txtDeliveryContact.setText(deliveryInfoModel.deliveryCompContactPerson);
        txtDeliveryMobile1.setText(deliveryInfoModel.deliveryCompContactNumber1);
        txtDeliveryMobile2.setText(deliveryInfoModel.deliveryCompContactNumber2);
    }

    /**
     * Starts a direct call using ACTION_CALL with a tel: URI. On API 23 and later without
     * CALL_PHONE granted, it only requests the permission with request code 1 and does not start
     * the call on that tap. On older versions, or once the permission is granted, the call starts
     * at once.
     */
    private void makeCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, 1);
        }
        else {
            startActivity(intent);
        }
    }

    /**
     * Dispatches by comparing the tapped view with each bound field. Both modify branches also
     * need their model loaded, so an early tap on them matches no branch and does nothing. Each
     * call icon checks its model and number and skips the call when either is null or empty.
     */
    @Override
    public void onClick(View v) {
        if (v == btnClose || v == btnOK) {
            finish();
        }
        else if (v == btnModifyPickup && pickupInfoModel != null) {
            Intent intent = new Intent(this, DialogModifyPickup.class);
            // The current pickup model goes into the shared GlobalVars field before launch; only
            // the order ID travels in the Intent.
            GlobalVars.g_pickupInfoModel = pickupInfoModel;
            intent.putExtra("orderID", orderId);
            startActivityForResult(intent, MODIFY_PICKUP);
        }
        else if (v == btnModifyDelivery && deliveryInfoModel != null) {
            Intent intent = new Intent(this, DialogModifyDelivery.class);
            // Same handoff as for pickup: the delivery model goes into GlobalVars and the order ID
            // into the Intent.
            GlobalVars.g_deliveryInfoModel = deliveryInfoModel;
            intent.putExtra("orderID", orderId);
            startActivityForResult(intent, MODIFY_DELIVERY);
        }
        else if (v == imgOwnerMobile1)  {
            if(vehicleInfoModel != null && !TextUtils.isEmpty(vehicleInfoModel.ownerMobile))
                makeCall(vehicleInfoModel.ownerMobile);
        }
        else if (v == imgDriverMobile1)  {
            if(vehicleInfoModel != null && !TextUtils.isEmpty(vehicleInfoModel.driverMobile))
                makeCall(vehicleInfoModel.driverMobile);
        }
        else if (v == imgPickupMobile1)  {
            if(pickupInfoModel != null && !TextUtils.isEmpty(pickupInfoModel.pickupCompContactNumber1))
                makeCall(pickupInfoModel.pickupCompContactNumber1);
        }
        else if (v == imgPickupMobile2)  {
            if(pickupInfoModel != null && !TextUtils.isEmpty(pickupInfoModel.pickupCompContactNumber2))
                makeCall(pickupInfoModel.pickupCompContactNumber2);
        }
        else if (v == imgDeliveryMobile1)  {
            if(deliveryInfoModel != null && !TextUtils.isEmpty(deliveryInfoModel.deliveryCompContactNumber1))
                makeCall(deliveryInfoModel.deliveryCompContactNumber1);
        }
        else if (v == imgDeliveryMobile2)  {
            if(deliveryInfoModel != null && !TextUtils.isEmpty(deliveryInfoModel.deliveryCompContactNumber2))
                makeCall(deliveryInfoModel.deliveryCompContactNumber2);
        }
    }

    /**
     * Only RESULT_OK from either modify screen reloads the details from the server. A cancelled
     * edit leaves the shown data as it is, and other request codes, including the permission code
     * 1, are not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == MODIFY_DELIVERY) {
            if(resultCode == RESULT_OK) {
                loadData();
            }
        }
        else if(requestCode == MODIFY_PICKUP) {
            if(resultCode == RESULT_OK) {
                loadData();
            }
        }
    }

    /**
     * Empty without super, so the back key is ignored; the close and OK buttons are the only ways
     * out.
     */
    @Override
    public void onBackPressed() {

    }
}
