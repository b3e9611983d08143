/*
 * Shows story categories in a dialog, loading them page by page as JSON from the StoryCat API with
 * Volley and handing them to Adapter_wallpaper. FetchJson always requests page 1 and replaces the
 * list. Scrolling to the end calls pagenation, which advances page_count and appends the next page
 * through FetchPagenationJson. The isLoading and isLastPage flags, together with TOTAL_PAGES
 * computed from the reported Count, keep one request in flight and stop paging after the last
 * page. onDetach saves the paging state, and SetViews restores it when the view is built again,
 * reusing the list instead of fetching it.
 */
package com.torrerix.bhojpuri.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrerix.bhojpuri.R;
import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.adapter.Adapter_wallpaper;
import com.torrerix.bhojpuri.model.App_Model;
import com.torrerix.bhojpuri.util.AppController;
import com.torrerix.bhojpuri.util.SD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Adapter_wallpaper.ItemClickListener so the adapter can report taps through
 * card_viewOnClick.
 */
public class Fragment_Dialog_Story extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener, Adapter_wallpaper.ItemClickListener {

    private SwipeRefreshLayout refreshlayout;
    private RecyclerView recycler_view;
    private ProgressBar progress_bar, progress_bar_pagination;
    private LinearLayout lin_retry, lin_main;
    private Toolbar toolbar;

    private Adapter_wallpaper adapter_wallpaper;
    /**
     * Filled by the fetch callbacks and shared with the adapter; this instance outlives view
     * rebuilds, which is what lets SetViews skip the network.
     */
    private ArrayList<App_Model> list_wallpaper = new ArrayList<>();
    /**
     * Item count last reported by the server in Count; GettingCount turns it into TOTAL_PAGES.
     */
    private int total = 0;

    /**
     * page_count is the last page requested; last_page_count holds its value from before a refresh
     * so that a failed refresh can put it back.
     */
    private int page_count = 1;
    /**
     * isLoading is true while a request is pending and blocks more paging; isLastPage is set once
     * page_count reaches TOTAL_PAGES.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * total_detach and page_detach keep TOTAL_PAGES and page_count from onDetach for SetViews to
     * restore; detached tells the paging error handler to update page_detach as well.
     */
    private int total_detach;
    private int last_page_count = 1;
    private boolean detached = false;
    private int page_detach;
    private LinearLayoutManager mLayoutManager;
    private int TOTAL_PAGES;

