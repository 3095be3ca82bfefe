/*
 * Plays a video from the "samplevideolink" extra in a looping ExoPlayer, and shows the like count
 * and a paged comment panel for the server-side video whose id comes from the "ID" extra. onCreate
 * first fires the like-count and like-status requests. It then binds views, sets up the comment
 * RecyclerView with CommentAdapter and CommentScrollListener, requests the first comment page, and
 * finally builds and starts the player. The like, comment and send actions depend on a non-empty
 * stored token; for the first two an empty token opens MainActivity. Server results come back
 * through Retrofit callbacks that write into the fields and views bound here. The player follows
 * onPause and onResume, and is released in onDestroy.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.adapter.CommentAdapter;
import app.ui.callback.CommentPostCallback;
import app.ui.callback.CommentScrollListener;
import app.ui.callback.LikeStatusCallback;
import app.data.ApiClient;
import app.data.VideoListResponse;
import app.storage.StorageUtils;

import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayActivity extends AppCompatActivity implements CommentAdapter.CommentCallback {
    /**
     * These static views are assigned in onCreate, so they point at the views of whichever
     * instance ran onCreate last.
     */
    public static LinearLayout commentsLayout;
    public static TextView commentsCount;
    public static TextView totalComments;
    /**
     * Starts at 3. Each successful comment response that carries a parsable total overwrites it.
     */
    public static int totalPages = 3;
    public Uri shareUri;
    public LinearLayoutManager layoutManager;
    public APIService apiService;
    public ImageView closeButton;
    public TextView noDataText;
    public EditText commentField;
    public Button sendButton;
    public SimpleDraweeView fbPoster;
    public FrameLayout bottomLayout;
    public RecyclerView commentsList;
    public LottieAnimationView loader;
    public LottieAnimationView lottieAnimation;
    public TextView likeCountText;
    public TextView nameView;
    public CommentAdapter commentAdapter;
    public ArrayList<HashMap<String, String>> commentList;
    public ProgressDialog commentProgressDialog;
    public ImageView commentsButton;
    public ImageView shareButton;
    public ImageView likeButton;
    /**
     * Tracks which icon the like button shows. Each click flips it locally, whatever the server
     * answers.
     */
    public boolean likeIconShown = true;

    /**
     * startIndex is the offset passed to the first loadComments call. Every comment response with
     * a body resets startIndex, pageIndex and isLastPage to 0, 0 and false.
     */
    public int startIndex = 0;
    public int pageIndex = 0;
    public boolean loading = false;
    public boolean isLastPage = false;
    public NumberFormat nf = NumberFormat.getInstance();
    /**
     * Set by the first Back press. Nothing in this class resets it, so every later Back goes
     * straight to the default handling.
     */
    public boolean doubleBackToExitPressedOnce;
    public String videoLink;

    public SimpleExoPlayer player;
    public PlayerView playerView;
    /**
     * Server id of the video. It is sent with every like, like-count and comment request.
     */
    public String videoId;

    /**
     * Asks for 10 comments at offset or page i. Each successful response replaces the adapter
     * contents rather than appending, and starts the paging over.
     */
    public final void loadComments(int i) {
        // The loader is hidden again on a failure, on a 400 and on any response with a body. A
        // non-400 response without a body leaves it showing.
        loader.setVisibility(View.VISIBLE);
        loader.playAnimation();
        // Arguments are the key, the video id, a page size of 10 and the offset or page i. The
        // call runs asynchronously, and its callbacks arrive on the main thread.
        apiService.getComments("YOUR_API_KEY", videoId, 10, i).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                call.cancel();
                loader.cancelAnimation();
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                int code = response.code();
                // On a 400 the error body is read and parsed before the not-found toast. If
                // reading the body throws an IOException, the toast is skipped.
                if (code == 400) {
                    TypeAdapter<VideoListResponse> typeAdapter = gson.getAdapter(VideoListResponse.class);
                    loader.cancelAnimation();
                    loader.setVisibility(View.GONE);
                    try {
                        VideoListResponse groupsJoinedResponse;
                        if (response.errorBody() != null) {
                            groupsJoinedResponse = typeAdapter.fromJson(response.errorBody().string());
                        }
                        Toast.makeText(VideoPlayActivity.this, "Ooups Your Search Not Found", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.body() != null) {
                    commentList = new ArrayList<>();
                    pageIndex = 0;
                    startIndex = 0;
                    isLastPage = false;
                    ArrayList<HashMap<String, String>> adapterItems = commentAdapter.items;
                    // clear() empties the list object the adapter held in place, and the adapter
                    // then gets a fresh list. Anything else still holding the old list also sees
                    // it empty.
                    if (adapterItems != null && adapterItems.size() > 0) {
                        commentAdapter.items.clear();
                        commentAdapter.items = new ArrayList<>();
                    }
                    // The success flag is the string "true". Any other value just hides the loader
                    // and refreshes the adapter, which has already been emptied.
                    if (response.body().getSuccess().equals("true")) {
                        loader.cancelAnimation();
                        loader.setVisibility(View.GONE);
                        try {
                            // The total is parsed with the default-locale NumberFormat, so
                            // grouping separators follow the locale. Ten comments a page: for
                            // example, "235" gives totalPages = 23 + 1 = 24, "1,000" gives 100.
                            final int commentCount = nf.parse(response.body().getTotalData()).intValue();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    totalComments.setText(new StringBuilder().append("Comments  ").append(response.body().getTotalData()).toString());
                                    commentsCount.setText(response.body().getTotalData());
                                }
                            });
                            // A total of 0 gives totalPages = 0. A total of 10 gives exactly 1,
                            // with no extra page.
                            if (commentCount % 10 == 0) {
                                totalPages = commentCount / 10;
                            } else {
                                totalPages = (commentCount / 10) + 1;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Each returned comment becomes one HashMap of strings. The socialId is
                        // stored under both "fbid" and "mainid".
                        for (int index = 0; index < response.body().getData().length; index++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("fbusernanme", response.body().getData()[index].getName());
                            map.put("fbemailid", response.body().getData()[index].getEmail());
                            map.put("fbid", response.body().getData()[index].getSocialId());
                            map.put("fbprofile", response.body().getData()[index].getProfile());
                            map.put("fbcomments", response.body().getData()[index].getComment());
                            map.put("postdate", response.body().getData()[index].getPostedDate());
                            map.put("comid", response.body().getData()[index].getComId());
                            map.put("mainid", response.body().getData()[index].getSocialId());
                            commentList.add(map);
                        }
                        commentAdapter.addItems(commentList);
                        // pageIndex was reset to 0 above, so the else branch runs for any
                        // non-negative totalPages, zero comments included. That branch sets the
                        // footer flag and appends an empty map as the footer row.
                        if (pageIndex > totalPages) {
                            isLastPage = true;
                        } else {
                            commentAdapter.showLoadingFooter = true;
                            commentAdapter.addItem(new HashMap<String, String>());
                        }
                        commentAdapter.notifyDataSetChanged();
                        loader.setVisibility(View.GONE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // commentList holds only the entries built from this response. An
                                // empty data array therefore hides the list and shows the no-data
                                // text.
                                if (commentList != null && commentList.size() > 0) {
                                    commentsList.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);
                                } else {
                                    loader.setVisibility(View.GONE);
                                    commentsList.setVisibility(View.GONE);
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        loader.cancelAnimation();
                        loader.setVisibility(View.GONE);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first Back only hides the comment panel and shows the hint toast. The second Back
        // takes the default action.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        commentsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_FULLSCREEN must be set before setContentView to take effect on the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        FacebookSdk.sdkInitialize(this);
        videoLink = getIntent().getStringExtra("samplevideolink");
        videoId = getIntent().getStringExtra("ID");
        // Its callback writes likeCountText, which is bound further down in this method. Retrofit
        // delivers callbacks on the main thread, so the callback runs only after onCreate returns.
        loadLikeCount(videoId);

        String fbmainid = PreferenceManager.getFbMain();
        String vid = videoId;
        ApiClient.getRetrofit().create(APIService.class).islike("YOUR_API_KEY", fbmainid, vid).enqueue(new LikeStatusCallback(this));

        // Touches outside the window do not finish the activity, which matters when it is shown
        // with a dialog theme.
        setFinishOnTouchOutside(false);

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // The player is built before the views are bound, and it is attached to playerView further
        // down. Releasing it is left to onDestroy.
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        playerView = new PlayerView(this);
        playerView = (PlayerView) findViewById(R.id.player_view);
        commentsLayout = (LinearLayout) findViewById(R.id.commentsbtn);
        commentsList = (RecyclerView) findViewById(R.id.listviewcomments);
        bottomLayout = (FrameLayout) findViewById(R.id.btm);
        totalComments = (TextView) findViewById(R.id.totalcomments);
        FrameLayout listTopLayout = (FrameLayout) findViewById(R.id.listtop);
        loader = (LottieAnimationView) findViewById(R.id.datamotionvid);
        lottieAnimation = (LottieAnimationView) findViewById(R.id.lotti);
        commentField = (EditText) findViewById(R.id.commentEditText);
        // CommentFilter drops any inserted chunk that contains surrogates or other-symbol
        // characters. In other chunks it removes each character that isAllowedChar rejects.
        commentField.setFilters(new InputFilter[]{new CommentFilter()});
        sendButton = (Button) findViewById(R.id.sendcomments);
        noDataText = (TextView) findViewById(R.id.nodata);
        closeButton = (ImageView) findViewById(R.id.close);
        FrameLayout recycleBackLayout = (FrameLayout) findViewById(R.id.recycleBack);
        commentsButton = (ImageView) findViewById(R.id.comments);
        shareButton = (ImageView) findViewById(R.id.sharevid);
        likeButton = (ImageView) findViewById(R.id.likevid);
        ImageView like_full = (ImageView) findViewById(R.id.likefull);
        fbPoster = (SimpleDraweeView) findViewById(R.id.vidprofile);
        likeCountText = (TextView) findViewById(R.id.likecount);
        commentsCount = (TextView) findViewById(R.id.commentscount);
        TextView shareCount = (TextView) findViewById(R.id.sharecount);
        nameView = (TextView) findViewById(R.id.name);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressstart);
        loader.setVisibility(View.GONE);
        apiService = ApiClient.getRetrofit().create(APIService.class);

        Context context = StorageUtils.currentActivity;
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        commentsList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        commentsList.setLayoutManager(layoutManager);
        Context applicationContext = getApplicationContext();
        // The adapter is given this activity as its CommentCallback, which is how reloadComments
        // gets called.
        commentAdapter = new CommentAdapter(this, applicationContext, this);
        commentsList.setAdapter(commentAdapter);
        RecyclerView recyclerView = commentsList;
        LinearLayoutManager linearLayoutManager = layoutManager;
        recyclerView.addOnScrollListener(new CommentScrollListener(this, linearLayoutManager));
        // Runs only after commentAdapter is set, because the response handler reads and rewrites
        // commentAdapter.items. startIndex is still 0 here, so this asks for the first page.
        loadComments(startIndex);

        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(this, "exoplayer2example");
        new DefaultHttpDataSourceFactory(userAgent, defaultBandwidthMeter);
        getApplicationContext();
        String str = Util.getUserAgent(this, "com.jaltenor.photolyricalstatus.lyricalvideostatusmaker");
        // DefaultDataSourceFactory serves local and http(s) URIs alike, sending the given user
        // agent on network requests.
        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, str, bandwidthMeter);
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();

        com.google.android.exoplayer2.source.MediaSource audioSource = null;
        // The same parsed URI is used both for playback and as the stream that the share button
        // sends.
        if (videoLink != null) {
            Uri URI = Uri.parse(videoLink);
            shareUri = URI;
            audioSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(URI));

        }
        SimpleExoPlayer currentPlayer = player;
        // LoopingMediaSource repeats the source without end, so the video restarts each time it
        // finishes.
        LoopingMediaSource mediaSource = new LoopingMediaSource(audioSource);

        // Playback starts on its own once enough data is buffered, because playWhenReady is set
        // right after prepare.
        currentPlayer.prepare(mediaSource);
        player.setPlayWhenReady(true);

        SimpleExoPlayer exoPlayer = player;
        Player.EventListener listener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean z, int playbackState) {
                // The buffering animation shows only in STATE_BUFFERING. Every other state hides
                // it with INVISIBLE, which keeps its space in the layout.
                if (playbackState == Player.STATE_BUFFERING) {
                    lottieAnimation.setVisibility(View.VISIBLE);
                } else {
                    lottieAnimation.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean z) {
            }

            @Override
            public void onRepeatModeChanged(int reason) {
            }

            @Override
            public void onLoadingChanged(boolean z) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParams) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object obj, int reason) {
            }

            @Override
            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onSeekProcessed() {
            }
        };
        exoPlayer.addListener(listener);
        commentsButton.setOnClickListener(view -> {


            // A non-empty stored token opens the comment panel and the input bar. An empty token
            // closes the panel and opens MainActivity instead.
            if (!PreferenceManager.getFbToken().equalsIgnoreCase("")) {
                commentsLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

            } else {
                commentsLayout.setVisibility(View.GONE);
                Intent intent = new Intent(VideoPlayActivity.this, MainActivity.class);
                startActivity(intent);
            }

        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!PreferenceManager.getFbToken().equalsIgnoreCase("")) {
                    // The request is sent and the icon flips at once, before any reply. likeVideo
                    // refreshes the count only when the server answers with a body.
                    likeVideo(PreferenceManager.getFbMain(), videoId);


                    if (likeIconShown) {
                        likeButton.setImageResource(R.drawable.unlike_ic);
                        likeIconShown = false;
                    } else {
                        likeIconShown = true;

                        likeButton.setImageResource(R.drawable.like_ic);
                    }
                } else {
                    Intent intent = new Intent(VideoPlayActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }

        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares shareUri, the parsed video link, without a package or chooser, so the
                // system decides which app gets it.
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("*/*");
                // The chosen app gets read access to shareUri.
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent2.putExtra("android.intent.extra.STREAM", shareUri);
                VideoPlayActivity.this.startActivity(intent2);
            }
        });
        closeButton.setOnClickListener(view -> {

            // Only hides the panel. The loaded comments and the paging state stay as they were.
            commentsLayout.setVisibility(View.GONE);

        });


        sendButton.setOnClickListener(view -> {
            // Without a Wi-Fi or mobile connection the click does nothing, and the keyboard is not
            // hidden either.
            if (app.util.AppUtils.isWifiOrMobileConnected(this)) {

                if (commentField.getText().toString().length() == 0) {
                    Toast.makeText(VideoPlayActivity.this, "Please en`ter comment first!", Toast.LENGTH_SHORT).show();
                } else {
                    String comments = commentField.getText().toString();
                    commentProgressDialog = new ProgressDialog(this);
                    commentProgressDialog.setIndeterminate(true);
                    commentProgressDialog.setMessage("Data Loading.....");
                    commentProgressDialog.setCancelable(true);

                    APIService apiService = ApiClient.getRetrofit().create(APIService.class);


                    // The request sends the token, the video id, the stored user id and the text,
                    // and CommentPostCallback gets this activity. The input is cleared as soon as
                    // the request is queued, not when the server answers.
                    apiService.postComment("YOUR_API_KEY", PreferenceManager.getFbToken(), videoId, PreferenceManager.getFbMain(), comments).enqueue(new CommentPostCallback(this));
                    commentField.getText().clear();
                }
                // "input_method" is the INPUT_METHOD_SERVICE name. The keyboard is hidden after
                // both the empty and the sent case.
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                imm.hideSoftInputFromWindow(commentField.getWindowToken(), 0);
            }
        });
    }

    /**
     * Used by CommentFilter. It accepts letters and digits of any script and Unicode space
     * separators. For example, 'a', '7' and ' ' pass, while '!' and '\n' do not, since isSpaceChar
     * is false for control characters.
     */
    public static boolean isAllowedChar(char c) {
        return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
    }

    @Override
    public void onDestroy() {
        // Releasing frees the player's decoders and buffers. The null check covers an onCreate
        // that never reached the builder.
        super.onDestroy();
        SimpleExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SimpleExoPlayer exoPlayer = player;
        // Pausing keeps the playback position, and onResume turns playback back on from there.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
        // The profile picture and name are re-read from preferences on every resume. A token saved
        // while MainActivity was open therefore shows up on return.
        if (!PreferenceManager.getFbToken().equalsIgnoreCase("")) {
            Uri uri = Uri.parse(PreferenceManager.prefs.getString("fbprofile", ""));
            fbPoster.setImageURI(uri);
            String Name = PreferenceManager.prefs.getString("fbusername", "");
            nameView.setText(Name);
            nameView.setSelected(true);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            // With no token the input bar is hidden but the comments button stays, and its click
            // leads to MainActivity.
            commentsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success, the server's like count replaces the text of likeCountText. A 400 or a failure
     * only logs, so the old count stays.
     */
    public final void loadLikeCount(String video) {
        ApiClient.getRetrofit().create(APIService.class).likecount("YOUR_API_KEY", video).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                call.cancel();
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                if (response.code() == 400) {
                    TypeAdapter<VideoListResponse> typeAdapter = gson.getAdapter(VideoListResponse.class);
                    VideoListResponse groupsJoinedResponse = new VideoListResponse();
                    try {
                        if (response.errorBody() != null) {
                            groupsJoinedResponse = typeAdapter.fromJson(response.errorBody().string());
                        }
                        new StringBuilder().append(">> Response View like video>> ").append(groupsJoinedResponse.getMessage()).toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.body() != null) {
                    if (response.body().getSuccess().equals("true")) {
                        try {
                            runOnUiThread(() -> {
                                likeCountText.setText(response.body().getVideoLike());
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * The same request is sent whether the icon was just switched on or off. Any reply with a
     * body, successful or not, refetches the count through loadLikeCount. A 400 or a failure
     * leaves the count text alone.
     */
    public final void likeVideo(String fbMainId, String video) {
        ApiClient.getRetrofit().create(APIService.class).likevideo("YOUR_API_KEY", fbMainId, video).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                call.cancel();
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                VideoListResponse dashboardModel;
                com.google.gson.Gson gson = new com.google.gson.Gson();
                if (response.code() == 400) {
                    TypeAdapter<VideoListResponse> typeAdapter = gson.getAdapter(VideoListResponse.class);
                    dashboardModel = new VideoListResponse();
                    try {
                        if (response.errorBody() != null) {
                            dashboardModel = typeAdapter.fromJson(response.errorBody().string());
                        }
                        new StringBuilder().append(">> Response View like>> ").append(dashboardModel.getMessage()).toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.body() != null) {
                    loadLikeCount(videoId);
                }
            }
        });
    }


    @Override
    public void reloadComments() {
        // Called by CommentAdapter. Offset 0 goes through loadComments, so a successful reply
        // resets paging and replaces the adapter's items.
        loadComments(0);
    }
}
