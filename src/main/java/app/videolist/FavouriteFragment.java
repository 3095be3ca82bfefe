/*
 * Lists the stored templates whose ids appear in the saved "FavouriteID" list, or shows an
 * empty-state animation when none match. onCreateView stores the activity in
 * StorageUtils.homeContext and binds the static listView and emptyView. loadFavourites runs from
 * onResume and refresh, and both do nothing until that shared context has been set. Matching
 * compares each saved id with the stored items case-insensitively and copies the first match into
 * a new VideoItem2, keeping the order of the saved list.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;

import app.adapter.TemplateAdapter;
import app.data.SampleDbHelper;
import app.data.VideoItem2;
import app.storage.StorageUtils;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment {

    /**
     * Static, so these hold the widgets of the most recently created view for every instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static ListView listView;
    public static LottieAnimationView emptyView;
    public TemplateAdapter adapter;
    public ArrayList<VideoItem2> favourites;
    public SampleDbHelper store;

    public void refresh() {
        if (StorageUtils.homeContext != null) {
            loadFavourites();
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

        StorageUtils.homeContext = getActivity();
        emptyView = rootView.findViewById(R.id.animationtemp);
        listView = rootView.findViewById(R.id.listview);

        return rootView;
    }

    public final void loadFavourites() {
        favourites = new ArrayList<>();
        // A fresh helper is created on every load.
        store = new SampleDbHelper(StorageUtils.homeContext);

        try {
            // loadItems is called again for every size check and field read below, rather than
            // once into a local list.
            store.loadItems();
            if (store.loadItems().size() > 0) {
                // Needs a non-null, non-empty saved id list; otherwise favourites stays empty.
                if (PreferenceManager.loadStringList("FavouriteID") != null && PreferenceManager.loadStringList("FavouriteID").size() > 0) {
                    for (int i = 0; i < PreferenceManager.loadStringList("FavouriteID").size(); i++) {
                        for (int j = 0; j < store.loadItems().size(); j++) {
                            // Example: saved ids ["a7","B2"] and stored ids ["b2","x","A7"] give
                            // the item with id A7 first, then the one with id b2.
                            if (PreferenceManager.loadStringList("FavouriteID").get(i).equalsIgnoreCase(store.loadItems().get(j).id)) {

                                VideoItem2 videoitem = new VideoItem2();
                                videoitem.id = store.loadItems().get(j).id;
                                videoitem.songName = store.loadItems().get(j).songName;
                                videoitem.viewCount = store.loadItems().get(j).viewCount;
                                videoitem.thumbPath = store.loadItems().get(j).thumbPath;
                                videoitem.videoPath = store.loadItems().get(j).videoPath;
                                videoitem.downloadCount = store.loadItems().get(j).downloadCount;
                                videoitem.setFileName(store.loadItems().get(j).name);
                                videoitem.uploadedBy = store.loadItems().get(j).uploadedBy;
                                videoitem.effect = store.loadItems().get(j).effect;
                                videoitem.templateData = store.loadItems().get(j).templateData;
                                favourites.add(videoitem);
                                String logMessage = ">> Favourite Fragment 11 >> " + videoitem;
                                // Stopping at the first stored match means a stored id listed
                                // twice adds one item, while a saved id listed twice adds its item
                                // twice.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is rebuilt from scratch on each load, passing true where TemplateFragment
        // passes false.
        if (favourites.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (StorageUtils.homeContext != null) {
                adapter = new TemplateAdapter(StorageUtils.homeContext, favourites, getActivity(), true);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            // When nothing matches, the empty animation replaces the list; the previous adapter
            // stays attached but hidden.
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StorageUtils.homeContext != null) {
            loadFavourites();
        }
    }
}
