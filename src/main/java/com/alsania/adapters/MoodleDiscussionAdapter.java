/*
 * Shows a list of forum discussions, each with the poster's photo and name, subject, creation
 * time, message text, and counts of discussions and replies. The user photo is loaded
 * asynchronously by Glide. Tapping a row opens ActivityMoodleViewDiscussion and passes both the
 * forum given to the constructor and the discussion that was tapped.
 */
package com.alsania.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleDiscussion;
import com.alsania.models.MoodleForum;
import com.alsania.view.activities.ActivityMoodleViewDiscussion;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MoodleDiscussionAdapter extends RecyclerView.Adapter<MoodleDiscussionAdapter.ViewHolder> {

    private Context mContext;
    private List<MoodleDiscussion> mDiscussionList;
    /**
     * This one forum is shared by every row and is sent with each tap, so the discussion screen
     * knows which forum the discussion belongs to.
     */
    private MoodleForum mMoodleForum;

    public MoodleDiscussionAdapter(Context context, List<MoodleDiscussion> discussionList, MoodleForum moodleForum) {
        mContext = context;
        mDiscussionList = discussionList;
        mMoodleForum = moodleForum;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_discussion, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MoodleDiscussion moodleDiscussion = mDiscussionList.get(position);

        // The no-user image is shown while the photo loads and if it fails, so rows with a missing
        // photo URL still show an avatar.
        Glide.with(mContext).load(moodleDiscussion.getUserPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.ic_no_user_image)
                .error(R.drawable.ic_no_user_image)).into(holder.imageViewUser);

        holder.textViewName.setText(moodleDiscussion.getUserName());
        holder.textViewSubject.setText(moodleDiscussion.getSubject());
        holder.textViewCreated.setText(moodleDiscussion.getCreatedOn());
        holder.textViewDescription.setText(moodleDiscussion.getMessage());
        // Both counts are shown with labels. A count of 3, for example, is displayed as
        // "Discussions : 3".
        String noOfDiscussion = "Discussions : " + moodleDiscussion.getNoOfDiscussion();
        String noOfReplies = "Replies : " + moodleDiscussion.getNoOfReply();
        holder.textViewNoOfDiscussion.setText(noOfDiscussion);
        holder.textViewNoOfReplies.setText(noOfReplies);

        // The listener captures the final discussion for this bind and is set again on every bind,
        // so a recycled row opens the discussion now at its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ActivityMoodleViewDiscussion.class);
                // For these putExtra overloads to compile, both MoodleForum and MoodleDiscussion
                // must be Serializable or Parcelable.
                i.putExtra("forum", mMoodleForum);
                i.putExtra("discussion", moodleDiscussion);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row is shown for each discussion in the list passed to the constructor.
        return mDiscussionList.size();
    }

    /**
     * Caches the views of a row once at creation, so binding does not look them up again. The
     * avatar comes from the view with the id imageViewAssignmentIcon in this layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewUser;
        private TextView textViewName, textViewSubject, textViewCreated, textViewDescription, textViewNoOfDiscussion, textViewNoOfReplies;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewUser = itemView.findViewById(R.id.imageViewAssignmentIcon);
            textViewName = itemView.findViewById(R.id.textViewUsername);
            textViewSubject = itemView.findViewById(R.id.textViewTitle);
            textViewCreated = itemView.findViewById(R.id.textViewCreated);
            textViewDescription = itemView.findViewById(R.id.textViewForumDescription);
            textViewNoOfDiscussion = itemView.findViewById(R.id.textViewNoOfDiscussion);
            textViewNoOfReplies = itemView.findViewById(R.id.textViewNoOfReplies);
        }
    }
}
