/*
 * Lists every template item in SampleDbHelper in a ListView, rebuilt on each onResume or refresh
 * once onCreateView has set StorageUtils.mainContext. loadTemplates copies each stored item field
 * by field into a new VideoItem2. When any exist, it hides the animation and attaches a fresh
 * TemplateAdapter with false as its last argument.
 */
package app.videolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import app.adapter.TemplateAdapter;
import app.data.SampleDbHelper;
import app.data.VideoItem2;
import app.storage.StorageUtils;

import java.util.ArrayList;

public class TemplateFragment extends Fragment {

    public ListView listView;
    public LottieAnimationView animationView;
    public TemplateAdapter adapter;
    public ArrayList<VideoItem2> templates;
    public SampleDbHelper store;

    public void refresh() {
        if (StorageUtils.mainContext != null) {
            loadTemplates();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.template_thread, container, false);
        // Shared static context; loadTemplates and the guards in onResume and refresh depend on it
        // being set.
        StorageUtils.mainContext = getActivity();
        animationView = rootView.findViewById(R.id.animationtemp);
        listView = rootView.findViewById(R.id.listview);


        return rootView;
    }

    public final void loadTemplates() {
        templates = new ArrayList<>();
        // A new store helper is created on each load.
        store = new SampleDbHelper(StorageUtils.mainContext);
        String logMessage;

        // loadItems is called again for the loop bound and for every field read below.
        store.loadItems();
        if (store.loadItems().size() > 0) {
            for (int i = 0; i < store.loadItems().size(); i++) {
                VideoItem2 videoItem2 = new VideoItem2();
                videoItem2.id = store.loadItems().get(i).id;
                videoItem2.songName = store.loadItems().get(i).songName;
                videoItem2.viewCount = store.loadItems().get(i).viewCount;
                videoItem2.thumbPath = store.loadItems().get(i).thumbPath;
                videoItem2.videoPath = store.loadItems().get(i).videoPath;
                videoItem2.downloadCount = store.loadItems().get(i).downloadCount;
                videoItem2.setFileName(store.loadItems().get(i).name);
                videoItem2.uploadedBy = store.loadItems().get(i).uploadedBy;
                videoItem2.effect = store.loadItems().get(i).effect;
                videoItem2.templateData = store.loadItems().get(i).templateData;
                templates.add(videoItem2);
                logMessage = ">> Template Fragment 10101010 >> " + store.loadItems().get(i).viewCount;

            }
        }


        // With no items neither visibility is changed, unlike FavouriteFragment, so whatever was
        // shown before stays on screen.
        if (templates.size() > 0) {
            animationView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (StorageUtils.mainContext != null) {
                // Passes false where FavouriteFragment passes true.
                adapter = new TemplateAdapter(StorageUtils.mainContext, templates, getActivity(), false);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so items stored while the fragment was paused appear.
        if (StorageUtils.mainContext != null) {
            loadTemplates();
        }
    }
}
