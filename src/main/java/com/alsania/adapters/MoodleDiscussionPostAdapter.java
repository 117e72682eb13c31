/*
 * Binds MoodleForumPost items to rows with the author's photo, name, subject, message and date. A
 * post with replies gets a nested RecyclerView driven by a new instance of this same adapter over
 * its reply list, so replies of replies nest to whatever depth the data holds. The Context is
 * passed down to every nested adapter and is used for image loading and the nested layout
 * managers.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleForumPost;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/** Posts of a Moodle forum discussion: author, subject, message and date, each with its replies nested below. */
public class MoodleDiscussionPostAdapter extends RecyclerView.Adapter<MoodleDiscussionPostAdapter.ViewHolder> {

    private Context mContext;
    private List<MoodleForumPost> mPostList;

    public MoodleDiscussionPostAdapter(Context context, List<MoodleForumPost> postList) {
        mContext = context;
        mPostList = postList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_discussion_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MoodleForumPost moodleForumPost = mPostList.get(position);

        // Glide shows ic_no_user_image while the photo loads and when it fails to load.
        Glide.with(mContext).load(moodleForumPost.getUserPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.ic_no_user_image)
                .error(R.drawable.ic_no_user_image)).into(holder.imageViewUser);

        holder.textViewName.setText(moodleForumPost.getUserName());
        holder.textViewSubject.setText(moodleForumPost.getSubject());
        holder.textViewMessage.setText(moodleForumPost.getMessage());
        holder.textViewCreated.setText(moodleForumPost.getCreatedOn());

        List<MoodleForumPost> replyList = moodleForumPost.getReplyList();
        // A new layout manager and adapter are set on each bind, since a recycled holder may still
        // carry the replies of the post it showed before. A post with no replies only hides the
        // nested list, leaving the old adapter attached but out of sight.
        if (replyList != null && replyList.size() > 0) {
            holder.recyclerViewReplies.setVisibility(View.VISIBLE);
            holder.recyclerViewReplies.setLayoutManager(new LinearLayoutManager(mContext));
            holder.recyclerViewReplies.setAdapter(new MoodleDiscussionPostAdapter(mContext, replyList));
        } else {
            holder.recyclerViewReplies.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only this level's posts; the nested adapters count the replies.
        return mPostList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewUser;
        private TextView textViewName, textViewSubject, textViewMessage, textViewCreated;
        private RecyclerView recyclerViewReplies;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewUser = itemView.findViewById(R.id.imageViewUser);
            textViewName = itemView.findViewById(R.id.textViewUsername);
            textViewSubject = itemView.findViewById(R.id.textViewSubject);
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            textViewCreated = itemView.findViewById(R.id.textViewCreated);
            recyclerViewReplies = itemView.findViewById(R.id.recyclerViewReplies);
        }
    }
}
