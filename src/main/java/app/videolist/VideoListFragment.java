/*
 * Lists videos from a remote API page by page for one category or search term. newInstance puts
 * both values in the arguments and onCreate reads them back. onCreateView checks the network:
 * offline it shows a dismissable dialog and builds no list; online it sets up the Retrofit
 * service, list, adapter and scroll listener and enqueues the first page. buildRequest asks for 10
 * videos starting at currentIndex, with a sort filter taken from PreferenceManager.getCategory.
 * The paging fields are public because VideoListCallback reads and writes them after each reply.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.util.AppUtils;
import app.storage.StorageUtils;
import app.adapter.VideoListAdapter;
import app.data.ApiClient;
import app.data.VideoListResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;

public class VideoListFragment extends Fragment {

    /**
     * The argument keys "CreatedVideo" and "search" must match the ones onCreate reads.
     */
    public static VideoListFragment newInstance(String category, String search) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CreatedVideo", category);
        bundle.putString("search", search);
        fragment.setArguments(bundle);
        String logMessage = ">>> Number 111 >>> " + (category);
        return fragment;
    }

    public LottieAnimationView loadingAnimation;
    /**
     * Static, so one value is shared by every instance; it stays 3 until VideoListCallback works
     * it out from a reply's total record count.
     */
    public static int totalPages = 3;
    public boolean isLoading = false, lastPageReached = false;
    /**
     * VideoListCallback compares this to totalPages to decide between adding a loading footer and
     * marking the last page.
     */
    public int currentPage = 0;
    /**
     * Offset sent as the first-record index; VideoListCallback steps it back by 10 when a page
     * fails, so the same page is asked for again.
     */
    public int currentIndex = 0;


    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public VideoListAdapter adapter;
    public String category;
    public FloatingActionButton fabGoToTop;
    /**
     * VideoListCallback replaces this with a fresh list for each page before passing it to the
     * adapter.
     */
    public ArrayList<HashMap<String, String>> items;
    public APIService apiService;
    /**
     * Uses the default locale, so totalRecords text containing that locale's grouping separators
     * still parses.
     */
    public NumberFormat numberFormat = NumberFormat.getInstance();
    public String search = "";

    public final Call<VideoListResponse> buildRequest() {

        // Current milliseconds times 1000, sent as a string, so every request carries a different
        // value.
        long time = System.currentTimeMillis() * 1000L;
        String filter;

        // Category 1 maps to "popular", 3 to "random", and any other value to "latest".
        if (PreferenceManager.getCategory() == 1) {
            filter = "popular";
        } else if (PreferenceManager.getCategory() == 3) {
            filter = "random";
        } else {
            filter = "latest";
        }

        String API_KEY = "YOUR_API_KEY";
        // The page size of 10 has to match the 10-per-page arithmetic in VideoListCallback.
        return apiService.getVideoList(API_KEY, currentIndex, 10, search, category, String.valueOf(time), filter);

    }


    public Dialog networkDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            category = getArguments().getString("CreatedVideo");
            search = getArguments().getString("search");
        }


        String categoryMessage = ">> Page category 1111 >>> " + category;
        String searchMessage = ">> Page category 222222 >>> " + search;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.treand_category, container, false);
        // Kept in a static field so other code can reach the current activity.
        StorageUtils.currentActivity = getActivity();
        loadingAnimation = view.findViewById(R.id.datamotion);
        recyclerView = view.findViewById(R.id.listveiw);
        fabGoToTop = view.findViewById(R.id.fabGoToTop);

        // When offline, apiService, adapter and layoutManager stay null and no request is made.
        if (!AppUtils.isWifiOrMobileConnected(Objects.requireNonNull(getActivity()))) {
            // Drops an earlier dialog so a recreated view does not stack two of them.
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
                networkDialog = null;
            }
            networkDialog = new Dialog(Objects.requireNonNull(getContext()), R.style.Transparent);
            networkDialog.setContentView(R.layout.networkdilog);
            networkDialog.setCancelable(true);
            TextView ok = networkDialog.findViewById(R.id.ok);
            ok.setOnClickListener(v -> networkDialog.dismiss());
            // Skips showing the dialog while the activity is finishing, since its window is being
            // torn down.
            if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                networkDialog.show();
            }
        } else {
            apiService = ApiClient.getRetrofit().create(APIService.class);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            androidx.recyclerview.widget.DefaultItemAnimator animator = new androidx.recyclerview.widget.DefaultItemAnimator();

            recyclerView.setItemAnimator(animator);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new VideoListAdapter(getContext(), getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new VideoListScrollListener(this, layoutManager));
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            Call<VideoListResponse> request = buildRequest();
            // The first page goes through VideoListFirstPageCallback; later pages are not requested here.
            request.enqueue(new VideoListFirstPageCallback(VideoListFragment.this));
        }

        return view;
    }


    /**
     * Scrolls the list back to the first row and hides the go-to-top button; a null list, as in
     * the offline case, only hides the button.
     */
    public class ScrollToTopListener implements View.OnClickListener {

        @SuppressLint("RestrictedApi")
        @Override
        public void onClick(View view) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
            fabGoToTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the network dialog before the fragment goes so its window does not outlive the
        // fragment.
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
            networkDialog = null;
        }
        super.onDestroy();
    }


}
