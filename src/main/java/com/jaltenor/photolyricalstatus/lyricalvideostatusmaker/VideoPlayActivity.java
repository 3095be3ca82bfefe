package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

import b.b.k.m;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.adapter.CommentAdapter;
import app.ui.callback.CommentPostCallback;
import app.ui.callback.CommentScrollListener;
import app.ui.callback.LikeStatusCallback;
import app.data.ApiClient;
import app.data.VideoListResponse;
import app.storage.StorageUtils;

import f.e.q;
import f.g.b.a.d0;
import f.g.b.a.e0;
import f.g.b.a.e_2;
import f.g.b.a.g_2;
import f.g.b.a.h_2;
import f.g.b.a.l0.i_2;
import f.g.b.a.n0.c_2;
import f.g.b.a.p0.k_2;
import f.g.b.a.p0.o;
import f.g.b.a.q0.r;
import f.g.b.a.w;
import f.g.b.a.y;
import f.g.d.a0;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays the video from the "samplevideolink" extra and loads likes and comments for the "ID"
 * extra. Liking and commenting both need a non-empty stored fb token; without one, the user is
 * sent to MainActivity.
 */
public class VideoPlayActivity extends m implements CommentAdapter.CommentCallback {
    /**
     * These are static, so they are shared by every instance and rebound by each onCreate.
     */
    public static LinearLayout commentsLayout;
    public static TextView commentsCount;
    public static TextView totalComments;
    /**
     * Used until the first comments response replaces it.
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
    public TextView click_like_btn;
    public TextView nameView;
    public CommentAdapter commentAdapter;
    public ArrayList<HashMap<String, String>> commentList;
    public ProgressDialog NotificationBar1;
    public ImageView commentsButton;
    public ImageView shareButton;
    public ImageView likeButton;
    public boolean butclick = true;

    public int startIndex = 0;
    public int pageIndex = 0;
    public boolean loading = false;
    public boolean isLastPage = false;
    public NumberFormat nf = NumberFormat.getInstance();
    public boolean doubleBackToExitPressedOnce;
    public String videoLink;

    public d0 player;
    public SimpleExoPlayerView simpleExoPlayerView;
    public String videoId;

    /**
     * Asks for 10 comments at offset or page i. Each successful response replaces the adapter
     * contents rather than appending, and resets pageIndex and startIndex to 0.
     */
    public final void loadComments(int i) {
        loader.setVisibility(View.VISIBLE);
        loader.f();
        f.b.b.a.a_2.a("startindex 898 >>>> ").append(startIndex).toString();
        f.b.b.a.a_2.a("main tokan >>>> ").append(PreferenceManager.getFbToken()).toString();
        f.b.b.a.a_2.a("vid IDs >>>> ").append(videoId).toString();
        apiService.getusertokan("YOUR_API_KEY", videoId, 10, i).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                call.cancel();
                loader.a();
                loader.setVisibility(View.GONE);
                f.b.b.a.a_2.a(">>> Response User Group data OnFailure  >> ").append(throwable.toString()).toString();
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                f.g.d.j_2 gson = new f.g.d.j_2();
                int code = response.code();
                // A 400 hides the loader and shows the not-found toast; the list is left as it
                // was.
                if (code == 400) {
                    a0 typeAdapter = gson.a(VideoListResponse.class);
                    loader.a();
                    loader.setVisibility(View.GONE);
                    try {
                        VideoListResponse groupsJoinedResponse;
                        if (response.errorBody() != null) {
                            groupsJoinedResponse = (VideoListResponse) typeAdapter.a(response.errorBody().string());
                        }
                        Toast.makeText(VideoPlayActivity.this, "Ooups Your Search Not Found", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.body() != null) {
                    // Starts a fresh list so the empty check further down reflects only this
                    // response.
                    commentList = new ArrayList<>();
                    pageIndex = 0;
                    startIndex = 0;
                    // Clearing here is what makes each response replace the shown comments.
                    ArrayList<HashMap<String, String>> adapterItems = commentAdapter.items;
                    if (adapterItems != null && adapterItems.size() > 0) {
                        commentAdapter.items.clear();
                        commentAdapter.items = new ArrayList<>();
                    }
                    f.b.b.a.a_2.a("startinsex >>>> ").append(startIndex).toString();
                    if (response.body().getSuccess().equals("true")) {
                        loader.a();
                        loader.setVisibility(View.GONE);
                        f.b.b.a.a_2.a(">>> Response ready 151511515>> ").append(Arrays.toString(response.body().getData())).toString();
                        try {
                            // The total is parsed with the default-locale NumberFormat, so
                            // grouping separators follow the locale. Integer division truncates
                            // before Math.round. For example, "235" gives 23, and 23 % 10 != 0
                            // gives totalPages = 2 + 1 = 3. "1,000" gives 100, then 10.
                            final int round = Math.round(nf.parse(response.body().getTotalData()).intValue() / 10);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    totalComments.setText(f.b.b.a.a_2.a("Comments  ").append(response.body().getTotalData()).toString());
                                    commentsCount.setText(response.body().getTotalData());
                                }
                            });
                            if (round % 10 == 0) {
                                totalPages = round / 10;
                            } else {
                                totalPages = (round / 10) + 1;
                            }
                            f.b.b.a.a_2.a(">> Page TOTAL_PAGES commets >>> ").append(totalPages).append(" >>> ").append(response.body().getTotalData()).toString();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // These key strings, spelling included, are the ones stored per comment;
                        // any reader of the maps must use the same keys.
                        for (int index = 0; index < response.body().getData().length; index++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("fbusernanme", response.body().getData()[index].getFbUserName());
                            map.put("fbemailid", response.body().getData()[index].getFbEmailId());
                            map.put("fbid", response.body().getData()[index].getFbId());
                            map.put("fbprofile", response.body().getData()[index].getFbProfile());
                            map.put("fbcomments", response.body().getData()[index].getFbComments());
                            map.put("postdate", response.body().getData()[index].getPostDate());
                            map.put("comid", response.body().getData()[index].getComId());
                            map.put("mainid", response.body().getData()[index].getMainId());
                            commentList.add(map);
                            f.b.b.a.a_2.a(">>> commentgslist >> ").append(commentList).toString();
                        }
                        commentAdapter.addAll(commentList);
                        f.b.b.a.a_2.a("page index >>>>").append(pageIndex).toString();
                        if (pageIndex > totalPages) {
                            isLastPage = true;
                        } else {
                            // When pages remain, an empty map is appended as a placeholder row for
                            // the loading footer.
                            commentAdapter.showLoadingFooter = true;
                            commentAdapter.addItem(new HashMap<String, String>());
                        }
                        commentAdapter.a_5.a();
                        loader.setVisibility(View.GONE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty data array shows noDataText in place of the list.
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
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first press only warns and hides the comments panel. The flag is never cleared, so
        // every later press exits.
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
        // 1024 is FLAG_FULLSCREEN; it must be set before setContentView to take effect on the
        // first layout.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_video_play);
        q.b(this);
        videoLink = getIntent().getStringExtra("samplevideolink");
        videoId = getIntent().getStringExtra("ID");
        f.b.b.a.a_2.a(" >>> Linkkk >>> ").append(videoLink).toString();
        f.b.b.a.a_2.a(" >>> Videos ID  >>> ").append(videoId).toString();
        // Its callback writes click_like_btn, which is bound further down in this method. Retrofit
        // delivers callbacks on the main thread, so the callback runs only after onCreate returns.
        loadLikeCount(videoId);

        String fbmainid = PreferenceManager.getFbMain();
        String vid = videoId;
        ApiClient.getRetrofit().create(APIService.class).islike("YOUR_API_KEY", fbmainid, vid).enqueue(new LikeStatusCallback(this));

        setFinishOnTouchOutside(false);

        k_2 defaultBandwidthMeter = new k_2();
        f.g.b.a.n0.a_2.a_3 videoTrackSelectionFactory = new f.g.b.a.n0.a_2.a_3(defaultBandwidthMeter);
        f.g.b.a.n0.c_2 trackSelector = new c_2(videoTrackSelectionFactory);
        f.g.b.a.g_2 renderersFactory = new g_2(this);
        f.g.b.a.e_2 loadControl = new e_2();
        player = new d0(renderersFactory, trackSelector, loadControl);
        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        commentsLayout = (LinearLayout) findViewById(R.id.commentsbtn);
        commentsList = (RecyclerView) findViewById(R.id.listviewcomments);
        bottomLayout = (FrameLayout) findViewById(R.id.btm);
        totalComments = (TextView) findViewById(R.id.totalcomments);
        FrameLayout listTopLayout = (FrameLayout) findViewById(R.id.listtop);
        loader = (LottieAnimationView) findViewById(R.id.datamotionvid);
        lottieAnimation = (LottieAnimationView) findViewById(R.id.lotti);
        commentField = (EditText) findViewById(R.id.commentEditText);
        sendButton = (Button) findViewById(R.id.sendcomments);
        noDataText = (TextView) findViewById(R.id.nodata);
        closeButton = (ImageView) findViewById(R.id.close);
        FrameLayout recycleBackLayout = (FrameLayout) findViewById(R.id.recycleBack);
        commentsButton = (ImageView) findViewById(R.id.comments);
        shareButton = (ImageView) findViewById(R.id.sharevid);
        likeButton = (ImageView) findViewById(R.id.likevid);
        ImageView like_full = (ImageView) findViewById(R.id.likefull);
        fbPoster = (SimpleDraweeView) findViewById(R.id.vidprofile);
        click_like_btn = (TextView) findViewById(R.id.likecount);
        commentsCount = (TextView) findViewById(R.id.commentscount);
        TextView shareCount = (TextView) findViewById(R.id.sharecount);
        nameView = (TextView) findViewById(R.id.name);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressstart);
        loader.setVisibility(View.GONE);
        apiService = ApiClient.getRetrofit().create(APIService.class);

        Context context = StorageUtils.currentActivity;
        layoutManager = new LinearLayoutManager(1, false);
        commentsList.setItemAnimator(new b.t.d.g_2());
        commentsList.setLayoutManager(layoutManager);
        Context applicationContext = getApplicationContext();
        commentAdapter = new CommentAdapter(this, applicationContext, this);
        commentsList.setAdapter(commentAdapter);
        RecyclerView recyclerView = commentsList;
        LinearLayoutManager linearLayoutManager = layoutManager;
        recyclerView.a(new CommentScrollListener(this, linearLayoutManager));
        // The first load uses startIndex, which is still 0 at this point.
        loadComments(startIndex);

        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player);

        k_2 bandwidthMeter = new k_2();
        String userAgent = r.a(this, "exoplayer2example");
        new o(userAgent, defaultBandwidthMeter);
        getApplicationContext();
        String str = r.a(this, "com.jaltenor.photolyricalstatus.lyricalvideostatusmaker");
        f.g.b.a.p0.m dataSourceFactory = new f.g.b.a.p0.m(this, str, bandwidthMeter);
        f.g.b.a.i0.c_2 extractorsFactory = new f.g.b.a.i0.c_2();

        f.g.b.a.l0.g_2 audioSource = null;
        if (videoLink != null) {
            Uri URI = Uri.parse(videoLink);
            audioSource = new f.g.b.a.l0.g_2(URI, dataSourceFactory, extractorsFactory, null, null);

        }
        d0 currentPlayer = player;
        i_2 mediaSource = new i_2(audioSource);

        currentPlayer.b.a(mediaSource);
        player.b.a(true);

        d0 exoPlayer = player;
        y.b_2 listener = new y.b_2() {
            @Override
            public void a(boolean z, int playbackState) {
                if (playbackState == 2) {
                    lottieAnimation.setVisibility(View.VISIBLE);
                } else {
                    lottieAnimation.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void b(boolean z) {
            }

            @Override
            public void b(int reason) {
            }

            @Override
            public void a(boolean z) {
            }

            @Override
            public void a(w playbackParams) {
            }

            @Override
            public void a(h_2 error) {
            }

            @Override
            public void a(e0 timeline, Object obj, int reason) {
            }

            @Override
            public void a(f.g.b.a.l0.y trackGroups, f.g.b.a.n0.g_2 trackSelections) {
            }

            @Override
            public void a(int reason) {
            }

            @Override
            public void a() {
            }
        };
        exoPlayer.b.a(listener);
        commentsButton.setOnClickListener(view -> {


            // An empty stored fb token sends the user to MainActivity instead of opening the
            // comments panel.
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
                    // The same request is sent on every tap, whichever way the icon flips.
                    likeVideo(PreferenceManager.getFbMain(), videoId);


                    // The icon flips at once, without waiting for the server. The shown count
                    // changes only when likeVideo's reply triggers loadLikeCount.
                    if (butclick) {
                        likeButton.setImageResource(R.drawable.unlike_ic);
                        butclick = false;
                    } else {
                        butclick = true;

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

                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("*/*");
                // Flag 1 grants read access to shareUri for the chosen app.
                intent2.addFlags(1);
                intent2.putExtra("android.intent.extra.STREAM", shareUri);
                VideoPlayActivity.this.startActivity(intent2);
            }
        });
        closeButton.setOnClickListener(view -> {

            commentsLayout.setVisibility(View.GONE);

        });


        sendButton.setOnClickListener(view -> {
            if (f.h.n2.a(this)) {

                // Only an empty field is rejected; text made only of spaces is still sent.
                if (commentField.getText().toString().length() == 0) {
                    Toast.makeText(VideoPlayActivity.this, "Please en`ter comment first!", Toast.LENGTH_SHORT).show();
                } else {
                    String comments = commentField.getText().toString();
                    NotificationBar1 = new ProgressDialog(this);
                    NotificationBar1.setIndeterminate(true);
                    NotificationBar1.setMessage("Data Loading.....");
                    NotificationBar1.setCancelable(true);

                    APIService apiService = ApiClient.getRetrofit().create(APIService.class);

                    String user_id = PreferenceManager.prefs.getString("fbid", "");
                    f.b.b.a.a_2.a("user_id").append(user_id).append("videos>>>").append(videoId).toString();
                    f.b.b.a.a_2.a("fbtokan8888888>>> ").append(PreferenceManager.getFbToken()).toString();
                    f.b.b.a.a_2.a("comments 1251   >>> ").append(comments).toString();
                    f.b.b.a.a_2.a("main Id  >>> ").append(PreferenceManager.getFbMain()).toString();

                    // The field is cleared as soon as the request is queued, before any reply;
                    // CommentPostCallback handles the outcome.
                    apiService.fbcommentspass("YOUR_API_KEY", PreferenceManager.getFbToken(), videoId, PreferenceManager.getFbMain(), comments).enqueue(new CommentPostCallback(this));
                    commentField.getText().clear();
                }
                // The keyboard is hidden whether or not a comment was sent.
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                imm.hideSoftInputFromWindow(commentField.getWindowToken(), 0);
            }
        });
    }

    /**
     * This is shared with CommentFilter. isSpaceChar accepts Unicode space, line and paragraph
     * separators but not '\t' or '\n', so tabs and typed newlines are dropped.
     */
    public static boolean isAllowedChar(char c) {
        return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        d0 exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.a();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        d0 exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.b.a(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is not null-checked; it relies on onCreate, which always runs before onResume,
        // having built player.
        player.b.a(true);
        // Runs on every resume, so returning from MainActivity picks up a newly stored token,
        // profile picture and name.
        if (!PreferenceManager.getFbToken().equalsIgnoreCase("")) {
            Uri uri = Uri.parse(PreferenceManager.prefs.getString("fbprofile", ""));
            fbPoster.setImageURI(uri);
            String Name = PreferenceManager.prefs.getString("fbusername", "");
            nameView.setText(Name);
            nameView.setSelected(true);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            commentsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success, the server's like count replaces the text of click_like_btn. A 400 or a failure
     * only logs, so the old count stays.
     */
    public final void loadLikeCount(String video) {
        ApiClient.getRetrofit().create(APIService.class).likecount("YOUR_API_KEY", video).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                call.cancel();
                f.b.b.a.a_2.a(">> Response View Failure count>> ").append(throwable.getMessage()).toString();
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                f.g.d.j_2 gson = new f.g.d.j_2();
                if (response.code() == 400) {
                    a0 typeAdapter = gson.a(VideoListResponse.class);
                    VideoListResponse groupsJoinedResponse = new VideoListResponse();
                    try {
                        if (response.errorBody() != null) {
                            groupsJoinedResponse = (VideoListResponse) typeAdapter.a(response.errorBody().string());
                        }
                        f.b.b.a.a_2.a(">> Response View like video>> ").append(groupsJoinedResponse.getMessage()).toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.body() != null) {
                    if (response.body().getSuccess().equals("true")) {
                        try {
                            runOnUiThread(() -> {
                                click_like_btn.setText(response.body().getVideoLike());
                                f.b.b.a.a_2.a(">> like count >> ").append(click_like_btn).toString();
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        f.b.b.a.a_2.a(">> Response View like video 123>> ").append(response.body().getMessage()).toString();
                    }
                }
            }
        });
    }

    /**
     * Any non-400 reply with a body reloads the like count for the current videoId, not for the
     * video argument.
     */
    public final void likeVideo(String fbMainId, String video) {
        ApiClient.getRetrofit().create(APIService.class).likevideo("YOUR_API_KEY", fbMainId, video).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                call.cancel();
                f.b.b.a.a_2.a(">> Response View Failure for like>> ").append(throwable.getMessage()).toString();
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                VideoListResponse dashboardModel;
                f.g.d.j_2 gson = new f.g.d.j_2();
                if (response.code() == 400) {
                    a0 typeAdapter = gson.a(VideoListResponse.class);
                    dashboardModel = new VideoListResponse();
                    try {
                        if (response.errorBody() != null) {
                            dashboardModel = (VideoListResponse) typeAdapter.a(response.errorBody().string());
                        }
                        f.b.b.a.a_2.a(">> Response View like>> ").append(dashboardModel.getMessage()).toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.body() != null) {
                    loadLikeCount(videoId);
                    f.b.b.a.a_2.a(">> Response View like 123 >> ").append(response.body().getMessage()).toString();
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        // Requests page 0 again. Because loadComments replaces the adapter contents, the list is
        // rebuilt rather than extended.
        loadComments(0);
    }
}
