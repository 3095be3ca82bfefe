/*
 * Builds the home screen: a tab pager with one video list per category followed by three fixed
 * pages, plus the navigation drawer, search, sort spinner, upload dialog and ads. onCreate wires
 * the views and listeners, then loadCategories fetches the categories and always ends in
 * showPages, which replaces the pager adapter. Changing the sort order or receiving notification
 * data also calls showPages, so every page is rebuilt. Views and ads held in static fields are
 * reachable from fragments and listeners elsewhere, and point at the most recently created
 * activity. The upload flow runs showUploadDialog, then onActivityResult records the picked video,
 * then uploadVideo sends it.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.data.ApiClient;
import app.data.VideoItem;
import app.data.VideoListResponse;
import app.storage.NotificationListener;
import app.ui.callback.DrawerMenuListener;
import app.ui.callback.HomeAdListener;
import app.ui.callback.HomeFocusListener;
import app.ui.callback.HomeSearchListener;
import app.ui.callback.UploadClickListener;
import app.ui.callback.VideoPickListener;
import app.videolist.CategoryFragment;
import app.videolist.FavouriteFragment;
import app.videolist.TemplateFragment;
import app.videolist.VideoListFragment;
import cn.jzvd.JZVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: the video lists by category, the magic grid, the downloaded templates and the
 * favourites, with search, sort order, the drawer and the upload dialog.
 */
public class HomeActivity extends AppCompatActivity implements NotificationListener {

    /**
     * Assigned in onCreate from the drawer header and static so other classes can reach them. They
     * hold the views of the most recently created activity.
     */
    public static SimpleDraweeView navProfileImage;
    public static TextView navUsernameText, navEmailText;
    public static ImageView navLogoImage, downloadHintImage;
    /** Set when a row opens a video, cleared when the interstitial closes. */
    public static boolean videoOpenedFromList = false;
    /** Click counter shared by the list rows; every few clicks offer the interstitial. */
    public static int adClickCounter = 0;
    /**
     * Created in onCreate. loadInterstitialAd does nothing while this is still null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Assigned in getItem when the pager builds those pages, so they are null before then and
     * later hold the newest instances.
     */
    public static FavouriteFragment favouriteFragment;
    public static TemplateFragment templateFragment;

    public EditText uploadNameEdit, uploadDescEdit;
    /**
     * Set by onActivityResult and reset to null each time the upload dialog opens.
     */
    public String selectedVideoPath;
    public Dialog uploadDialog;
    public DrawerLayout drawerLayout;
    public ViewPager pager;
    /**
     * After loadCategories this always starts with the "All" entry. Its size decides where the
     * three fixed pages fall.
     */
    public List<VideoItem> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        drawerLayout = findViewById(R.id.drawer);
        pager = findViewById(R.id.homepager);
        ((TabLayout) findViewById(R.id.hometabs)).setupWithViewPager(pager);
        downloadHintImage = findViewById(R.id.downloadhint);
        // The hint stays visible only while the first-run flag is set.
        downloadHintImage.setVisibility(PreferenceManager.isFirst() ? View.VISIBLE : View.GONE);

