/*
 * Handles replies to the load-more requests that CategoryScrollListener enqueues after advancing
 * page and offset. A failure, a 400, or a body whose success isn't "true" rolls page and offset
 * back and clears isLoading through askAgainOnNextScroll. A successful body removes the trailing
 * loading row left by the previous reply, recomputes the static totalPages and appends the new
 * items. It then either adds another loading row or marks the last page.
 */
package app.videolist;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import app.data.VideoListResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NextPageCallback implements Callback<VideoListResponse> {
    public final CategoryFragment fragment;
    public NextPageCallback(CategoryFragment f) { this.fragment = f; }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        // Example: a failed request for page 3 at offset 30 leaves page 2 at offset 20, so the
        // next load-more again asks for page 3 at offset 30.
        call.cancel();
        askAgainOnNextScroll();

        String logMessage = ">> Response VideoList Failer >>> " + t.getMessage();
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        int statusCode = response.code();

        // A 400 response only reads the message from the error body. The list is not changed;
        // the page is asked for again on the next scroll.
        if (statusCode == 400) {
            askAgainOnNextScroll();
            Gson gson = new Gson();
            TypeAdapter<VideoListResponse> adapter = gson.getAdapter(VideoListResponse.class);
            try {

                // Without an error body an empty response object stands in, so reading the message
                // does not start from null.
                VideoListResponse modelResponse;
                if (response.errorBody() != null) {
                    modelResponse = adapter.fromJson(response.errorBody().string());
                } else {
                    modelResponse = new VideoListResponse();
                }

                String logMessage = ">> Page Next VideoList Success 11 >>> " + modelResponse.getMessage();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (response.body() != null) {
            // videos holds only this page's items before they are passed to addItems.
            fragment.videos = new ArrayList<>();
            String logMessage;
            if (response.body().getSuccess().equals("true")) {

                // drop the loading row added after the previous page
                fragment.adapter.loadingMore = false;
                int removePosition = fragment.adapter.items.size() - 1;
                HashMap<String, String> item = fragment.adapter.items.get(removePosition);
                // The loading row is an empty map, which is not null, so it is removed and its
                // removal is announced to the RecyclerView.
                if (item != null) {
                    fragment.adapter.items.remove(removePosition);
                    fragment.adapter.notifyItemRemoved(removePosition);
                }
                fragment.isLoading = false;

                // A total of "0" gives totalPages 0; an unparsable total keeps the previous value.
                try {
                    int totalVideoCount = fragment.numberFormat.parse(response.body().getTotalRecords()).intValue();
                    if (totalVideoCount % 10 == 0) {
                        CategoryFragment.totalPages = totalVideoCount / 10;
                    } else {
                        CategoryFragment.totalPages = totalVideoCount / 10 + 1;
                    }
                    logMessage = ">> Page TOTAL_PAGES Next >>> " + CategoryFragment.totalPages + " >>> " + response.body().getTotalRecords();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Uses the same key mapping as CategoryCallback, so first and later pages produce
                // identical maps.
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
                    logMessage = ">>Page Data Page 11 >> " + map;
                }

                // As on the first page, ten or more items get one extra empty map.
                if (fragment.videos.size() >= 10) {
                    HashMap<String, String> map = new HashMap<>();
                    fragment.videos.add(map);
                }
                fragment.adapter.addItems(fragment.videos);
                // Compared for equality: with totalPages 25, a reply for page 24 adds a loading
                // row and one for page 25 sets isLastPage.
                if (fragment.page != CategoryFragment.totalPages) {
                    fragment.adapter.loadingMore = true;
                    fragment.adapter.addItem(new HashMap<>());
                } else {
                    fragment.isLastPage = true;
                }
            } else {
                askAgainOnNextScroll();
            }
        }
    }

    /** Clears isLoading and steps back a page, so the next scroll asks for the same page again. */
    private void askAgainOnNextScroll() {
        fragment.isLoading = false;
        fragment.page = fragment.page - 1;
        fragment.offset = fragment.offset - 10;
    }
}