    public static Fragment_Dialog_Story newInstance() {
        Fragment_Dialog_Story fragment = new Fragment_Dialog_Story();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, because DialogFragment applies the style in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.MyMaterialTheme_wallpaper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // Order matters: the views and adapter must exist before SetViews, which may start
        // FetchJson and touch the progress bar.
        initialize_views(view);
        refreshlayout.setOnRefreshListener(this);
        SetViews();
        loadAds(view);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs when the scroll state changes, not on every onScrolled call.
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = mLayoutManager.getChildCount();
                Log.w("t1", "hiiii");
                int totalItemCount = mLayoutManager.getItemCount();
                Log.w("t2", "hiiii");
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Log.w("t10", "hiiii");
                // Without a connection no page is requested, and a later scroll tries again.
                if (!SD.isInternetAvailable(getContext())) {
                    Log.w("t4", "hiiii");
                } else {
                    // Skipped while a request is pending or the last page is loaded, so a page is
                    // never requested twice at once.
                    if (isLoading || isLastPage) {

                    } else {
                        Log.w("else_pagenation2", "hiiii2");
                        // load the next page once the end of the list is reached
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0
                                && totalItemCount >= 10) {
                            // Example: 5 visible rows starting at position 6 with 10 items gives 5
                            // + 6 = 11 >= 10, so the next page is requested. A list with fewer
                            // than 10 items never pages.
                            pagenation();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paging state is saved here because these fields stay on this instance while the view is
        // rebuilt, and SetViews reads them back.
        detached = true;
        page_detach = page_count;
        isLoading = false;
        total_detach = TOTAL_PAGES;
        // Clearing isLoading lets paging resume after a restore even if a request was cut off; the
        // last-page check keeps it from going past TOTAL_PAGES.
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped and the list is left as it is.
        if (!SD.isInternetAvailable(getContext())) {
            try {
                refreshlayout.setRefreshing(false);
            } catch (Exception e) {
            }
        } else {
            refreshlayout.setRefreshing(true);
            // Posted to the layout's message queue, so the reset and fetch run after the spinner
            // is shown.
            refreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    // Keeps the page reached so far, so FetchJson's error handler can restore it
                    // if the refresh fails.
                    last_page_count = page_count;
                    isLastPage = false;
                    isLoading = false;
                    page_count = 1;
                    FetchJson();
                }
            });
        }
    }

    private void SetViews() {
        // Restores TOTAL_PAGES from the value onDetach saved. On the first creation total_detach is
        // still 0.
        TOTAL_PAGES = total_detach;
        detached = false;
        // More than one cached item counts as a restore; with 0 or 1 items the first page is
        // fetched again.
        if (list_wallpaper.size() > 1) {
            page_count = page_detach;
            lin_main.setVisibility(View.VISIBLE);
            lin_retry.setVisibility(View.GONE);
            progress_bar_pagination.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            adapter_wallpaper.notifyDataSetChanged();
            // A new adapter over the same list is bound, using the application context from
            // AppController instead of the activity.
            adapter_wallpaper = new Adapter_wallpaper(AppController.getInstance(), list_wallpaper);
            recycler_view.setAdapter(adapter_wallpaper);
            adapter_wallpaper.setClickListener(this);
        } else {
            progress_bar.setVisibility(View.VISIBLE);
            FetchJson();
        }
    }

    private void initialize_views(View view) {
        refreshlayout = view.findViewById(R.id.refreshlayout);
        recycler_view = view.findViewById(R.id.recycler_view);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_bar_pagination = view.findViewById(R.id.progress_bar_pagination);
        lin_main = view.findViewById(R.id.lin_main);
        lin_retry = view.findViewById(R.id.lin_retry);
        // setHasFixedSize tells the RecyclerView that item changes do not alter its own size, so
        // it can skip relayout of itself.
        recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Bound to list_wallpaper at once, so rows appear as soon as a callback fills the list and
        // calls setData.
        adapter_wallpaper = new Adapter_wallpaper(getActivity(), list_wallpaper);
        adapter_wallpaper.notifyDataSetChanged();
        recycler_view.setAdapter(adapter_wallpaper);
        adapter_wallpaper.setClickListener(this);
        Log.w("list_size", String.valueOf(list_wallpaper.size()));
        // The retry panel reloads page 1.
        lin_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress_bar.setVisibility(View.VISIBLE);
                FetchJson();
            }
        });
    }

    private void pagenation() {
        // page_count advances before the request is sent; the error and parse-failure handlers
        // step it back by one, so the same page is asked for again.
        page_count = page_count + 1;
        Log.w("newtotal", String.valueOf(total_detach));
        Log.w("newtotal1", String.valueOf(page_count));
        // Example: with TOTAL_PAGES 3, moving to page 3 sets isLastPage, so no later scroll starts
        // another request.
        if (page_count == TOTAL_PAGES) {
            isLastPage = true;
        }
        progress_bar_pagination.setVisibility(View.VISIBLE);
        FetchPagenationJson();
    }

    private void FetchJson() {
        isLoading = true;
        lin_retry.setVisibility(View.GONE);
        // The request always asks for page 1, whatever page_count holds, so a refresh rebuilds the
        // list from its first page.
        String category_url = SD.common + "API/index.php?action=StoryCat&page="+1;
        Log.w("category_wallpapers_url", category_url);

        StringRequest string_request = new StringRequest(
                category_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Old items are cleared only once a response arrives, so a refresh
                            // keeps showing them until then.
                            refreshlayout.setRefreshing(false);
                            lin_main.setVisibility(View.VISIBLE);
                            lin_retry.setVisibility(View.GONE);
                            isLoading = false;
                            list_wallpaper.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Each entry needs banner, name and id; a missing key throws
                            // JSONException, ends the loop and keeps the items added so far.
                            JSONObject jsonObject = new JSONObject(response);
                            String Count = jsonObject.getString("Count");
                            total = Integer.parseInt(Count);
                            Log.w("count_page", Count);
                            JSONArray arr = jsonObject.getJSONArray("StoryCat");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                App_Model item = new App_Model();
                                // banner is a path appended to SD.image_url to form the thumbnail
                                // address.
                                item.setThumbnail(SD.image_url + object.getString("banner"));
                                item.setTitle(object.getString("name"));
                                item.setId(object.getString("id"));
                                list_wallpaper.add(item);
                            }
                            // These calls run once after the loop, so an empty array still hides
                            // the progress bar and sets TOTAL_PAGES.
                            setData();
                            // With page_count at 1, a Count of 10 or less gives TOTAL_PAGES 1 and
                            // marks the last page at once.
                            GettingCount(Count);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            // A malformed answer shows what is left, or the retry panel when empty.
                            setData();
                            if (list_wallpaper.isEmpty()) {
                                lin_main.setVisibility(View.GONE);
                                lin_retry.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            refreshlayout.setRefreshing(false);
                            progress_bar.setVisibility(View.GONE);
                            isLoading = false;
                            // If items are still on screen, a failed refresh puts back the page
                            // reached before it, so paging continues from there; an empty list
                            // shows the retry panel instead.
                            if (list_wallpaper.size() > 0) {
                                page_count = last_page_count;
                                page_detach = last_page_count;
                                Toast.makeText(AppController.getInstance(), "error", Toast.LENGTH_SHORT).show();
                            } else {
                                lin_main.setVisibility(View.GONE);
                                lin_retry.setVisibility(View.VISIBLE);
                                ShowSnackbar();
                            }

                        } catch (Exception e) {
                        }
                    }
                });
        AppController.getInstance().addToRequestQueue(string_request);
    }

    private void ShowSnackbar() {
        // MainActivity.coordinate is a static view that the snackbar is attached to.
        Snackbar snackbar = Snackbar.make(MainActivity.coordinate, "Lost Internet Connection", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#aaff404d"));
        snackbar.show();
    }

    private void FetchPagenationJson() {
        isLoading = true;
        // Uses the page_count that pagenation has already advanced.
        String category_url = SD.common + "API/index.php?action=StoryCat&page="+page_count;
        Log.e("category_artist_url", category_url);

        StringRequest string_request = new StringRequest(
                category_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing, so even a malformed answer lets the next scroll
                        // try again.
                        isLoading = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String Count = jsonObject.getString("Count");
                            total = Integer.parseInt(Count);
                            Log.w("count_page", Count);
                            JSONArray arr = jsonObject.getJSONArray("StoryCat");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                App_Model item = new App_Model();
                                item.setThumbnail(SD.image_url + object.getString("banner"));
                                item.setTitle(object.getString("name"));
                                item.setId(object.getString("id"));
                                // Items are appended after the existing ones, and setData then
                                // refreshes the adapter as a whole.
                                list_wallpaper.add(item);
                            }
                            setData();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            // As on a failed request, the page is asked for again on the next scroll.
                            setData();
                            isLastPage = false;
                            page_count = page_count - 1;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // The page spinner is hidden here directly, because setData is not
                            // called on this path.
                            progress_bar_pagination.setVisibility(View.GONE);
                            isLoading = false;
                            isLastPage = false;
                            // While detached, page_detach is rolled back too, so SetViews restores
                            // the page before the failed one.
                            if (detached) {
                                page_detach = page_count - 1;
                                page_count = page_count - 1;
                            } else {
                                page_count = page_count - 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        AppController.getInstance().addToRequestQueue(string_request);
    }

    private void setData() {
        Log.w("setData", "hey");
        // Hides both progress bars, so the method serves first loads and page loads alike.
        progress_bar_pagination.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        adapter_wallpaper.notifyDataSetChanged();
        // Registers this fragment as the listener again each time.
        adapter_wallpaper.setClickListener(this);
    }

    // total pages at 10 items per page, rounded up
    private void GettingCount(String Count) {
        // Example: Count 25 gives 25 % 10 = 5, so TOTAL_PAGES = 2 + 1 = 3; Count 30 gives exactly
        // 3. Count 0 gives 0 pages, so page_count 1 never equals it and isLastPage stays false.
        int res = total % 10;
        if (res == 0) {
            TOTAL_PAGES = total / 10;
            Log.w("total_page", String.valueOf(TOTAL_PAGES));


            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }
        } else {
            Log.w("total_page", String.valueOf(TOTAL_PAGES));
            TOTAL_PAGES = total / 10 + 1;
            if (page_count == TOTAL_PAGES) {
                isLastPage = true;
            }
        }
        Log.e("dssdsd", String.valueOf(TOTAL_PAGES));
    }


    @Override
    public void card_viewOnClick(View view, int position) {
        try {
            // position comes from the adapter at tap time; an out-of-range index throws, and the
            // exception is only printed.
            App_Model item = list_wallpaper.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getTitle());
            bundle.putString("id", item.getId());
            // The detail dialog gets title and id as arguments and is shown with the tag
            // slideshow.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment_Dialog_Storylist newFragment = Fragment_Dialog_Storylist.newInstance();
            newFragment.setArguments(bundle);
            newFragment.show(ft, "slideshow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment_Dialog_Story() {
        // Required empty public constructor
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the window's enter and exit animation from the DialogAnimation style on the dialog
        // the base class built.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Sets the static flag on Fragment_home and empties the list, so a later SetViews on
            // this instance would fetch again.
            Fragment_home.dialog_check = true;
            list_wallpaper.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAds(View view) {
        // The ad banner is hidden when loading fails and shown once an ad arrives.
        final AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
