/*
 * Shows where the vehicle for the order in the "orderID" extra currently is, both on an embedded
 * map and as text. Control runs from onCreate to setUpMapIfNeeded, then getMapAsync, onMapReady,
 * the map-loaded callback, loadData and finally makeDesign. Because of that order, the track
 * request is sent only after googleMap is assigned and the map has loaded. loadData stores the
 * server's fields in the String fields, which makeDesign and the open-in-maps button both read.
 * The MapView receives the activity's create, resume, pause and destroy calls, as MapView
 * requires.
 */
package com.bravalia.truckhello.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;
import com.bravalia.truckhello.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogTrack extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    Button btnClose;
    MapView mapView;
    GoogleMap googleMap;
    Button btnOpenGoogleMap;
    TextView txtLocation;
    Button btnOK;

    String orderId;

    /**
     * Track details filled in by loadData; all stay null until a successful response, and latitude
     * and longitude are kept as text and parsed only when the marker is placed.
     */
    String vehicleNumber ;
    String currentLocation;
    String latitude;
    String longitude;
    String gpsTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bid_track);

        orderId = getIntent().getStringExtra("orderID");

        btnClose = findViewById(R.id.btnClose);
        mapView = findViewById(R.id.mapView);
        btnOpenGoogleMap = findViewById(R.id.btnOpenGoogleMap);
        txtLocation = findViewById(R.id.txtLocation);
        btnOK = findViewById(R.id.btnOK);

        btnClose.setOnClickListener(this);
        btnOpenGoogleMap.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        // MapView needs the saved state passed in onCreate before getMapAsync is used.
        mapView.onCreate(savedInstanceState);
        setUpMapIfNeeded();
    }

    /**
     * Requests the map only when the Google Maps package is present. Otherwise it shows a
     * non-cancellable alert whose OK button opens the market page for that package, and no map or
     * track data is loaded at all.
     */
    private void setUpMapIfNeeded()
    {
        // 판정 google맵이 설치되였는가 안설치되였는가를.
        if(isGoogleMapsInstalled())
        {
            // Resumed here because this runs inside onCreate; getMapAsync later hands the map to
            // onMapReady.
            mapView.onResume();
            mapView.getMapAsync(this);
        }
        else
        {
            // google맵 설치 유도과정
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("Install Google Maps");
            alertDialog.setCancelable(false);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.apps.maps"));
                    startActivity(intent);
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Asks the package manager for the app's info; a NameNotFoundException means the package is
     * not installed, so the result is false.
     */
    public boolean isGoogleMapsInstalled()
    {
        boolean isInstall;
        try
        {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            isInstall = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            isInstall = false;
        }
        return isInstall;
    }

    private void loadData()
    {
        RestAPI pAPI = RestAPI.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("usermobile", GlobalVars.g_loginUser.usermobile);
        params.put("password", GlobalVars.g_loginUser.password);
        params.put("orderID", orderId);

        pAPI.new callGetAPI(this, RestAPI.CUSTOMER_TRACK_API, params, true, new RestAPI.OnTaskCompleted() {

            @Override
            public void onTaskCompleted(String result) {
                try
                {
                    JSONObject jResult = new JSONObject(result);
                    JSONObject jResponse = jResult.getJSONObject("response");

                    // On status "true" each field is read with optString, which yields an empty
                    // string for a missing key, and makeDesign then draws them.
                    if(jResponse.optString("status").equalsIgnoreCase("true"))
                    {
                        vehicleNumber = jResponse.optString("vehicleNumber");
                        currentLocation = jResponse.optString("currentLocation");
                        latitude = jResponse.optString("latitude");
                        longitude = jResponse.optString("longitude");
                        gpsTime = jResponse.optString("gpsTime");

                        makeDesign();
                    }
                    else
                    {
                        Toast.makeText(mContext, jResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Writes the location text, then builds the marker icon by inflating map_marker, setting its
     * title to the vehicle number and rendering that view to a bitmap through
     * Utility.createDrawableFromView. Earlier markers are cleared so a repeated load leaves one
     * marker.
     */
    private void makeDesign()
    {
        txtLocation.setText(currentLocation);

        LayoutInflater inflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View markerView = inflater.inflate(R.layout.map_marker, null);

        TextView txtTitle = markerView.findViewById(R.id.text_title);
        txtTitle.setText(vehicleNumber);

        if(googleMap != null)
        {
            googleMap.clear();
        }

        // Double.valueOf throws NumberFormatException on empty or non-numeric text, for example a
        // missing "latitude" key. The exception reaches loadData's catch, which shows the format
        // toast.
        LatLng trackLatlng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

        MarkerOptions mo = new MarkerOptions();
        mo.position(trackLatlng);
        mo.icon(BitmapDescriptorFactory.fromBitmap(Utility.createDrawableFromView(this, markerView)));

        googleMap.addMarker(mo);

        // Bounds of one location have no area and would zoom to the maximum: centre on it at street level.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(trackLatlng, 15);

        googleMap.moveCamera(cu);
        googleMap.animateCamera(cu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Empty so the back key does nothing; only btnClose or btnOK close this screen.
     */
    @Override
    public void onBackPressed() {
        
    }

    @Override
    public void onClick(View v) {

        if(v == btnClose || v == btnOK)
        {
            finish();
        }
        else if(v == btnOpenGoogleMap)
        {
            // Builds a geo: URI centred on the point and labelled with the vehicle number. For
            // example, latitude "12.9", longitude "77.6" and vehicle "KA01" give
            // geo:12.9,77.6?q=12.9,77.6(KA01). Before data loads, the null fields format as
            // "null".
            String uri = String.format("geo:%s,%s?q=%s,%s(%s)", latitude, longitude, latitude, longitude, vehicleNumber);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    /**
     * Keeps the map for makeDesign and defers loadData until the map reports it has loaded, so the
     * marker and camera update go to a ready map. An initialisation failure only shows a toast,
     * and the flow continues.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;

        if (googleMap != null)
        {
            try
            {
                // Initialize the Maps API
                MapsInitializer.initialize(this);
            }
            catch (Exception e)
            {
                Toast.makeText(this, "" + e.toString(), Toast.LENGTH_LONG).show();
            }

            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {

                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    loadData();
                }
            });
        }
    }
}
