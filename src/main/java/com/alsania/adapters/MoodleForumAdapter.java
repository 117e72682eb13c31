/*
 * Binds each MoodleForum to a row with its icon, title, intro text and creation date, and turns a
 * tap on the row into a start of ActivityMoodleViewForum carrying that forum. The stored Context
 * both loads icons through Glide and starts the activity.
 */
package com.alsania.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleForum;
import com.alsania.view.activities.ActivityMoodleViewForum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/** Forums of a Moodle course; tapping one opens its discussions (ActivityMoodleViewForum, extra "forum"). */
public class MoodleForumAdapter extends RecyclerView.Adapter<MoodleForumAdapter.ViewHolder> {

    private Context mContext;
    private List<MoodleForum> mForumList;

    public MoodleForumAdapter(Context context, List<MoodleForum> forumList) {
        mContext = context;
        mForumList = forumList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_forum, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MoodleForum moodleForum = mForumList.get(position);

        // ic_no_image stands in while the icon loads and when it fails.
        Glide.with(mContext).load(moodleForum.getIcon()).apply(new RequestOptions()
                .placeholder(R.drawable.ic_no_image)
                .error(R.drawable.ic_no_image)).into(holder.imageViewIcon);

        holder.textViewTitle.setText(moodleForum.getTitle());
        holder.textViewDescription.setText(moodleForum.getIntro());
        holder.textViewCreated.setText(moodleForum.getCreatedOn());

        // Set on every bind so the listener captures this row's forum; a recycled view would
        // otherwise open the forum it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityMoodleViewForum.class);
                // The whole MoodleForum goes into the extra, so its class has to be Serializable
                // or Parcelable for putExtra to accept it.
                intent.putExtra("forum", moodleForum);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mForumList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle, textViewDescription, textViewCreated;

        public ViewHolder(View itemView) {
            super(itemView);
            // The layout ids carry a Forum prefix that the field names drop, except
            // textViewCreated.
            imageViewIcon = itemView.findViewById(R.id.imageViewForumIcon);
            textViewTitle = itemView.findViewById(R.id.textViewForumTitle);
            textViewDescription = itemView.findViewById(R.id.textViewForumDescription);
            textViewCreated = itemView.findViewById(R.id.textViewCreated);
        }
    }
}
