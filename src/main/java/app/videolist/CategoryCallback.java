/*
 * Handles the reply to the first page request that CategoryFragment.onCreateView enqueues, writing
 * its results straight into the fragment's public fields. Every handled outcome hides the loading
 * animation, except a non-400 reply with a null body, which changes nothing. A 400 resets paging
 * and shows a not-found toast. A body whose success is "true" also resets paging, recomputes the
 * shared static totalPages, turns each data entry into a string map and hands the list to the
 * adapter. It ends with an empty loading row, which NextPageCallback removes before adding the
 * next page.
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
 * Holds the fragment it fills; each request enqueued from onCreateView gets its own instance.
 */
public class CategoryCallback implements Callback<VideoListResponse> {
    public final CategoryFragment fragment;
    public CategoryCallback(CategoryFragment f) { this.fragment = f; }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        // On a network or conversion failure the call is cancelled and the spinner hidden; page,
        // offset and the adapter are left untouched.
        call.cancel();
        fragment.animationView.cancelAnimation();
        fragment.animationView.setVisibility(View.GONE);

        String logMessage = ">> Page VideoList Failer >>> " + t.getMessage();
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        int statusCode = response.code();

        // A 400 is treated as an empty search result: the list is replaced and both counters go
        // back to zero before the toast.
        if (statusCode == 400) {
            Gson gson = new Gson();
            fragment.videos = new ArrayList<>();
            fragment.page = 0;
            fragment.offset = 0;

            fragment.animationView.cancelAnimation();
            fragment.animationView.setVisibility(View.GONE);

            TypeAdapter<VideoListResponse> adapter = gson.getAdapter(VideoListResponse.class);
            // Reading the error body can throw IOException; that skips the toast and only prints
            // the trace.
            try {
                if (response.errorBody() != null) {
                    VideoListResponse errorResponse = adapter.fromJson(response.errorBody().string());
                }

                // The toast uses the activity that CategoryFragment.onCreateView stored in
                // StorageUtils.previewContext.
                Toast.makeText(StorageUtils.previewContext, "Ooups Your Search Not Found", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (response.body() != null) {
            // A successful reply always starts again from page zero, replacing videos and
            // resetting page and offset.
            fragment.videos = new ArrayList<>();
            fragment.page = 0;
            fragment.offset = 0;

            // Only a status of exactly "true" fills the list. Any other status only stops the
            // loading animation.
            if (response.body().getSuccess().equals("true")) {

                fragment.animationView.cancelAnimation();
                fragment.animationView.setVisibility(View.GONE);

                try {
                    // Ten videos a page: a total of "250" gives totalPages = 25, "251" gives 26.
                    // The total is parsed with the device locale's NumberFormat.
                    int totalRecords = fragment.numberFormat.parse(response.body().getTotalRecords()).intValue();
                    if (totalRecords % 10 == 0) {
                        CategoryFragment.totalPages = totalRecords / 10;
                    } else {
                        CategoryFragment.totalPages = totalRecords / 10 + 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Each entry becomes a map under fixed keys; for example getName goes under
                // "songname" and getDirectory under "name".
                for (int i = 0; i < response.body().getData().length; i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("songname", response.body().getData()[i].getName());
                    map.put("name", response.body().getData()[i].getDirectory());
                    map.put("videoview", response.body().getData()[i].getDummyViewCount());
                    map.put("videoshare", response.body().getData()[i].getDummyShareCount());
                    map.put("videodownload", response.body().getData()[i].getDummyTemplateCount());
                    map.put("ID", response.body().getData()[i].getId());
                    map.put("uploadvideo", response.body().getData()[i].getTimeAgo());
                    map.put("theme", response.body().getData()[i].getEffect());
                    map.put("bgcolor", response.body().getData()[i].getBgColor());
                    map.put("fname", response.body().getData()[i].getFirstName());
                    fragment.videos.add(map);
                }

                // A page of ten or more items gets one extra empty map appended before it reaches
                // the adapter; with 7 items no blank is added.
                if (fragment.videos.size() >= 10) {
                    HashMap<String, String> map = new HashMap<>();
                    fragment.videos.add(map);
                }
                fragment.adapter.addItems(fragment.videos);
                // Page was reset to 0 above, so a parsed total of 0 records gives totalPages 0 and
                // still takes the loading-row branch.
                if (fragment.page > CategoryFragment.totalPages) {
                    fragment.isLastPage = true;
                } else {
                    // empty entry stands for the loading row
                    fragment.adapter.loadingMore = true;
                    fragment.adapter.addItem(new HashMap<>());
                }

            } else {
                fragment.animationView.cancelAnimation();
                fragment.animationView.setVisibility(View.GONE);
            }

        }
    }
}
