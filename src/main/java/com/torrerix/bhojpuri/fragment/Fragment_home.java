package com.torrerix.bhojpuri.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerix.bhojpuri.R;

/**
 * Home screen: its Stories button opens the story categories dialog.
 */
public class Fragment_home extends Fragment {

    /** True while no categories dialog is open; Fragment_Dialog_Story sets it back when it closes. */
    public static boolean dialog_check = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.btn_stories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_check) {
                    dialog_check = false;
                    Fragment_Dialog_Story.newInstance().show(getFragmentManager(), "story");
                }
            }
        });
        return view;
    }
}
