package com.bravalia.truckhello.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows the caller's own list in a spinner: callers clear and fill that list, then call
 * notifyDataSetChanged.
 */
public class SpinnerStringAdapter extends ArrayAdapter<String> {

    public SpinnerStringAdapter(Context context, ArrayList<String> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
