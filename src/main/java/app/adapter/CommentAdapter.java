package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltenor.photolyricalstatus.Utils.PreferenceManager;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.R;
import com.jaltenor.photolyricalstatus.lyricalvideostatusmaker.VideoPlayActivity;
import com.jaltenor.photolyricalstatus.retrofitClient.APIService;

import app.data.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for comment rows plus an optional loading footer. View type 1 is the footer and type 0
 * is a comment.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ProgressDialog deleteDialog, editDialog;
    public boolean showLoadingFooter = false;
    public Activity activity;
    public Dialog progressDialog;

    public interface CommentCallback{

        void onLoadMore();
    }

    public Context context;
    public CommentCallback callback;
    public ArrayList<HashMap<String, String>> items;

    public CommentAdapter(VideoPlayActivity activity, Context context, CommentCallback callback) {
        this.activity=activity;
        this.context = context;
        this.callback = callback;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates item_progress. Type 0 and any unknown type fall through to a comment
        // row.
        switch (viewType) {

            case 1:
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingViewHolder(view);
                break;

            case 0:
            default:
                viewHolder = createCommentViewHolder(parent, inflater);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only comment rows are bound. The footer holder carries no data.
        int viewType=getItemViewType(position);

        if(viewType==0){

            CommentViewHolder viewHolder=(CommentViewHolder)holder;

            String tt0="1111111111  >>>>"+PreferenceManager.getFbId();
            String tt="2222222222 >>>>"+items.get(position).get("mainid");
            // Edit and delete appear only when the stored fb id equals the comment's "mainid".
            // Recycled rows are reset to GONE so the buttons do not carry over.
            if (PreferenceManager.getFbId().equals(items.get(position).get("mainid"))){

               viewHolder.deleteButton.setVisibility(View.VISIBLE);
               viewHolder.editButton.setVisibility(View.VISIBLE);
               viewHolder.itemView.findViewById(R.id.deletelabel).setVisibility(View.VISIBLE);
               viewHolder.itemView.findViewById(R.id.editlabel).setVisibility(View.VISIBLE);
           }
            else {
               viewHolder.deleteButton.setVisibility(View.GONE);
               viewHolder.editButton.setVisibility(View.GONE);
               viewHolder.itemView.findViewById(R.id.deletelabel).setVisibility(View.GONE);
               viewHolder.itemView.findViewById(R.id.editlabel).setVisibility(View.GONE);
            }

            viewHolder.profileImage.setImageURI(items.get(position).get("fbprofile"));
            viewHolder.nameText.setText(items.get(position).get("fbusernanme"));
            viewHolder.commentText.setText(items.get(position).get("fbcomments"));
            viewHolder.dateText.setText(items.get(position).get("postdate"));

            String circleImageView="circleImageView >>>>"+viewHolder.profileImage;
            String username="username text >>>>"+viewHolder.nameText.getText().toString();
            String comments_text="comments text  >>>>"+viewHolder.commentText.getText().toString();
            String date_create="datecreate text  >>>>"+viewHolder.dateText.getText().toString();

            ((CommentViewHolder) holder).deleteButton.setOnClickListener(view -> {

                deleteDialog = new ProgressDialog(activity);
                deleteDialog.setIndeterminate(true);
                deleteDialog.setMessage("Loading Data...");
                deleteDialog.setCancelable(true);
                deleteDialog.show();

                // The comment id is read from items at the position captured at bind time. items
                // must not shift between bind and click. SettleUpCallback gets the same position.
                ApiClient.getRetrofit().create(APIService.class).deletecomments("API_KEY_PLACEHOLDER",PreferenceManager.getFbToken(),items.get(position).get("comid"),PreferenceManager.getFbId()).enqueue(new SettleUpCallback(this,position));
            });

            ((CommentViewHolder) holder).editButton.setOnClickListener(view -> {

                progressDialog = new Dialog(activity, R.style.Transparent);
                progressDialog.setContentView(R.layout.commentsedit);
                progressDialog.setCancelable(true);

                EditText editComments=(EditText) progressDialog.findViewById(R.id.edt_comment);
                TextView btm_update=(TextView) progressDialog.findViewById(R.id.buttonSubmit);
                TextView btm_cancel=(TextView) progressDialog.findViewById(R.id.buttonCancel);

                // The edit box starts with the current comment text.
                editComments.setText(items.get(position).get("fbcomments"));

                btm_cancel.setOnClickListener(v-> progressDialog.dismiss());
                btm_update.setOnClickListener(v->{

                    String commentsEditt=editComments.getText().toString();
                    String comman_id=items.get(position).get("comid");

                    editDialog = new ProgressDialog(activity);
                    editDialog.setIndeterminate(true);
                    editDialog.setMessage("Creating Account...");
                    editDialog.setCancelable(true);
                    editDialog.show();

                    APIService apiService= ApiClient.getRetrofit().create(APIService.class);

                    String check1="com_id>>>>> "+comman_id;
                    String check2="edit commentds >>>>> "+commentsEditt;
                    String check3="fbid >>>>> "+PreferenceManager.getFbId();

                    apiService.editcomments("API_KEY_PLACEHOLDER",PreferenceManager.getFbToken(), comman_id,PreferenceManager.getFbId(), commentsEditt).enqueue(new AccountCallback(this));
                    // The edit dialog closes as soon as the request is queued. The result is
                    // handled in AccountCallback, not here.
                    progressDialog.dismiss();

                });
                // A dialog shown on a finishing activity throws a window token error, so showing
                // is skipped then.
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Items are added one by one in list order, so each gets its own index.
     */
    public void addItems(ArrayList<HashMap<String, String>> catitems) {
        for (HashMap<String, String> item : catitems) {
            addItem(item);
        }
    }

    /**
     * The value passed to notifyItemInserted is the new last index. With 3 items after the add, it is 2.
     */
    public final void addItem(HashMap<String, String> item) {
        items.add(item);

        if(items!=null) {
            notifyItemInserted(items.size() - 1);
            String tt=">> Page Next Remove Data >>> " + items.size();
        }
    }

    public final RecyclerView.ViewHolder createCommentViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.commentsitem, parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(view);

        // This runs only when a holder is created, not on rebind. Recycled rows do not replay the
        // 200 ms wave.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.wave);
        animation.setDuration(200);
        view.startAnimation(animation);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        String tt=">> Page Next getItemViewType comments>>> "+items.size()+" >> pos comments >> "+position+" >> is cc >> "+showLoadingFooter;
        // The footer takes the place of the last entry in items while showLoadingFooter is set.
        // That entry's map is never bound as a comment, because only type 0 rows are bound.
        return (position==items.size()-1 && showLoadingFooter) ? 1 : 0;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView profileImage;
        public TextView nameText, commentText, dateText;
        public ImageView deleteButton, editButton;

        public CommentViewHolder(View itemView) {
            super(itemView);

            profileImage = (SimpleDraweeView) itemView.findViewById(R.id.profilepic);
            nameText = (TextView) itemView.findViewById(R.id.profilename);
            commentText = (TextView) itemView.findViewById(R.id.commentsmain);
            deleteButton = (ImageView) itemView.findViewById(R.id.commentsdelete);
            editButton = (ImageView) itemView.findViewById(R.id.editcomments);
            dateText = (TextView) itemView.findViewById(R.id.datecreate);

        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView progressView;
    
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressView = (LottieAnimationView) itemView.findViewById(R.id.loadmore_progress);
            progressView.playAnimation();
        }
    }
}
