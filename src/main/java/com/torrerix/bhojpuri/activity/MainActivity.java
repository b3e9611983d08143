/*
 * Inflates the screen, keeps its root in a static field that other screens read, and adds
 * Fragment_home into that root once.
 */
package com.torrerix.bhojpuri.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;

import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.fragment.Fragment_home;

public class MainActivity extends AppCompatActivity {

    /** The screen's root; snackbars are shown on it. */
    public static CoordinatorLayout coordinate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        coordinate = findViewById(R.id.coordinate);
        // A restored state already holds the earlier Fragment_home, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.coordinate, new Fragment_home()).commit();
        }
    }
}