        NavigationView navigationView = findViewById(R.id.navview);
        View header = navigationView.getHeaderView(0);
        navLogoImage = header.findViewById(R.id.navlogo);
        navProfileImage = header.findViewById(R.id.navprofile);
        navUsernameText = header.findViewById(R.id.navusername);
        navEmailText = header.findViewById(R.id.navemail);
        drawerLayout.addDrawerListener(new DrawerMenuListener(this, navigationView.getMenu()));
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            int id = item.getItemId();
            if (id == R.id.signin) {
                startActivity(new Intent(this, MainActivity.class));
            } else if (id == R.id.upload) {
                showUploadDialog();
            } else if (id == R.id.howto) {
                startActivity(new Intent(this, HowtoplayActivity.class));
            } else if (id == R.id.intro) {
                startActivity(new Intent(this, IntroActivity.class));
            } else if (id == R.id.logout) {
                // Logout blanks each stored account field to an empty string. Nothing else in this
                // branch touches the session.
                PreferenceManager.setFbMain("");
                PreferenceManager.setFbId("");
                PreferenceManager.setFbToken("");
                PreferenceManager.setFbUsername("");
                PreferenceManager.setFbEmail("");
                PreferenceManager.setFbProfile("");
            }
            return true;
        });
        findViewById(R.id.homemenu).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        ((SearchView) findViewById(R.id.homesearch)).setOnQueryTextListener(new HomeSearchListener(this));

        Spinner sort = findViewById(R.id.sortspinner);
        // Spinner positions are 0-based while the stored value is 1-based, so a stored 2 selects
        // position 1. The stored value must lie within 1..item count.
        sort.setSelection(PreferenceManager.getCategory() - 1);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 1 popular, 2 latest, 3 random, as the list requests read it.
                if (position + 1 != PreferenceManager.getCategory()) {
                    PreferenceManager.prefs.edit().putInt("Category", position + 1).apply();
                    showPages();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        interstitialAd = new InterstitialAd(this);
        // The fallback string is used when no unit id has been stored under this key.
        interstitialAd.setAdUnitId(PreferenceManager.prefs.getString("AdmobInterestitial", "ADMOB_INTERSTITIAL_ID"));
        interstitialAd.setAdListener(new HomeAdListener());
        loadInterstitialAd();

        // Registers this activity to be told about notification payloads through
        // onNotificationData.
        PreferenceManager.instance.setNotificationListener(this);
        loadCategories();
    }

    /**
     * The first page lists every category ("All"); one page follows per category of the server.
     */
    public final void loadCategories() {
        // The "All" entry has an empty id, so its list fragment is created with "" as the category
        // id.
        VideoItem all = new VideoItem();
        all.setId("");
        all.setCategoryName("All");
        all.setCateImageName("");
        categories = new ArrayList<>(Arrays.asList(all));
        // The second argument is the current time in milliseconds times 1000, computed as a long.
        // For example, 1,000 ms gives 1,000,000.
        ApiClient.getRetrofit().create(APIService.class).videoCategory("YOUR_API_KEY", String.valueOf(System.currentTimeMillis() * 1000L)).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // A null body or null data adds nothing, leaving only "All".
                if (response.body() != null && response.body().getData() != null) {
                    categories.addAll(Arrays.asList(response.body().getData()));
                }
                // Both the success and failure paths build the pages. Offline, the pager still
                // shows "All" plus the three fixed pages.
                showPages();
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                call.cancel();
                showPages();
            }
        });
    }

    /**
     * A new adapter builds every page anew, so the lists ask the server again.
     */
    public final void showPages() {
        // The index is restored after the adapter swap. If the category count changed, the same
        // index may now show a different page.
        int current = pager.getCurrentItem();
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count is the categories plus the magic, template and favourite pages. For
                // example, 5 categories give 8 pages, with the fixed ones at positions 5, 6 and 7.
                return categories.size() + 3;
            }

            @Override
            public Fragment getItem(int position) {
                if (position < categories.size()) {
                    return VideoListFragment.newInstance(categories.get(position).getId(), "");
                } else if (position == categories.size()) {
                    return CategoryFragment.newInstance("magic", "");
                } else if (position == categories.size() + 1) {
                    return templateFragment = new TemplateFragment();
                }
                return favouriteFragment = new FavouriteFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position < categories.size()) {
                    return categories.get(position).getCategoryName();
                }
                // Fixed pages take titles from home_pages by offset 0, 1 and 2, so the array needs
                // at least three entries.
                return getResources().getStringArray(R.array.home_pages)[position - categories.size()];
            }
        });
        pager.setCurrentItem(current);
    }

    /**
     * A notification's payload while the app is in front: the lists may have changed.
     */
    @Override
    public void onNotificationData(String json) {
        // runOnUiThread makes this usable from any thread. The payload itself is not read.
        runOnUiThread(this::showPages);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying the FCM flag are treated as notification data.
        if (intent.getBooleanExtra("FCM", false)) {
            onNotificationData(intent.getStringExtra("json"));
        }
    }

    public final void showUploadDialog() {
        // Cleared so that a pick from an earlier dialog does not carry over.
        selectedVideoPath = null;
        uploadDialog = new Dialog(this, R.style.Transparent);
        uploadDialog.setContentView(R.layout.uploaddialog);
        uploadNameEdit = uploadDialog.findViewById(R.id.uploadname);
        uploadDescEdit = uploadDialog.findViewById(R.id.uploaddesc);
        uploadNameEdit.setOnFocusChangeListener(new HomeFocusListener(this));
        uploadDialog.findViewById(R.id.pickvideo).setOnClickListener(new VideoPickListener(this));
        uploadDialog.findViewById(R.id.uploadvideo).setOnClickListener(new UploadClickListener(this));
        uploadDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, with an OK result and a data URI, is handled.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The URI's own path is the fallback when the media store query gives no row or
            // throws.
            selectedVideoPath = uri.getPath();
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    selectedVideoPath = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(this, new File(selectedVideoPath).getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the video with its name and description for review; the server's reply is shown.
     */
    public void uploadVideo(String name, String desc, String path, String playerId, String deviceId, String userId) {
        File file = new File(path);
        MediaType text = MediaType.parse("text/plain");
        // The file goes as the multipart part "video" under its own file name. Every other field
        // is sent as a text/plain part.
        MultipartBody.Part video = MultipartBody.Part.createFormData("video", file.getName(), RequestBody.create(MediaType.parse("video/*"), file));
        ApiClient.getRetrofit().create(APIService.class).videoupload("YOUR_API_KEY", RequestBody.create(text, name), RequestBody.create(text, desc),
                RequestBody.create(text, playerId), RequestBody.create(text, deviceId), RequestBody.create(text, userId), video).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                VideoListResponse reply = response.body();
                try {
                    // A non-success response has no body, so the error body is parsed into the
                    // same type to still show the server's message.
                    if (reply == null && response.errorBody() != null) {
                        reply = new Gson().fromJson(response.errorBody().string(), VideoListResponse.class);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If neither body yields a reply, nothing is shown.
                if (reply != null) {
                    Toast.makeText(HomeActivity.this, reply.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                call.cancel();
                Toast.makeText(HomeActivity.this, "Upload failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The container shows only once an ad has loaded.
     */
    public static void loadBannerAd(AdView adView, RelativeLayout container) {
        // Each load attempt shows or hides the container from the ad's outcome.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // The drawer closes first. The player's backPress is asked next, and only when it returns
        // false does the activity handle back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }
}
