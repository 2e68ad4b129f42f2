// Plain stand-in for the Places SDK screen
// com.google.android.libraries.places.widget.AutocompleteActivity, which cannot work here (it
// needs Google Play services on the phone and Google's place servers to suggest places); written
// from the app's calls. Instead of searching, the user types an address, a latitude and a
// longitude and presses OK. OK answers RESULT_OK with the place (the typed address is also its
// name), or RESULT_ERROR with a Status when a coordinate is not a number; back answers
// RESULT_CANCELED, Activity's default result.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    /** View ids of the screen, for findViewById (the screen is built in code, with no resources). */
    public static final int ID_ADDRESS = 1, ID_LATITUDE = 2, ID_LONGITUDE = 3, ID_OK = 4;

    private EditText address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
        address = field(ID_ADDRESS, "Address", InputType.TYPE_CLASS_TEXT);
        latitude = field(ID_LATITUDE, "Latitude", number);
        longitude = field(ID_LONGITUDE, "Longitude", number);

        Button ok = new Button(this);
        ok.setId(ID_OK);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> answer());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(address);
        layout.addView(latitude);
        layout.addView(longitude);
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(int id, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setId(id);
        edit.setHint(hint);
        edit.setInputType(inputType);
        return edit;
    }

    private void answer() {
        Double lat = parse(latitude);
        Double lng = parse(longitude);
        if (lat == null || lng == null) {
            String what = lat == null ? "Latitude" : "Longitude";
            Status status = new Status(CommonStatusCodes.ERROR, what + " is not a number");
            setResult(RESULT_ERROR, Autocomplete.statusResult(status));
        } else {
            String text = address.getText().toString().trim();
            Place place = new Place(text, text, new LatLng(lat, lng));
            setResult(RESULT_OK, Autocomplete.placeResult(place));
        }
        finish();
    }

    private static Double parse(EditText edit) {
        try {
            return Double.valueOf(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
