/*
 * Runs the customer screen for posting a new bid. The user picks pickup and drop places through
 * Places autocomplete, searches for matching vehicles, and then narrows them with four cascading
 * spinners before submitting the load details. Place choices come back through onActivityResult
 * and are stored as Place fields next to their address text. Each spinner selection clears the
 * lists below it and, unless the hint at position 0 was picked, asks the server for the next level
 * of options. That request carries every filter already chosen and "all" for the rest. The spinner
 * lists are fields shared by the adapters, listeners and request builders, so a spinner position
 * indexes straight into its list.
 */
package com.bravalia.truckhello.main.customer.bids.openbids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.adapter.SpinnerStringAdapter;
import com.bravalia.truckhello.main.BaseFragment;
import com.bravalia.truckhello.main.MainActivity;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;
import com.bravalia.truckhello.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles every tappable view in one onClick by comparing the clicked view against the stored
 * references, so any new clickable view must be registered in onCreateView and given a branch
 * there.
 */
public class CustomerPostNewBid extends BaseFragment implements View.OnClickListener {
    ImageView imgBack;

    /**
     * Show the chosen addresses; their text being non-empty is what the find and submit checks
     * treat as "a place has been chosen".
     */
    TextView txtPickupLoc, txtDropLoc;
    /**
     * Holds the vehicle count panel, which is hidden while a full search runs and shown only when
     * that search finds at least one vehicle.
     */
    LinearLayout linearFindVehicleResult;
    Button btnFindVehicle;
    TextView txtVehicleFindResult;
    Spinner spinnerVehicleType;
    Spinner spinnerBodyType;
    Spinner spinnerLength;
    Spinner spinnerCapacity;
    /**
     * Shows the vehicle count from the latest filtered search, starting at "0" each time the view
     * is built.
     */
    TextView txtMatchingResult;
    EditText edtMaterial;
    Spinner spinnerInsurance;
    EditText edtWeight;
    Button btnRequestQuote;

