/*
 * Shows one category's videos in a two-column grid that is filled ten records at a time from the
 * video-list API. onCreate reads category and search from the arguments that newInstance sets.
 * onCreateView binds the views; without a Wi-Fi or mobile connection it only shows a dismissable
 * dialog. Otherwise it builds the API service, the adapter and CategoryScrollListener, then
 * enqueues the first fetchVideos call with CategoryCallback. Paging state (page, offset,
 * isLoading, isLastPage, videos) lives in public fields that the callbacks and the scroll listener
 * read and write, and the static totalPages is shared by all instances.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.adapter.MagicVideoAdapter;
import app.data.ApiClient;
import app.data.VideoListResponse;
import app.storage.StorageUtils;
import app.util.AppUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;

public class CategoryFragment extends Fragment {

    /**
     * Sent as the category value of each request; read from the "CreatedVideo" argument.
     */
    public String category;
    public int page = 0;
    /**
     * Index of the first record to request; the scroll listener moves it by 10 together with page,
     * and NextPageCallback moves it back on failure.
     */
    public int offset = 0;
    /**
     * Uses the device locale, so the grouping separators accepted in the total-records string
     * depend on that locale.
     */
    public NumberFormat numberFormat = NumberFormat.getInstance();
    public RecyclerView recyclerView;
    public FloatingActionButton fabGoToTop;
    public LottieAnimationView animationView;
    public GridLayoutManager layoutManager;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Static, so a total parsed for one fragment replaces the value seen by every other
     * CategoryFragment; 3 until a reply is parsed.
     */
    public static int totalPages = 3;
    public MagicVideoAdapter adapter;
    public ArrayList<HashMap<String, String>> videos;
    public Dialog networkDialog;
    public APIService apiService;
    /**
     * Replaced by the "search" argument in onCreate, which can be null if newInstance was given
     * null.
     */
    public String search = "";

    /**
     * Bundle arguments survive fragment re-creation, unlike constructor parameters; onCreate reads
     * them back under the same keys.
     */
    public static CategoryFragment newInstance(String createdVideo, String search) {

        CategoryFragment fragment = new CategoryFragment();

        Bundle args = new Bundle();
        args.putString("CreatedVideo", createdVideo);
        args.putString("search", search);
        fragment.setArguments(args);
        String logMessage = ">>> Number >>> " + createdVideo;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


        if (getArguments() != null) {
            category = getArguments().getString("CreatedVideo");
            search = getArguments().getString("search");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_catagory, container, false);
        // Stores the activity globally; the grid, the adapter and CategoryCallback's toast all use
        // this context.
        StorageUtils.previewContext = getActivity();
        animationView = rootView.findViewById(R.id.datamotions);
        fabGoToTop = rootView.findViewById(R.id.fabGoToTopmagic);
        recyclerView = rootView.findViewById(R.id.magic_view);

        // Without a connection nothing is fetched, and apiService, adapter and the scroll listener
        // stay unset.
        if (!AppUtils.isWifiOrMobileConnected(StorageUtils.previewContext)) {
            // An earlier dialog that is still showing is dismissed first, so only one is on
            // screen.
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
                networkDialog = null;
            }
            networkDialog = new Dialog(Objects.requireNonNull(getContext()), R.style.Transparent);
            networkDialog.setContentView(R.layout.networkdilog);
            networkDialog.setCancelable(true);

            TextView okalert = networkDialog.findViewById(R.id.ok);
            okalert.setOnClickListener(v -> networkDialog.dismiss());
            Activity activity = getActivity();
            assert activity != null;
            // The dialog is not shown while the activity is finishing.
            if (!activity.isFinishing()) {
                networkDialog.show();
            }

        } else {

            // fetchVideos depends on apiService, which is set only in this branch.
            apiService = ApiClient.getRetrofit().create(APIService.class);
            layoutManager = new GridLayoutManager(StorageUtils.previewContext, 2);
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            recyclerView.setLayoutManager(layoutManager);

            adapter = new MagicVideoAdapter(StorageUtils.previewContext, getActivity());
            recyclerView.setAdapter(adapter);

            // The listener's loadMoreItems advances page and offset and fetches the next page with
            // NextPageCallback.
            recyclerView.addOnScrollListener(new CategoryScrollListener(this, layoutManager));

            // The animation starts before the request; CategoryCallback stops it.
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();

            fetchVideos().enqueue(new CategoryCallback(this));

        }
        return rootView;
    }

    /**
     * Builds the request but does not send it, so callers enqueue it. It asks for LIMIT 10 records
     * from offset, and the filter follows the stored category choice: 1 gives "popular", 3 gives
     * "random", and anything else "latest".
     */
    public final Call<VideoListResponse> fetchVideos() {
        final String API_KEY = "YOUR_API_KEY";
        int LIMIT = 10;
        // Milliseconds times 1000, sent as a string; 1500 ms becomes 1500000.
        long time = System.currentTimeMillis() * 1000L;
        String filter = "latest";

        String logMessage = ">> Page VideoList Time >>> " + time +
                " >> currentIndex >> " + offset + " >> category >> " + category + " >> menu cate >> " + PreferenceManager.getCategory();

        if (PreferenceManager.getCategory() == 1) {
            filter = "popular";
        } else if (PreferenceManager.getCategory() == 3) {
            filter = "random";
        }

        return apiService.getVideoList(API_KEY, offset, LIMIT, search, category, String.valueOf(time), filter);
    }

    /**
     * Inner class so it can reach recyclerView and fabGoToTop; CategoryScrollListener creates it
     * when the button is shown.
     */
    public class ScrollToTopListener implements View.OnClickListener {

        @SuppressLint("RestrictedApi")
        @Override
        public void onClick(View view) {

            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
            // The button hides as soon as the scroll starts.
            fabGoToTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {

        // Dismisses the network dialog so it does not outlive the fragment.
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
            networkDialog = null;
        }
        super.onDestroy();
    }
}
