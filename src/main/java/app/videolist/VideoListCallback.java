package app.videolist;

import com.google.gson.TypeAdapter;
import app.adapter.VideoListAdapter;
import app.data.VideoListResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for one later page of the video list. It writes the rows into the fragment's
 * adapter and updates the fragment's paging fields.
 */
public class VideoListCallback implements Callback<VideoListResponse> {
    public final VideoListFragment fragment;

    public VideoListCallback(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        call.cancel();
        askAgainOnNextScroll();
        String logMessage = ">> Response VideoList Failer >>> " + t.getMessage();

    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        // A 400 reply carries its payload in the error body, which is parsed into the same
        // response type. The message is only read; the page is asked for again on the next scroll.
        if (response.code() == 400) {
            askAgainOnNextScroll();
            TypeAdapter<VideoListResponse> errorAdapter = new com.google.gson.Gson().getAdapter(VideoListResponse.class);
            VideoListResponse mError = new VideoListResponse();
            try {

                if (response.errorBody() != null) {
                    mError = errorAdapter.fromJson(response.errorBody().string());
                } else {
                    mError = new VideoListResponse();
                }
                String logMessage = ">> Page Next VideoList Success 11 >>> " + mError.getMessage();
            } catch (
                    IOException e) {
                e.printStackTrace();
            }

        } else {
            if (response.body() != null) {
                // Replaced on every non-null body, so items only ever holds the rows of the
                // current response.
                fragment.items = new ArrayList<>();
                if (response.body().getSuccess().equals("true")) {

                    // Remove the loading footer row before the new page is added
                    VideoListAdapter adapter = fragment.adapter;
                    adapter.showLoadMore = false;
                    // Assumes items is not empty: with no rows lastPosition is -1 and get(-1)
                    // throws.
                    int lastPosition = adapter.items.size() - 1;
                    if (adapter.items.get(lastPosition) != null) {
                        adapter.items.remove(lastPosition);
                        adapter.notifyItemRemoved(lastPosition);
                    }
                    fragment.isLoading = false;

                    try {
                        // 10 videos per page
                        int x = fragment.numberFormat.parse(response.body().getTotalRecords()).intValue();
                        // Rounds up to whole pages: 25 records give 2 + 1 = 3 pages, and 30 give
                        // exactly 3. totalPages is static, so this value is shared by every
                        // VideoListFragment.
                        if (x % 10 == 0) {
                            VideoListFragment.totalPages = x / 10;
                        } else {
                            VideoListFragment.totalPages = (x / 10) + 1;
                        }

                        String totalMessage = ">> Page TOTAL_PAGES Next >>> " + VideoListFragment.totalPages + " >>> " + response.body().getTotalRecords();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    for (int n = 0; n < response.body().getData().length; n++) {
                        // Each video becomes one string map under fixed key names. HashMap keeps a
                        // null field as a null value.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("songname", response.body().getData()[n].getName());
                        map.put("name", response.body().getData()[n].getDirectory());
                        map.put("videoview", response.body().getData()[n].getDummyViewCount());
                        map.put("videoshare", response.body().getData()[n].getDummyShareCount());
                        map.put("videodownload", response.body().getData()[n].getDummyTemplateCount());
                        map.put("ID", response.body().getData()[n].getId());
                        map.put("uploadvideo", response.body().getData()[n].getTimeAgo());
                        map.put("theme", response.body().getData()[n].getEffect());
                        map.put("fname", response.body().getData()[n].getFirstName());
                        map.put("lname", response.body().getData()[n].getLastName());
                        fragment.items.add(map);
                        String itemMessage = ">>Page Data Page 11 >> " + map;
                    }
                    String pageMessage = ">>Page next Data Current Page >> " + fragment.currentPage;
                    // A page of 10 or more rows gets one extra empty map appended before the rows
                    // reach the adapter.
                    if (fragment.items.size() >= 10)
                        fragment.items.add(new HashMap<>());
                    fragment.adapter.addAll(fragment.items);
                    // Until currentPage equals totalPages, an empty map is appended as the
                    // loading footer and showLoadMore is set. The next response removes that row
                    // again. Otherwise lastPageReached is marked.
                    if (fragment.currentPage != VideoListFragment.totalPages) {
                        fragment.adapter.showLoadMore = true;
                        fragment.adapter.addItem(new HashMap<>());
                    } else fragment.lastPageReached = true;
                } else {
                    askAgainOnNextScroll();
                }


            }


        }
    }


    /** Clears isLoading and steps back a page, so the next scroll asks for the same page again. */
    private void askAgainOnNextScroll() {
        fragment.isLoading = false;
        fragment.currentPage = fragment.currentPage - 1;
        fragment.currentIndex = fragment.currentIndex - 10;
    }
}
