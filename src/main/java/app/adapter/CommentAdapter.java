/*
 * Shows a list of comments, each a HashMap of string fields, in a RecyclerView, with an optional
 * loading row in the last slot. Rows whose "mainid" equals PreferenceManager.getFbId() get delete
 * and edit buttons: delete sends a deletecomments request at once, while edit first opens a dialog
 * prefilled with the comment and sends editcomments when it is submitted. Both requests are queued
 * through the Retrofit APIService from ApiClient with the token and id from PreferenceManager.
 * Their replies go to DeleteCommentCallback and EditCommentCallback, which both receive this
 * adapter. New rows arrive through addItems or addItem, each with its own insert notification.
 */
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

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept in fields rather than locals; each delete or update click replaces the earlier
     * reference with a new dialog.
     */
    public ProgressDialog deleteProgressDialog, editProgressDialog;
    /**
     * When true, the last position is drawn as the progress row instead of its comment; see
     * getItemViewType.
     */
    public boolean showLoadingFooter = false;
    public Activity activity;
    public Dialog editCommentDialog;

    /**
     * Lets the host ask for the comment list to be fetched again; within this class the reference
     * is only stored.
     */
    public interface CommentCallback{

        void reloadComments();
    }

    public Context context;
    public CommentCallback callback;
    public ArrayList<HashMap<String, String>> items;

    /**
     * The activity is kept as a plain Activity for building dialogs and for the isFinishing check;
     * items starts empty and is filled through addItem.
     */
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
        // Type 1 is the loading footer; 0 and any other value build a comment row.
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
        // Footer rows (type 1) need no binding here, since LoadingViewHolder starts its animation
        // when it is created.
        int viewType=getItemViewType(position);

        if(viewType==0){

            CommentViewHolder viewHolder=(CommentViewHolder)holder;

            // Both branches set all four views because holders are recycled; a holder reused from
            // the user's own comment would otherwise keep its buttons visible on someone else's.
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


            viewHolder.deleteButton.setOnClickListener(view -> {

                deleteProgressDialog = new ProgressDialog(activity);
                deleteProgressDialog.setIndeterminate(true);
                deleteProgressDialog.setMessage("Loading Data...");
                deleteProgressDialog.setCancelable(true);
                deleteProgressDialog.show();

                // The comment id is read from items at the position captured at bind time. items
                // must not shift between bind and click. DeleteCommentCallback gets the same position.
                ApiClient.getRetrofit().create(APIService.class).deletecomments("API_KEY_PLACEHOLDER",PreferenceManager.getFbToken(),items.get(position).get("comid"),PreferenceManager.getFbId()).enqueue(new DeleteCommentCallback(this,position));
            });

            // A new dialog is built on every click and stored in editCommentDialog, so the cancel
            // and update handlers below close the one currently shown.
            viewHolder.editButton.setOnClickListener(view -> {

                editCommentDialog = new Dialog(activity, R.style.Transparent);
                editCommentDialog.setContentView(R.layout.commentsedit);
                editCommentDialog.setCancelable(true);

                EditText commentInput = editCommentDialog.findViewById(R.id.edt_comment);
                TextView updateButton = editCommentDialog.findViewById(R.id.buttonSubmit);
                TextView cancelButton = editCommentDialog.findViewById(R.id.buttonCancel);

                commentInput.setText(items.get(position).get("fbcomments"));

                cancelButton.setOnClickListener(v-> editCommentDialog.dismiss());
                updateButton.setOnClickListener(v->{

                    String editedComment=commentInput.getText().toString();
                    // The comment id comes from the position captured at bind time, as in the
                    // delete handler.
                    String commentId=items.get(position).get("comid");

                    editProgressDialog = new ProgressDialog(activity);
                    editProgressDialog.setIndeterminate(true);
                    editProgressDialog.setMessage("Creating Account...");
                    editProgressDialog.setCancelable(true);
                    editProgressDialog.show();

                    APIService apiService= ApiClient.getRetrofit().create(APIService.class);

                    apiService.editcomments("API_KEY_PLACEHOLDER",PreferenceManager.getFbToken(), commentId,PreferenceManager.getFbId(), editedComment).enqueue(new EditCommentCallback(this));
                    // The edit dialog closes as soon as the request is queued. The result is
                    // handled in EditCommentCallback, not here.
                    editCommentDialog.dismiss();

                });
                // A finishing activity can no longer host a new window, so the dialog is shown
                // only while the activity is still alive.
                if (!activity.isFinishing()) {
                    editCommentDialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Adds one map at a time so each new row gets its own insert notification; with 3 existing
     * items and 2 new ones, positions 3 and then 4 are announced.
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
        }
    }

    /**
     * The 200 ms wave animation runs once, when the holder is created, not on each bind, so
     * recycled rows do not replay it.
     */
    public final RecyclerView.ViewHolder createCommentViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.commentsitem, parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(view);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.wave);
        animation.setDuration(200);
        view.startAnimation(animation);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer; with 10 items and showLoadingFooter true,
        // position 9 returns 1 and the comment in items.get(9) is not displayed.
        return (position==items.size()-1 && showLoadingFooter) ? 1 : 0;
    }

    /**
     * Looks up the row's views once so bind can set them directly; the delete and edit labels are
     * not cached and are found again on each bind.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView profileImage;
        public TextView nameText, commentText, dateText;
        public ImageView deleteButton, editButton;

        public CommentViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.profilepic);
            nameText = itemView.findViewById(R.id.profilename);
            commentText = itemView.findViewById(R.id.commentsmain);
            deleteButton = itemView.findViewById(R.id.commentsdelete);
            editButton = itemView.findViewById(R.id.editcomments);
            dateText = itemView.findViewById(R.id.datecreate);

        }
    }

    /**
     * The Lottie progress animation starts in the constructor, so it runs from the moment the
     * footer holder exists.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView progressView;
    
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.loadmore_progress);
            progressView.playAnimation();
        }
    }
}