    /**
     * Holds a bundle filled in onPause and used at most once by the next onCreateView when the
     * framework passes no saved state.
     */
    Bundle savedInstance;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which location
     * field the autocomplete result belongs to; the two values must stay distinct.
     */
    int AUTOCOMPLETE_PICKUP_LOC = 1, AUTOCOMPLETE_DROP_LOC = 2;
    /**
     * Set from autocomplete results and nulled on error or cancel; every request builder reads
     * both addresses and coordinates from them.
     */
    Place pickupLoc, dropLoc;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customer_post_newbid, container, false);

        // Views are looked up again on every onCreateView, so the references always point at the
        // current view hierarchy.
        imgBack = view.findViewById(R.id.imgBack);

        txtPickupLoc = view.findViewById(R.id.txtPickupLoc);
        txtDropLoc = view.findViewById(R.id.txtDropLoc);
        linearFindVehicleResult = view.findViewById(R.id.linearFindVehicleResult);
        btnFindVehicle = view.findViewById(R.id.btnFindVehicle);
        txtVehicleFindResult = view.findViewById(R.id.txtVehicleFindResult);
        spinnerVehicleType = view.findViewById(R.id.spinnerVehicleType);
        spinnerBodyType = view.findViewById(R.id.spinnerBodyType);
        spinnerLength = view.findViewById(R.id.spinnerLength);
        spinnerCapacity = view.findViewById(R.id.spinnerCapacity);
        txtMatchingResult = view.findViewById(R.id.txtMatchingResult);
        edtMaterial = view.findViewById(R.id.edtMaterial);
        spinnerInsurance = view.findViewById(R.id.spinnerInsurance);
        edtWeight = view.findViewById(R.id.edtWeight);
        btnRequestQuote = view.findViewById(R.id.btnRequestQuote);

        // All five listeners are this fragment, which dispatches in onClick by view identity.
        imgBack.setOnClickListener(this);

        txtPickupLoc.setOnClickListener(this);
        txtDropLoc.setOnClickListener(this);
        btnFindVehicle.setOnClickListener(this);
        btnRequestQuote.setOnClickListener(this);

        // Define a variable to hold the Places API key.
        String apiKey = mContext.getResources().getString(R.string.place_api_key);

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Initialization is process-wide, so it is skipped when an earlier visit already did
            // it.
            Places.initialize(mContext.getApplicationContext(), apiKey);
        }

        // Create a new Places client instance
        Places.createClient(mContext);

        // The lists outlive the view, which is made again on a return from the back stack.
        pVehicleTypeData.clear();
        pBodyTypeData.clear();
        pLengthData.clear();
        pCapacityData.clear();
        pInsruanceData.clear();
        // Each cascading list gets its hint string at index 0, so position 0 always means "nothing
        // chosen yet" and is skipped by the listeners and rejected by validation.
        pVehicleTypeData.add(mContext.getResources().getString(R.string.postbid_spinner_vehicle_type_hint));
        pBodyTypeData.add(mContext.getResources().getString(R.string.postbid_spinner_body_type_hint));
        pLengthData.add(mContext.getResources().getString(R.string.postbid_spinner_length_hint));
        pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
        // The insurance list is filled wholly from the string array, so its index 0 is the array's
        // first entry; validation rejects that position, and callPostNewBid maps only position 1
        // to "yes".
        pInsruanceData.addAll(Arrays.asList(getResources().getStringArray(R.array.newbid_insurance)));
        // The adapters wrap the same list objects that the search callbacks rebuild, so those
        // callbacks refresh a spinner with notifyDataSetChanged instead of building a new adapter.
        adapterVehicleType = new SpinnerStringAdapter(mContext, pVehicleTypeData);
        adapterBodyType = new SpinnerStringAdapter(mContext, pBodyTypeData);
        adapterLength = new SpinnerStringAdapter(mContext, pLengthData);
        adapterCapacity = new SpinnerStringAdapter(mContext, pCapacityData);
        adapterInsurance = new SpinnerStringAdapter(mContext, pInsruanceData);

        spinnerVehicleType.setAdapter(adapterVehicleType);
        spinnerBodyType.setAdapter(adapterBodyType);
        spinnerLength.setAdapter(adapterLength);
        spinnerCapacity.setAdapter(adapterCapacity);
        spinnerInsurance.setAdapter(adapterInsurance);

        // Starting every spinner on its hint keeps the listeners below from firing a search when
        // the view is first laid out.
        spinnerVehicleType.setSelection(0);
        spinnerBodyType.setSelection(0);
        spinnerLength.setSelection(0);
        spinnerCapacity.setSelection(0);
        spinnerInsurance.setSelection(0);

        // Falls back to the bundle captured in onPause when the framework supplies none.
        if (savedInstanceState == null && savedInstance != null)
            savedInstanceState = savedInstance;

        // Cleared right away so a stale bundle is never used on a later onCreateView.
        savedInstance = null;

        // The count text is a format string with one placeholder, filled here with "0" and later
        // with the server's totalVeh value.
        txtMatchingResult.setText(String.format(mContext.getResources()
                .getString(R.string.customer_bids_post_matchresult_title), "0"));

        // Vehicle type is the top of the cascade: any change invalidates body type, length and
        // capacity, so all three are cut back to their hint before a new body type list is
        // requested.
        spinnerVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                pBodyTypeData.clear();
                pBodyTypeData.add(mContext.getResources().getString(R.string.postbid_spinner_body_type_hint));
                // Notifying the adapter after clearing makes the spinner drop its old entries
                // before setSelection(0) points it at the hint.
                adapterBodyType.notifyDataSetChanged();
                bBodyTypeInit = true;
                spinnerBodyType.setSelection(0);

                pLengthData.clear();
                pLengthData.add(mContext.getResources().getString(R.string.postbid_spinner_length_hint));
                adapterLength.notifyDataSetChanged();
                bLengthInit = true;
                spinnerLength.setSelection(0);

                pCapacityData.clear();
                pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
                adapterCapacity.notifyDataSetChanged();
                bCapacityInit = true;
                spinnerCapacity.setSelection(0);

                // Position 0 is the hint, so picking it only clears the lower levels. For example,
                // choosing the vehicle at position 2 clears the three lower lists and then calls
                // searchBodyType with that vehicle's name.
                if (pos != 0)
                    searchBodyType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Body type is the second level: a change resets length and capacity to their hint and,
        // for a real choice, fetches the lengths for the chosen vehicle and body type.
        spinnerBodyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                pLengthData.clear();
                pLengthData.add(mContext.getResources().getString(R.string.postbid_spinner_length_hint));
                adapterLength.notifyDataSetChanged();
                bLengthInit = true;
                spinnerLength.setSelection(0);

                pCapacityData.clear();
                pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
                adapterCapacity.notifyDataSetChanged();
                bCapacityInit = true;
                spinnerCapacity.setSelection(0);

                if (pos != 0)
                    searchLength();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Length is the third level: a change resets only capacity, then fetches the capacities
        // for the three chosen filters.
        spinnerLength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                pCapacityData.clear();
                pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
                adapterCapacity.notifyDataSetChanged();
                bCapacityInit = true;
                spinnerCapacity.setSelection(0);

                if (pos != 0)
                    searchCapacity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Capacity is the last level, so it clears nothing; a real choice only refreshes the
        // matching count with all four filters.
        spinnerCapacity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0)
                    searchAllFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    /**
     * Backing lists for the spinners; index 0 of each cascading list is always the hint, and the
     * search callbacks clear and refill them in place.
     */
    ArrayList<String> pVehicleTypeData = new ArrayList<>();
    ArrayList<String> pBodyTypeData = new ArrayList<>();
    ArrayList<String> pLengthData = new ArrayList<>();
    ArrayList<String> pCapacityData = new ArrayList<>();
    ArrayList<String> pInsruanceData = new ArrayList<>();
    SpinnerStringAdapter adapterVehicleType;
    SpinnerStringAdapter adapterBodyType;
    SpinnerStringAdapter adapterLength;
    SpinnerStringAdapter adapterCapacity;
    SpinnerStringAdapter adapterInsurance;
    /**
     * Set to true before each programmatic reset of the matching spinner.
     */
    boolean bVehicleTypeInit = true;
    boolean bBodyTypeInit = true;
    boolean bLengthInit = true;
    boolean bCapacityInit = true;

    /**
     * Runs the first, unfiltered search for the chosen route and rebuilds all four cascading lists
     * from the reply. It reads pickupLoc and dropLoc directly, so onClick calls it only after both
     * location texts are set.
     */
    private void searchVehicleAll() {
        // Hiding the result panel first means an old count is not left on screen while the new
        // request is pending or after it fails.
        linearFindVehicleResult.setVisibility(View.GONE);

        RestAPI searchVehicleByType = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        // Each coordinate is turned into a string by concatenating it with an empty string, so the
        // server gets Java's default double text.
        params.put("fromLoc", pickupLoc.getAddress());
        params.put("fromLat", pickupLoc.getLatLng().latitude + "");
        params.put("fromLong", pickupLoc.getLatLng().longitude + "");
        params.put("toLoc", dropLoc.getAddress());
        params.put("toLat", dropLoc.getLatLng().latitude + "");
        params.put("toLong", dropLoc.getLatLng().longitude + "");

        // The literal "all" tells the server a filter is not applied; the deeper searches replace
        // these one at a time as the user narrows the choice.
        params.put("vehicleType", "all");
        params.put("bodyType", "all");
        params.put("feet", "all");
        params.put("loadCap", "all");

        // The request runs on execute(), and the callback receives the raw response body, which is
        // parsed as JSON with a "response" object holding "status", "msg", "totalVeh" and one
        // options object.
        searchVehicleByType.new callGetAPI(mContext, RestAPI.SEARCH_VEHICLE_TYPE_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String feed) {
                try {
                    JSONObject jRoot = new JSONObject(feed);
                    // getJSONObject throws when a key is missing, which sends a malformed reply to
                    // the catch block and its no-vehicle toast instead of crashing.
                    JSONObject jResponse = jRoot.getJSONObject("response");
                    // Status is compared as text, ignoring case, so "true" and "TRUE" both count
                    // as success.
                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
                        JSONObject jVehTypeArr = jResponse.getJSONObject("vehicleType");
                        String totalVehicle = jResponse.optString("totalVeh");
                        // All four lists are rebuilt down to their hint, because a new route
                        // invalidates every earlier filter choice.
                        pVehicleTypeData.clear();
                        pVehicleTypeData.add(mContext.getResources().getString(R.string.postbid_spinner_vehicle_type_hint));
                        pBodyTypeData.clear();
                        pBodyTypeData.add(mContext.getResources().getString(R.string.postbid_spinner_body_type_hint));
                        pLengthData.clear();
                        pLengthData.add(mContext.getResources().getString(R.string.postbid_spinner_length_hint));
                        pCapacityData.clear();
                        pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
                        // When the total is zero the lists stay hint-only and the panel stays
                        // hidden; the toast names the pickup address from the text field.
                        if (Utility.getDoubleValue(totalVehicle) == 0) {
                            Toast.makeText(mContext, String.format(mContext.getResources()
                                            .getString(R.string.customer_bids_post_no_vehicle_error)
                                    , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                        } else {
                            // The values of the "vehicleType" object are used as spinner entries,
                            // and its keys are ignored, so the order follows the JSON object's key
                            // iteration.
                            for (Iterator<String> iter = jVehTypeArr.keys(); iter.hasNext(); ) {
                                String name = jVehTypeArr.optString(iter.next());
                                pVehicleTypeData.add(name);
                            }
                            linearFindVehicleResult.setVisibility(View.VISIBLE);
                            txtVehicleFindResult.setText(String.format(mContext.getResources()
                                    .getString(R.string.customer_bids_post_findresult_title), totalVehicle));
                        }
                        // Each spinner is refreshed and returned to its hint; position 0 is the
                        // hint, so the listeners start no further search.
                        bVehicleTypeInit = true;
                        adapterVehicleType.notifyDataSetChanged();
                        spinnerVehicleType.setSelection(0);

                        bBodyTypeInit = true;
                        adapterBodyType.notifyDataSetChanged();
                        spinnerBodyType.setSelection(0);

                        bLengthInit = true;
                        adapterLength.notifyDataSetChanged();
                        spinnerLength.setSelection(0);

                        bCapacityInit = true;
                        adapterCapacity.notifyDataSetChanged();
                        spinnerCapacity.setSelection(0);
                    } else {
                        // A non-true status shows the server's own "msg" text and leaves the lists
                        // unchanged.
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure is reported with the same no-vehicle message
                    // used for a zero count.
                    Toast.makeText(mContext, String.format(mContext.getResources()
                                    .getString(R.string.customer_bids_post_no_vehicle_error)
                            , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Fetches body types for the chosen vehicle type. It relies on the spinner position still
     * indexing pVehicleTypeData, so the list must not change between the selection and this call.
     */
    private void searchBodyType() {
        RestAPI searchVehicleByType = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        params.put("fromLoc", pickupLoc.getAddress());
        params.put("fromLat", pickupLoc.getLatLng().latitude + "");
        params.put("fromLong", pickupLoc.getLatLng().longitude + "");
        params.put("toLoc", dropLoc.getAddress());
        params.put("toLat", dropLoc.getLatLng().latitude + "");
        params.put("toLong", dropLoc.getLatLng().longitude + "");

        // The vehicle type is sent by name, read from the list at the spinner's current position,
        // and not by position.
        params.put("vehicleType", pVehicleTypeData.get(spinnerVehicleType.getSelectedItemPosition()));
        params.put("bodyType", "all");
        params.put("feet", "all");
        params.put("loadCap", "all");

        searchVehicleByType.new callGetAPI(mContext, RestAPI.SEARCH_VEHICLE_TYPE_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String feed) {
                try {
                    JSONObject jRoot = new JSONObject(feed);
                    JSONObject jResponse = jRoot.getJSONObject("response");
                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
                        // Only the "bodyType" options are used from this reply; the lists at and
                        // below this level are cleared so the vehicle list is kept.
                        JSONObject jBodyTypeArr = jResponse.getJSONObject("bodyType");
                        String totalVehicle = jResponse.optString("totalVeh");
                        pBodyTypeData.clear();
                        pBodyTypeData.add(mContext.getResources().getString(R.string.postbid_spinner_body_type_hint));
                        pLengthData.clear();
                        pLengthData.add(mContext.getResources().getString(R.string.postbid_spinner_length_hint));
                        pCapacityData.clear();
                        pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
                        // A zero total leaves body type, length and capacity hint-only, so the
                        // user cannot go further down this branch.
                        if (Utility.getDoubleValue(totalVehicle) == 0) {
                            Toast.makeText(mContext, String.format(mContext.getResources()
                                            .getString(R.string.customer_bids_post_no_vehicle_error)
                                    , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                        } else {
                            for (Iterator<String> iter = jBodyTypeArr.keys(); iter.hasNext(); ) {
                                String name = jBodyTypeArr.optString(iter.next());
                                pBodyTypeData.add(name);
                            }
                        }
                        // The count label is updated below even when the total is zero, so it
                        // always shows the latest reply.
                        bBodyTypeInit = true;
                        adapterBodyType.notifyDataSetChanged();
                        spinnerBodyType.setSelection(0);

                        bLengthInit = true;
                        adapterLength.notifyDataSetChanged();
                        spinnerLength.setSelection(0);

                        bCapacityInit = true;
                        adapterCapacity.notifyDataSetChanged();
                        spinnerCapacity.setSelection(0);

                        txtMatchingResult.setText(String.format(mContext.getResources()
                                .getString(R.string.customer_bids_post_matchresult_title), totalVehicle));
                    } else {
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, String.format(mContext.getResources()
                                    .getString(R.string.customer_bids_post_no_vehicle_error)
                            , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Fetches lengths for the chosen vehicle and body type, sending "all" for length and capacity.
     */
    private void searchLength() {
        RestAPI searchVehicleByType = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        params.put("fromLoc", pickupLoc.getAddress());
        params.put("fromLat", pickupLoc.getLatLng().latitude + "");
        params.put("fromLong", pickupLoc.getLatLng().longitude + "");
        params.put("toLoc", dropLoc.getAddress());
        params.put("toLat", dropLoc.getLatLng().latitude + "");
        params.put("toLong", dropLoc.getLatLng().longitude + "");

        params.put("vehicleType", pVehicleTypeData.get(spinnerVehicleType.getSelectedItemPosition()));
        params.put("bodyType", pBodyTypeData.get(spinnerBodyType.getSelectedItemPosition()));
        params.put("feet", "all");
        params.put("loadCap", "all");

        searchVehicleByType.new callGetAPI(mContext, RestAPI.SEARCH_VEHICLE_TYPE_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String feed) {
                try {
                    JSONObject jRoot = new JSONObject(feed);
                    JSONObject jResponse = jRoot.getJSONObject("response");
                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
                        // Reads the "feet" object, which becomes the length spinner's entries
                        // after its hint.
                        JSONObject jFeetArr = jResponse.getJSONObject("feet");
                        String totalVehicle = jResponse.optString("totalVeh");
                        // Only the length and capacity lists are rebuilt; the two upper levels
                        // keep the user's choices.
                        pLengthData.clear();
                        pLengthData.add(mContext.getResources().getString(R.string.postbid_spinner_length_hint));
                        pCapacityData.clear();
                        pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
                        if (Utility.getDoubleValue(totalVehicle) == 0) {
                            Toast.makeText(mContext, String.format(mContext.getResources()
                                            .getString(R.string.customer_bids_post_no_vehicle_error)
                                    , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                        } else {
                            for (Iterator<String> iter = jFeetArr.keys(); iter.hasNext(); ) {
                                String name = jFeetArr.optString(iter.next());
                                pLengthData.add(name);
                            }
                        }
                        bLengthInit = true;
                        adapterLength.notifyDataSetChanged();
                        spinnerLength.setSelection(0);

                        bCapacityInit = true;
                        adapterCapacity.notifyDataSetChanged();
                        spinnerCapacity.setSelection(0);

                        txtMatchingResult.setText(String.format(mContext.getResources()
                                .getString(R.string.customer_bids_post_matchresult_title), totalVehicle));
                    } else {
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, String.format(mContext.getResources()
                                    .getString(R.string.customer_bids_post_no_vehicle_error)
                            , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Fetches capacities for the chosen vehicle, body type and length, leaving only capacity as
     * "all".
     */
    private void searchCapacity() {
        RestAPI searchVehicleByType = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        params.put("fromLoc", pickupLoc.getAddress());
        params.put("fromLat", pickupLoc.getLatLng().latitude + "");
        params.put("fromLong", pickupLoc.getLatLng().longitude + "");
        params.put("toLoc", dropLoc.getAddress());
        params.put("toLat", dropLoc.getLatLng().latitude + "");
        params.put("toLong", dropLoc.getLatLng().longitude + "");

        params.put("vehicleType", pVehicleTypeData.get(spinnerVehicleType.getSelectedItemPosition()));
        params.put("bodyType", pBodyTypeData.get(spinnerBodyType.getSelectedItemPosition()));
        params.put("feet", pLengthData.get(spinnerLength.getSelectedItemPosition()));
        params.put("loadCap", "all");

        searchVehicleByType.new callGetAPI(mContext, RestAPI.SEARCH_VEHICLE_TYPE_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String feed) {
                try {
                    JSONObject jRoot = new JSONObject(feed);
                    JSONObject jResponse = jRoot.getJSONObject("response");
                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
                        // The "loadCap" object supplies the capacity entries; a zero total leaves
                        // capacity hint-only, which submit validation then rejects.
                        JSONObject jCapacityArr = jResponse.getJSONObject("loadCap");
                        String totalVehicle = jResponse.optString("totalVeh");
                        pCapacityData.clear();
                        pCapacityData.add(mContext.getResources().getString(R.string.postbid_spinner_capacity_hint));
                        if (Utility.getDoubleValue(totalVehicle) == 0) {
                            Toast.makeText(mContext, String.format(mContext.getResources()
                                            .getString(R.string.customer_bids_post_no_vehicle_error)
                                    , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                        } else {
                            for (Iterator<String> iter = jCapacityArr.keys(); iter.hasNext(); ) {
                                String name = jCapacityArr.optString(iter.next());
                                pCapacityData.add(name);
                            }
                        }
                        bCapacityInit = true;
                        adapterCapacity.notifyDataSetChanged();
                        spinnerCapacity.setSelection(0);

                        txtMatchingResult.setText(String.format(mContext.getResources()
                                .getString(R.string.customer_bids_post_matchresult_title), totalVehicle));
                    } else {
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, String.format(mContext.getResources()
                                    .getString(R.string.customer_bids_post_no_vehicle_error)
                            , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Sends all four chosen filters to refresh only the matching count; no list is rebuilt, so the
     * user's selections stay in place.
     */
    private void searchAllFilters() {
        RestAPI searchVehicleByType = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        params.put("fromLoc", pickupLoc.getAddress());
        params.put("fromLat", pickupLoc.getLatLng().latitude + "");
        params.put("fromLong", pickupLoc.getLatLng().longitude + "");
        params.put("toLoc", dropLoc.getAddress());
        params.put("toLat", dropLoc.getLatLng().latitude + "");
        params.put("toLong", dropLoc.getLatLng().longitude + "");

        params.put("vehicleType", pVehicleTypeData.get(spinnerVehicleType.getSelectedItemPosition()));
        params.put("bodyType", pBodyTypeData.get(spinnerBodyType.getSelectedItemPosition()));
        params.put("feet", pLengthData.get(spinnerLength.getSelectedItemPosition()));
        params.put("loadCap", pCapacityData.get(spinnerCapacity.getSelectedItemPosition()));

        searchVehicleByType.new callGetAPI(mContext, RestAPI.SEARCH_VEHICLE_TYPE_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String feed) {
                try {
                    JSONObject jRoot = new JSONObject(feed);
                    JSONObject jResponse = jRoot.getJSONObject("response");
                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
                        // The capacity object is looked up but not used; its absence still raises
                        // an exception and shows the no-vehicle toast.
                        JSONObject jCapacityArr = jResponse.getJSONObject("loadCap");
                        String totalVehicle = jResponse.optString("totalVeh");
                        // A zero total shows a toast, but the count label below is still set, for
                        // example to "0".
                        if (Utility.getDoubleValue(totalVehicle) == 0) {
                            Toast.makeText(mContext, String.format(mContext.getResources()
                                            .getString(R.string.customer_bids_post_no_vehicle_error)
                                    , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                        }
                        txtMatchingResult.setText(String.format(mContext.getResources()
                                .getString(R.string.customer_bids_post_matchresult_title), totalVehicle));
                    } else {
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, String.format(mContext.getResources()
                                    .getString(R.string.customer_bids_post_no_vehicle_error)
                            , txtPickupLoc.getText().toString()), Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Submits the bid with the route, the four filters, material, insurance flag and weight.
     * onClick calls it only after every field passes validation.
     */
    private void callPostNewBid() {
        RestAPI restAPI = RestAPI.getInstance();

        String insured = "no";
        // Insurance position 1 maps to "yes" and every other position to "no"; for example,
        // position 2 sends "no".
        if (spinnerInsurance.getSelectedItemPosition() == 1)
            insured = "yes";

        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);

        params.put("fromLoc", pickupLoc.getAddress());
        params.put("fromLat", pickupLoc.getLatLng().latitude + "");
        params.put("fromLong", pickupLoc.getLatLng().longitude + "");
        params.put("toLoc", dropLoc.getAddress());
        params.put("toLat", dropLoc.getLatLng().latitude + "");
        params.put("toLong", dropLoc.getLatLng().longitude + "");

        params.put("vehicleType", pVehicleTypeData.get(spinnerVehicleType.getSelectedItemPosition()));
        params.put("bodyType", pBodyTypeData.get(spinnerBodyType.getSelectedItemPosition()));
        params.put("feet", pLengthData.get(spinnerLength.getSelectedItemPosition()));
        params.put("loadCap", pCapacityData.get(spinnerCapacity.getSelectedItemPosition()));

        params.put("material", edtMaterial.getText().toString());
        params.put("insured", insured);
        // The weight text is sent as typed, under the key "load", with no numeric parsing here.
        params.put("load", edtWeight.getText().toString());

        restAPI.new callGetAPI(mContext, RestAPI.POST_NEW_BID_API, params, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String feed) {
                try {
                    JSONObject jRoot = new JSONObject(feed);
                    JSONObject jResponse = jRoot.getJSONObject("response");
                    // On success the server message is shown and the global flag is set before
                    // leaving, so whichever screen becomes visible can react to the new bid.
                    if (jResponse.optString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                        GlobalVars.bPostNewBid = true;
                        // Navigation goes through getAvailableActivity so that onBackPressed runs
                        // on the MainActivity this fragment is attached to.
                        getAvailableActivity(new IActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(MainActivity mainActivity) {
                                mainActivity.onBackPressed();
                            }
                        });
                    } else {
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed gets a fixed message, because there is no
                    // server "msg" to show.
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View view) {
        // Back uses the activity's back handling, so this fragment leaves the same way as with the
        // system back button.
        if (view == imgBack) {
            getAvailableActivity(new IActivityEnabledListener() {
                @Override
                public void onActivityEnabled(MainActivity mainActivity) {
                    mainActivity.onBackPressed();
                }
            });
        } else if (view == txtPickupLoc) {
            // Set the fields to specify which types of place data to return after the user has made a selection.
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                    Place.Field.ADDRESS, Place.Field.LAT_LNG);

            // Start the autocomplete intent.
            Intent intent = new Autocomplete
                    .IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(mContext);
            // The result arrives in onActivityResult under this request code and fills the pickup
            // field.
            startActivityForResult(intent, AUTOCOMPLETE_PICKUP_LOC);
        } else if (view == txtDropLoc) {
            // Set the fields to specify which types of place data to return after the user has made a selection.
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                    Place.Field.ADDRESS, Place.Field.LAT_LNG);

            // Start the autocomplete intent.
            Intent intent = new Autocomplete
                    .IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(mContext);
            // The drop request code routes the result to the drop field.
            startActivityForResult(intent, AUTOCOMPLETE_DROP_LOC);
        } else if (view == btnFindVehicle) {
            // An empty address text stands for "no place chosen", because onActivityResult sets
            // and clears the text together with pickupLoc and dropLoc.
            if (TextUtils.isEmpty(txtPickupLoc.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_pickuploc_error), Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(txtDropLoc.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_droploc_error), Toast.LENGTH_LONG).show();
                return;
            }
            // Both locations are known at this point, so searchVehicleAll can read their addresses
            // and coordinates.
            searchVehicleAll();
        } else if (view == btnRequestQuote) {
            // Submission checks the fields in screen order and stops at the first problem, showing
            // its message and focusing that field.
            if (TextUtils.isEmpty(txtPickupLoc.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_pickuploc_error), Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(txtDropLoc.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_droploc_error), Toast.LENGTH_LONG).show();
                return;
            }
            // Position 0 of each cascading spinner is the hint, so it means no choice has been
            // made.
            if (spinnerVehicleType.getSelectedItemPosition() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_vehicletype_error), Toast.LENGTH_LONG).show();
                spinnerVehicleType.requestFocus();
                return;
            }
            if (spinnerBodyType.getSelectedItemPosition() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_bodytype_error), Toast.LENGTH_LONG).show();
                spinnerBodyType.requestFocus();
                return;
            }
            if (spinnerLength.getSelectedItemPosition() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_length_error), Toast.LENGTH_LONG).show();
                spinnerLength.requestFocus();
                return;
            }
            if (spinnerCapacity.getSelectedItemPosition() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_capacity_error), Toast.LENGTH_LONG).show();
                spinnerCapacity.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(edtMaterial.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_material_error), Toast.LENGTH_LONG).show();
                edtMaterial.requestFocus();
                return;
            }
            // Insurance position 0 is the first entry of the insurance array and is rejected like
            // a hint.
            if (spinnerInsurance.getSelectedItemPosition() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_insurance_error), Toast.LENGTH_LONG).show();
                spinnerInsurance.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(edtWeight.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.input_weight_error), Toast.LENGTH_LONG).show();
                edtWeight.requestFocus();
                return;
            }
            // Reached only when every check above has passed.
            callPostNewBid();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A fresh bundle is filled here so onCreateView can use it if the view is rebuilt without
        // a saved state.
        savedInstance = new Bundle();
        onSaveInstanceState(savedInstance);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart only by request code; codes other than the two autocomplete codes
        // are ignored here.
        if (requestCode == AUTOCOMPLETE_PICKUP_LOC) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned Place carries the fields requested in onClick, so its address and
                // coordinates are available for the requests.
                Place place = Autocomplete.getPlaceFromIntent(data);
                String addr = place.getAddress();
                txtPickupLoc.setText(addr);
                pickupLoc = place;
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // On error the status message is shown and the field and Place are both cleared,
                // so validation treats the location as not chosen.
                Status status = Autocomplete.getStatusFromIntent(data);
                Toast.makeText(mContext, "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
                txtPickupLoc.setText("");
                pickupLoc = null;
            } else {
                // Canceled or any other result: clear the selection.
                txtPickupLoc.setText("");
                pickupLoc = null;
            }
        } else if (requestCode == AUTOCOMPLETE_DROP_LOC) {
            if (resultCode == Activity.RESULT_OK) {
                // The drop location follows the same rules: text and Place are set together on
                // success and cleared together otherwise.
                Place place = Autocomplete.getPlaceFromIntent(data);
                String addr = place.getAddress();
                txtDropLoc.setText(addr);
                dropLoc = place;
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // An error clears the drop field so a failed pick cannot leave an old address
                // paired with a null Place.
                Status status = Autocomplete.getStatusFromIntent(data);
                Toast.makeText(mContext, "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
                txtDropLoc.setText("");
                dropLoc = null;
            } else {
                // Canceled or any other result: clear the selection.
                txtDropLoc.setText("");
                dropLoc = null;
            }
        }
    }
}
