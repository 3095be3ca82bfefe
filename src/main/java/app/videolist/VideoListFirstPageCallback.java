/*
 * Turns the first page of the video list reply into rows for VideoListFragment. It resets the
 * fragment's items, currentPage and currentIndex, and sets the static VideoListFragment.totalPages
 * from the record count. Each returned video becomes a string map; the maps are added to the
 * fragment's adapter, followed by a loading row. Failure, a 400 reply and any non-null body stop
 * and hide the loading animation.
 */
package app.videolist;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import app.data.VideoListResponse;
import app.storage.StorageUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills VideoListFragment's adapter from a response. Each item stores fname and lname, where the
 * category callbacks store bgcolor.
 */
public class VideoListFirstPageCallback implements Callback<VideoListResponse> {
    public final VideoListFragment fragment;
    /**
     * Holds the fragment whose fields the reply rewrites; the callback writes them directly.
     */
    public VideoListFirstPageCallback(VideoListFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        // On failure only the loading animation is stopped and hidden. isLoading keeps its value.
        call.cancel();
        fragment.loadingAnimation.cancelAnimation();
        fragment.loadingAnimation.setVisibility(View.GONE);
        String logMessage = ">> Page VideoList Failer >>> " + t.getMessage();
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {

        // Only the status code picks the branch. A non-400 reply with no body changes nothing, not
        // even the animation.
        int statusCode = response.code();
        String logMessage;
        // A 400 response is treated as "nothing found": items and paging are reset and a toast is
        // shown on StorageUtils.currentActivity.
        if (statusCode == 400) {

            // A new Gson is built for each 400 reply to parse the error body as VideoListResponse.
            Gson gson = new Gson();
            fragment.items = new ArrayList<>();
            fragment.currentPage = 0;
            fragment.currentIndex = 0;

            fragment.loadingAnimation.cancelAnimation();
            fragment.loadingAnimation.setVisibility(View.GONE);

            TypeAdapter<VideoListResponse> adapter = gson.getAdapter(VideoListResponse.class);
            try {
                if (response.errorBody() != null) {
                    VideoListResponse errorResponse = adapter.fromJson(response.errorBody().string());
                }
                // The toast text is fixed; the parsed error body does not change it.
                Toast.makeText(StorageUtils.currentActivity, "Ooups Your Search Not Found", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (response.body() != null) {
            // Paging restarts at page 0 and index 0 for every first-page reply with a body,
            // whatever its status.
            fragment.items = new ArrayList<>();
            fragment.currentPage = 0;
            fragment.currentIndex = 0;

            // Only a status of exactly "true" fills the list. Any other status only stops the
            // animation.
            if (response.body().getSuccess().equals("true")) {

                // The animation stops before parsing, so it is hidden even if the count can't be
                // read.
                fragment.loadingAnimation.cancelAnimation();
                fragment.loadingAnimation.setVisibility(View.GONE);

                try {
                    // Ten videos a page: 250 gives totalPages = 25, 95 gives 10.
                    int totalRecords = fragment.numberFormat.parse(response.body().getTotalRecords()).intValue();
                    if (totalRecords % 10 == 0) {
                        VideoListFragment.totalPages = totalRecords / 10;
                    } else {
                        VideoListFragment.totalPages = totalRecords / 10 + 1;
                    }
                    logMessage = ">> Page TOTAL_PAGES >>> " + VideoListFragment.totalPages + " >>> " + response.body().getTotalRecords();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Each video becomes one map keyed songname, name, videoview, videoshare,
                // videodownload, ID, uploadvideo, theme, fname and lname. Values are stored as the
                // getters return them, null included.
                for (int i = 0; i < response.body().getData().length; i++) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("songname", response.body().getData()[i].getName());
                    map.put("name", response.body().getData()[i].getDirectory());
                    map.put("videoview", response.body().getData()[i].getDummyViewCount());
                    map.put("videoshare", response.body().getData()[i].getDummyShareCount());
                    map.put("videodownload", response.body().getData()[i].getDummyTemplateCount());
                    // ID is what marks a real video; the empty maps added later lack it.
                    map.put("ID", response.body().getData()[i].getId());
                    map.put("uploadvideo", response.body().getData()[i].getTimeAgo());
                    map.put("theme", response.body().getData()[i].getEffect());
                    map.put("fname", response.body().getData()[i].getFirstName());
                    map.put("lname", response.body().getData()[i].getLastName());
                    fragment.items.add(map);
                    logMessage = "videolist >>> " + fragment.items;
                }

                // A page of 10 or more items gets one extra empty map, which addAll receives along
                // with the items.
                if (fragment.items.size() >= 10) {
                    HashMap<String, String> map = new HashMap<>();
                    fragment.items.add(map);
                }
                fragment.adapter.addAll(fragment.items);
                // currentPage was set to 0 above, so lastPageReached is set only if totalPages is
                // below 0. Otherwise the loading row is appended.
                if (fragment.currentPage > VideoListFragment.totalPages) {
                    fragment.lastPageReached = true;
                } else {
                    // empty entry stands for the loading row
                    fragment.adapter.showLoadMore = true;
                    // The loading row is added after addAll, so it always follows the padding row
                    // when there is one.
                    fragment.adapter.addItem(new HashMap<>());
                }
            } else {
                fragment.loadingAnimation.cancelAnimation();
                fragment.loadingAnimation.setVisibility(View.GONE);
            }
        }
    }
}
