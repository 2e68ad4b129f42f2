/*
 * Shows the logged-in user's vehicles as labelled markers on an embedded Google map. When the view
 * is built, the fragment checks that the Google Maps app is installed, then starts the MapView and
 * asks for the map. onMapReady keeps the map in googleMap and, once the map has loaded, loadData
 * fetches the vehicle list into pDataSource and makeMarker redraws the markers and frames the
 * camera around them. Radio buttons switch the map type, and the fragment's lifecycle callbacks
 * are passed on to the MapView.
 */
package com.bravalia.truckhello.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.model.TrackVehicleModel;
import com.bravalia.truckhello.util.RestAPI;
import com.bravalia.truckhello.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackFragment extends BaseFragment implements OnClickListener, OnMapReadyCallback {

	ArrayList<LatLng> aa_list;
	MapView mapView;
	/**
	 * Stays null until onMapReady runs; the radio listeners check it, so a tap before then only
	 * changes the buttons.
	 */
	GoogleMap googleMap;
	RadioButton radioStreet, radioSatellite, radioTraffic;

	/**
	 * Vehicles from the latest successful track response, in server order; makeMarker draws one
	 * marker per entry.
	 */
	ArrayList<TrackVehicleModel> pDataSource = new ArrayList<TrackVehicleModel>();

	public TrackFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_track, container,
				false);

		mapView = rootView.findViewById(R.id.mapView);
		// The MapView must get onCreate with the same saved state before getMapAsync or any other
		// lifecycle call reaches it.
		mapView.onCreate(savedInstanceState);

		radioStreet = rootView.findViewById(R.id.radioStreet);
		radioSatellite = rootView.findViewById(R.id.radioSatellite);
		radioTraffic = rootView.findViewById(R.id.radioTraffic);

		// Street is the starting choice, which matches the normal map type a GoogleMap starts
		// with.
		radioStreet.setChecked(true);
		radioSatellite.setChecked(false);
		radioTraffic.setChecked(false);

		// Each listener sets all three buttons by hand, so exactly one stays checked whichever is
		// tapped, and the map type changes only once googleMap exists.
		radioStreet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}

				radioStreet.setChecked(true);
				radioSatellite.setChecked(false);
				radioTraffic.setChecked(false);

			}
		});

		radioSatellite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (googleMap != null) {
					// Hybrid shows satellite imagery with road and place labels drawn over it.
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}

				radioStreet.setChecked(false);
				radioSatellite.setChecked(true);
				radioTraffic.setChecked(false);

			}
		});

		radioTraffic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (googleMap != null) {
					// Sets the terrain map type for this button.
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}

				radioStreet.setChecked(false);
				radioSatellite.setChecked(false);
				radioTraffic.setChecked(true);

			}
		});

		// Hidden from the start, so only street and satellite can be picked.
		radioTraffic.setVisibility(View.GONE);

		// Runs on each view creation and starts the map callback chain that ends in loadData.
		setUpMapIfNeeded();

		return rootView;
	}

	/**
	 * Requests the vehicle list with the stored login credentials; each successful response
	 * replaces pDataSource, so markers are drawn for the vehicles of the latest answer.
	 */
	private void loadData() {

		RestAPI api = RestAPI.getInstance();

		Map<String, String> pParams = new HashMap<String, String>();

		// Reads the credentials from the shared login user; if g_loginUser is null, this line
		// throws before any request is sent.
		pParams.put("usermobile", GlobalVars.g_loginUser.usermobile);
		pParams.put("password", GlobalVars.g_loginUser.password);

		// onTaskCompleted gets the response as a string; any parsing error below is caught and
		// only printed, leaving the markers as they were.
		api.new callGetAPI(mContext, RestAPI.TRACK_API, pParams, true,
				new RestAPI.OnTaskCompleted() {

					@Override
					public void onTaskCompleted(String result) {

						try {

							JSONObject jsonObject = new JSONObject(result);

							JSONObject responseObject = jsonObject.getJSONObject("response");

							// The status is compared ignoring case, so "TRUE" also counts as
							// success; any other value shows the server's msg in a toast and keeps
							// the old list.
							if (responseObject.optString("status").equalsIgnoreCase("true")) {

								Gson gson = new Gson();

								JSONArray jsonArray = responseObject.getJSONArray("vehicleList");

								// The list is cleared only after vehicleList is found, so a
								// response without it keeps the previous vehicles; if a later
								// entry fails to parse, the list holds only the entries before it
								// and no markers are redrawn.
								pDataSource.clear();

								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject o = jsonArray.getJSONObject(i);

									// Each entry is turned back into JSON text so Gson can map its
									// fields onto TrackVehicleModel.
									TrackVehicleModel model = gson.fromJson(o.toString(),
											TrackVehicleModel.class);

									pDataSource.add(model);
								}

								makeMarker();

							} else {
								Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).execute();

	}

	/**
	 * Redraws the map from pDataSource: it removes the existing markers, adds one custom icon per
	 * vehicle and moves the camera to fit them. It is reached only through loadData, which runs
	 * only after onMapReady has set googleMap.
	 */
	private void makeMarker() {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (googleMap != null)
			googleMap.clear();

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (int i = 0; i < pDataSource.size(); i++) {

			TrackVehicleModel model = pDataSource.get(i);

			// The marker layout is inflated without a parent and rendered to a bitmap, so each
			// icon carries the vehicle's name as text.
			View markerView = mInflater.inflate(R.layout.map_marker, null);

			TextView textTitle = markerView.findViewById(R.id.text_title);

			textTitle.setText(model.vehicle);

			LatLng pos = new LatLng(Double.valueOf(model.latitude), Double.valueOf(model.longitude));

			googleMap.addMarker(new MarkerOptions()
					.position(pos)
					.icon(BitmapDescriptorFactory.fromBitmap(Utility
							.createDrawableFromView(mContext, markerView))));

			// Every position widens the bounds; for example, vehicles at (19.0, 72.8) and (19.2,
			// 73.0) give a south-west corner of (19.0, 72.8) and a north-east corner of (19.2,
			// 73.0).
			builder.include(pos);

		}

		// The 15 is padding in pixels around the bounds. With an empty list, build() throws
		// IllegalStateException, so no camera move happens. Bounds of one spot have no area and
		// would zoom the camera to its maximum, so it centres on that spot at street level.
		LatLngBounds bounds = builder.build();
		// In the one-spot branch 15 is a zoom level, not padding.
		CameraUpdate cameraUpdate = bounds.southwest.equals(bounds.northeast)
				? CameraUpdateFactory.newLatLngZoom(bounds.southwest, 15)
				: CameraUpdateFactory.newLatLngBounds(bounds, 15);

		googleMap.moveCamera(cameraUpdate);
		googleMap.animateCamera(cameraUpdate);

	}

	private void setUpMapIfNeeded() {

		// Without the Maps app, the MapView is never started and no data is loaded; the dialog
		// below is shown instead.
		if (isGoogleMapsInstalled()) {

			// Resuming the MapView here lets it render right away; onResume, onPause and
			// onDestroyView forward the fragment's lifecycle to it after that.
			mapView.onResume();
			mapView.getMapAsync(this);

		} else {

			AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

			alertDialog.setMessage("Install Google Maps");
			alertDialog.setCancelable(false);

			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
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
	 * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
	 * next line means the app is installed; other exceptions are not caught here.
	 */
	public boolean isGoogleMapsInstalled() {

		boolean installed = false;

		try {
			mContext
					.getPackageManager()
					.getApplicationInfo("com.google.android.apps.maps", 0);

			installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}


	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// Kept in the field so the radio listeners and makeMarker can reach it.
		this.googleMap = googleMap;

		if (this.googleMap != null) {

			try {

				// A failure here only shows its text in a toast, and the loaded callback is still
				// set.
				MapsInitializer.initialize(mContext);

			} catch (Exception e) {

				Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_LONG).show();
			}

			// Loading waits until the map has finished rendering, so markers and camera moves act
			// on a map that is ready.
			this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {

					loadData();

				}
			});
		}

	}

}
