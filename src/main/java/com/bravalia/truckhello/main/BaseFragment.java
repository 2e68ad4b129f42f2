/*
 * Base for the main screen's fragments. On attach it sets mContext and a UserDefaults instance,
 * and it can hold back work that needs the host MainActivity until the fragment is attached.
 */
package com.bravalia.truckhello.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravalia.truckhello.util.UserDefaults;

public abstract class BaseFragment extends Fragment {

    public Context mContext;
    protected IActivityEnabledListener aeListener;
    public UserDefaults userDefaults;

    public interface IActivityEnabledListener {
        void onActivityEnabled(MainActivity mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }


    /**
     * If the fragment is attached, the listener runs at once; otherwise it is stored and run by
     * onAttach. Only one listener can wait at a time, so a second call before attaching replaces
     * the first.
     */
    protected void getAvailableActivity(IActivityEnabledListener aeListener){
        if(getActivity()==null)
            this.aeListener=aeListener;
        else
            aeListener.onActivityEnabled((MainActivity) getActivity());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        userDefaults = new UserDefaults(mContext);
        // The stored listener runs once and is then cleared. The cast means the host must be a
        // MainActivity, or a ClassCastException is thrown.
        if(aeListener!=null){
            aeListener.onActivityEnabled((MainActivity) activity);
            aeListener=null;
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mContext = getActivity();
        userDefaults = new UserDefaults(mContext);
        if(aeListener!=null){
            aeListener.onActivityEnabled((MainActivity) context);
            aeListener=null;
        }
    }

    public boolean OnBackPressed() {
        return false;
    }
}
