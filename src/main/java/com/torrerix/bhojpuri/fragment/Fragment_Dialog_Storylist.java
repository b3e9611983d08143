/*
 * Dialog that titles its toolbar from the "title" argument and fetches the stories of the "id"
 * argument from the web API through the shared Volley queue. The response fills list_story, which
 * Adapter_Story shares by reference, and then the adapter is notified. The progress bar is hidden
 * on success and on failure alike. newInstance sets no arguments, so the caller must supply both
 * before showing the dialog.
 */
package com.torrerix.bhojpuri.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.adapter.Adapter_Story;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that lists the stories of one category, whose "title" and "id" come as arguments.
 */
public class Fragment_Dialog_Storylist extends DialogFragment {

    private RecyclerView recycler_view;
    private ProgressBar progress_bar;
    private Adapter_Story adapter_story;
    /**
     * Created once with the fragment and handed to the adapter, so it has to be changed in place
     * rather than replaced.
     */
    private ArrayList<App_Model> list_story = new ArrayList<>();

    public static Fragment_Dialog_Storylist newInstance() {
        return new Fragment_Dialog_Storylist();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyMaterialTheme_wallpaper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storylist, container, false);
        ((Toolbar) view.findViewById(R.id.toolbar)).setTitle(getArguments().getString("title"));
        progress_bar = view.findViewById(R.id.progress_bar);
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity is the adapter's context, since its share button starts an activity.
        adapter_story = new Adapter_Story(getActivity(), list_story);
        recycler_view.setAdapter(adapter_story);
        // Called on each view creation, so a recreated view asks again; only the response or error
        // callback hides the progress bar.
        FetchJson(getArguments().getString("id"));
        return view;
    }

    private void FetchJson(String id) {
        // The id is appended as given, e.g. id 5 makes the URL end in index.php?action=Story&id=5.
        String story_url = SD.common + "API/index.php?action=Story&id=" + id;
        Log.w("story_url", story_url);

        // This constructor makes a GET request; Volley delivers both callbacks on the main thread,
        // so they can touch views and the list directly.
        StringRequest string_request = new StringRequest(
                story_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress_bar.setVisibility(View.GONE);
                        // Clearing first makes a repeated response replace the rows rather than
                        // append to them.
                        list_story.clear();
                        try {
                            // Each entry of the "Story" array needs "desc" and "image"; a missing
                            // key or bad JSON ends the loop, keeping the entries already added,
                            // and the adapter is still notified below.
                            JSONArray arr = new JSONObject(response).getJSONArray("Story");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                App_Model item = new App_Model();
                                item.setDesc(object.getString("desc"));
                                // The "image" field is a file name relative to SD.image_url, which
                                // is read when the response arrives.
                                item.setThumbnail(SD.image_url + object.getString("image"));
                                list_story.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter_story.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list keeps what it held and no new request is made.
                        progress_bar.setVisibility(View.GONE);
                    }
                });
        AppController.getInstance().addToRequestQueue(string_request);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the animation style the dialog window uses when it opens and closes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }
}
