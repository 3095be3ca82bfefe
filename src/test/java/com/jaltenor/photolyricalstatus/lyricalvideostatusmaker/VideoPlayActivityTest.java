/*
 * Exercises the video screen against the stub server: ExoPlayer playback of the sample link,
 * sharing, likes and paged comments. Tests that need a signed-in user call MainActivityTest.signIn
 * first, and other users' data goes onto the server through APIService directly, with server
 * totals read through the same API as the expected values. Because replies arrive asynchronously,
 * waits poll the activity's public fields, such as the adapter, the page counters and the loading
 * flag.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import static com.jaltenor.photolyricalstatus.AppTestSupport.server;
import static com.jaltenor.photolyricalstatus.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Choreographer;
import android.view.View;
import android.widget.EditText;

import com.google.android.exoplayer2.Player;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.adapter.CommentAdapter;
import app.data.ApiClient;
import app.data.VideoItem;
import app.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * The host's part: when the first Choreographer of the run is the one ExoPlayer makes on its
     * frame-release thread, Robolectric never gives the main thread its first frame, and the
     * traversal barrier then holds every main-looper message. The main thread takes the first.
     */
    @Before
    public void mainThreadChoreographerFirst() {
        Choreographer.getInstance();
    }

    private static String link(String directory) {
        // The link is the app's videoLink string plus videos/<directory>/sample.mp4, the same
        // value the share test expects back as the stream.
        return RuntimeEnvironment.getApplication().getString(R.string.videoLink) + "videos/" + directory + "/sample.mp4";
    }

    private static ActivityController<VideoPlayActivity> open(String id, String directory) throws Exception {
        // Every opened screen starts the stub first; tests that call the API before opening one
        // start it themselves as well.
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("ID", id).putExtra("samplevideolink", link(directory));
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    private static APIService api() {
        return ApiClient.getRetrofit().create(APIService.class);
    }

    /** Another user, registered and commenting straight through the API: the test's own data. */
    private static void otherUserComments(String socialId, String video, String comment) throws Exception {
        // saveUser with a fresh social id registers the other user, and its reply carries the id
        // and token that postComment needs.
        VideoItem user = api().saveUser("key", "t", socialId, "facebook", "Other " + socialId, "", "").execute().body().getData();
        api().postComment("key", user.getUserToken(), video, user.getId(), comment).execute();
    }

    private static int serverTotal(String video) throws Exception {
        // Only the total is used; it comes back as a string and is parsed, although the request
        // asks for the first ten from offset 0.
        return Integer.parseInt(api().getComments("key", video, 10, 0).execute().body().getTotalData());
    }

    private static CommentAdapter.CommentViewHolder row(VideoPlayActivity a, int position) {
        // Returns null when no row is bound at that position, for example before layout or after
        // it scrolls out of view.
        return (CommentAdapter.CommentViewHolder) a.commentsList.findViewHolderForAdapterPosition(position);
    }

    private static boolean rowSays(VideoPlayActivity a, int position, String text) {
        CommentAdapter.CommentViewHolder row = row(a, position);
        // The null check lets the waits below keep polling until the list has laid the row out.
        return row != null && text.contentEquals(row.commentText.getText());
    }

    @Test
    public void playsTheSampleWithBufferingAnimationAndFollowsTheScreen() throws Exception {
        ActivityController<VideoPlayActivity> controller = open("101", "moonlight_promise");
        VideoPlayActivity a = controller.get();
        // Right after setup the player is still buffering with the animation showing; the
        // animation becomes invisible once the player is ready.
        assertEquals(Player.STATE_BUFFERING, a.player.getPlaybackState());
        assertEquals(View.VISIBLE, a.lottieAnimation.getVisibility());

        waitUntil(() -> a.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.INVISIBLE, a.lottieAnimation.getVisibility());
        assertTrue(a.player.getPlayWhenReady());

        // Pausing the screen clears playWhenReady and resuming sets it again; after destroy the
        // player is idle.
        controller.pause();
        assertFalse(a.player.getPlayWhenReady());
        controller.resume();
        assertTrue(a.player.getPlayWhenReady());
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, a.player.getPlaybackState());
    }

    @Test
    public void shareSendsTheVideo() throws Exception {
        VideoPlayActivity a = open("102", "broken_strings").get();
        a.shareButton.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.parse(link("broken_strings")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void signedInLikeTogglesOnTheServerAndReloadsTheCount() throws Exception {
        server();
        server();
        // The count is read from the server before signing in, so the expected values do not
        // depend on likes from earlier tests.
        int before = Integer.parseInt(api().likecount("key", "110").execute().body().getVideoLike());
        MainActivityTest.signIn("liker-" + System.nanoTime(), "Lee Ker");
        VideoPlayActivity a = open("110", "evening_lamp").get();

        a.likeButton.performClick();
        // Waiting for exactly before + 1 shows the count was reloaded after the like reached the
        // server.
        waitUntil(() -> String.valueOf(before + 1).contentEquals(a.likeCountText.getText()));
        // Opened again, the video shows as liked by this user.
        VideoPlayActivity again = open("110", "evening_lamp").get();
        // A second screen for the same video and user starts with the liked icon, unlike_ic, as
        // its background.
        waitUntil(() -> shadowOf(again.likeButton.getBackground()).getCreatedFromResId() == R.drawable.unlike_ic);

        // Its tap unlikes, and the icon flips to match.
        again.likeButton.performClick();
        // The tap sets like_ic on the button at once, so it is checked without waiting; the count
        // then returns to before.
        assertEquals(R.drawable.like_ic, shadowOf(again.likeButton.getDrawable()).getCreatedFromResId());
        waitUntil(() -> String.valueOf(before).contentEquals(again.likeCountText.getText()));
    }

    @Test
    public void signedOutViewerSeesNoCommentsTextAndIsSentToSignIn() throws Exception {
        VideoPlayActivity a = open("109", "school_bus_days").get();
        // With no signed-in user only the no-data text shows, while the comment list and the
        // bottom bar stay hidden.
        waitUntil(() -> a.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.commentsList.getVisibility());
        assertEquals(View.GONE, a.bottomLayout.getVisibility());

        a.likeButton.performClick();
        // Both like and comments send a signed-out viewer to MainActivity, and the comments panel
        // stays hidden.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.commentsButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, VideoPlayActivity.commentsLayout.getVisibility());
    }

    @Test
    public void commentsLoadTenAPageWithALoadingRowAndMorePagesAsTheListScrolls() throws Exception {
        server();
        // Other users' comments are added until the server holds at least twelve, so there are at
        // least two pages of ten.
        for (int have = serverTotal("112"); have < 12; have++) {
            otherUserComments("pager-" + System.nanoTime(), "112", "Comment " + have);
        }
        // total is read after the top-up and is the count every later check expects.
        int total = serverTotal("112");
        MainActivityTest.signIn("reader-" + System.nanoTime(), "Rea Der");
        VideoPlayActivity a = open("112", "last_letter").get();
        // The first page is ten comments plus the loading row at position 10, whose view type is
        // 1.
        waitUntil(() -> a.commentAdapter.getItemCount() == 11);
        assertEquals(1, a.commentAdapter.getItemViewType(10));
        assertEquals("Comments  " + total, a.totalComments.getText().toString());

        a.commentsButton.performClick();
        // Each round scrolls to the last row, which asks for the next page, then waits until
        // pageIndex has moved and loading is false; the loop ends when the screen marks the last
        // page.
        while (!a.isLastPage) {
            int page = a.pageIndex;
            a.commentsList.scrollToPosition(a.commentAdapter.getItemCount() - 1);
            waitUntil(() -> a.pageIndex > page && !a.loading);
        }
        Set<String> ids = new HashSet<>();
        for (HashMap<String, String> item : a.commentAdapter.items) {
            ids.add(item.get("comid"));
        }
        // With the loading row gone, total rows and total distinct comid values mean every comment
        // arrived once and no page was repeated.
        assertEquals(total, a.commentAdapter.getItemCount());
        assertEquals(total, ids.size());
        assertFalse(a.commentAdapter.showLoadingFooter);

        // Posting reloads the first page, and paging starts over.
        a.commentField.setText("After the last page");
        a.sendButton.performClick();
        // The new comment heads the reloaded first page, and isLastPage is cleared because paging
        // has started over.
        waitUntil(() -> "After the last page".equals(a.commentAdapter.items.get(0).get("fbcomments")));
        assertFalse(a.isLastPage);

        // A page that fails on the network is asked for again on the next scroll (back at the
        // top, a page the reloaded list may have asked for at its end is in first).
        a.commentsList.scrollBy(0, -100000);
        waitUntil(() -> !a.loading);
        int page = a.pageIndex;
        StubServer.stop();
        // With the stub stopped, the scroll to the end starts a request that fails; loading is set
        // at once and cleared after the failure.
        a.commentsList.scrollBy(0, 100000);
        assertTrue(a.loading);
        waitUntil(() -> !a.loading);
        // The failed page is not counted: pageIndex stays put and startIndex is page times 10, so
        // for page 2 it is 20 and the same page is asked for again.
        assertEquals(page, a.pageIndex);
        assertEquals(page * 10, a.startIndex);
        // With the stub back, scrolling up and down again retries the page, which now succeeds and
        // advances pageIndex by exactly one.
        server();
        a.commentsList.scrollBy(0, -100000);
        a.commentsList.scrollBy(0, 100000);
        waitUntil(() -> a.pageIndex == page + 1 && !a.loading);
    }

    @Test
    public void signedInUserPostsEditsAndDeletesOwnCommentButNotOthers() throws Exception {
        server();
        // A comment by another user is on the server before this user signs in, so the list holds
        // a row the user does not own.
        otherUserComments("writer-" + System.nanoTime(), "111", "Words of another");
        MainActivityTest.signIn("author-" + System.nanoTime(), "Au Thor");
        VideoPlayActivity a = open("111", "paper_boats").get();
        a.commentsButton.performClick();
        assertEquals(View.VISIBLE, VideoPlayActivity.commentsLayout.getVisibility());
        assertEquals("Au Thor", a.nameView.getText().toString());
        waitUntil(() -> rowSays(a, 0, "Words of another"));

        a.sendButton.performClick();
        // An empty field only brings a toast.
        assertEquals("Please en`ter comment first!", ShadowToast.getTextOfLatestToast());

        a.commentField.setText("My first note");
        a.sendButton.performClick();
        // Sending clears the field, and the new comment then loads above the other user's one.
        assertEquals("", a.commentField.getText().toString());
        waitUntil(() -> rowSays(a, 0, "My first note") && rowSays(a, 1, "Words of another"));
        // Edit and delete show only on the user's own row; the other row hides them and its edit
        // label.
        assertEquals(View.VISIBLE, row(a, 0).editButton.getVisibility());
        assertEquals(View.VISIBLE, row(a, 0).deleteButton.getVisibility());
        assertEquals(View.GONE, row(a, 1).editButton.getVisibility());
        assertEquals(View.GONE, row(a, 1).deleteButton.getVisibility());
        assertEquals(View.GONE, row(a, 1).itemView.findViewById(R.id.editlabel).getVisibility());

        row(a, 0).editButton.performClick();
        // The edit button opens a dialog; the new text goes into edt_comment and buttonSubmit
        // sends it, after which row 0 shows the edited text.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_comment)).setText("My edited note");
        edit.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> rowSays(a, 0, "My edited note"));

        // The server total is taken before deleting so the drop by exactly one can be checked on
        // the server and in the header text.
        int before = serverTotal("111");
        row(a, 0).deleteButton.performClick();
        waitUntil(() -> rowSays(a, 0, "Words of another"));
        assertEquals(before - 1, serverTotal("111"));
        waitUntil(() -> ("Comments  " + (before - 1)).contentEquals(a.totalComments.getText()));
    }

    @Test
    public void commentFieldKeepsLettersDigitsAndSpacesAndDropsEmoji() throws Exception {
        VideoPlayActivity a = open("108", "empty_station").get();
        a.commentField.setText("Hi 5 there");
        a.commentField.getText().append(" ok-go!");
        // The field filters what is typed: " ok-go!" becomes " okgo", losing the dash and the
        // mark.
        assertEquals("Hi 5 there okgo", a.commentField.getText().toString());
        a.commentField.getText().append(" yes \uD83D\uDE00");
        // Appending " yes" with an emoji leaves the text unchanged, so the whole appended span is
        // rejected, not just the emoji.
        assertEquals("Hi 5 there okgo", a.commentField.getText().toString());
    }
}
