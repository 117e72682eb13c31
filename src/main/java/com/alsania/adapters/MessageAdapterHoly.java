/*
 * Displays a list of messages in a RecyclerView and lets the user filter it with a text query. A
 * null entry in the list is drawn as a loading row, and every other entry is drawn as a message
 * card. The query matches, without regard to case, against each message's text, template name or
 * date. The filter always searches mTempMessagesList, which holds the list passed to the
 * constructor. It then replaces mMessagesList, the list that getItemCount, getItemViewType and
 * onBindViewHolder all read. Tapping a card opens ActivityViewFullMessage with that message
 * attached.
 */
package com.alsania.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MessagesWithLimitBean;
import com.alsania.view.activities.ActivityViewFullMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapterHoly extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context mContext;
    private List<MessagesWithLimitBean> mMessagesList;

    /**
     * Both fields start out pointing at the same list object, so the displayed list and the
     * filter's source are the same until the first time the filter publishes a result.
     */
    public MessageAdapterHoly(Context context, List<MessagesWithLimitBean> messagesList) {
        mContext = context;
        mMessagesList = messagesList;
        mTempMessagesList = mMessagesList;
    }

    /**
     * getItemViewType returns VIEW_TYPE_LOADING for null entries and VIEW_TYPE_DATA for all
     * others, and onCreateViewHolder picks a layout from that value.
     */
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_DATA = 1;
    // Unfiltered source list used by the filter
    private List<MessagesWithLimitBean> mTempMessagesList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_DATA gets the progress-bar layout.
        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_data, parent, false);
            return new DataViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_progress_bar_, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind, so only DataViewHolder instances are filled in.
        if (holder instanceof DataViewHolder) {
            final MessagesWithLimitBean message = mMessagesList.get(position);

            // The icon is chosen from the template name, ignoring case. Only "BirthdayWishes" gets
            // its own image, and every other name, known or not, gets the announcement image.
            if (message.getTemplateName().equalsIgnoreCase("BirthdayWishes")) {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.img_birth_day);
            } else if (message.getTemplateName().equalsIgnoreCase("Absentees")) {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.img_announcement);
            } else if (message.getTemplateName().equalsIgnoreCase("Announcement Parents")) {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.img_announcement);
            } else {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.img_announcement);
            }

            ((DataViewHolder) holder).tvTo.setText(message.getTemplateName());
            // From API 24 the two-argument Html.fromHtml with compact mode is used. Older devices
            // only have the single-argument overload.
            if (Build.VERSION.SDK_INT >= 24) {
                ((DataViewHolder) holder).tvMessage.setText(Html.fromHtml(message.getMessage(),
                        Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((DataViewHolder) holder).tvMessage.setText(Html.fromHtml(message.getMessage()));
            }

            // The date and time are shown together, joined by one space.
            String dateTime = message.getDate() + " " + message.getTime();
            ((DataViewHolder) holder).tvDateTime.setText(dateTime);

            // The listener is set again on every bind, so a recycled view opens the message now at
            // its position. The final local message is what the click captures.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ActivityViewFullMessage.class);
                    // For this putExtra overload to compile, MessagesWithLimitBean must be
                    // Serializable or Parcelable.
                    i.putExtra("Message", message);
                    mContext.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list the filter last published, and it includes any null
        // loading rows.
        return mMessagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (mMessagesList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_DATA);
    }

    private class DataViewHolder extends RecyclerView.ViewHolder {
        TextView tvTo;
        TextView tvDateTime;
        TextView tvMessage;
        ImageView imgMessage;

        DataViewHolder(View itemView) {
            super(itemView);

            tvTo = itemView.findViewById(R.id.tv_to);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            imgMessage = itemView.findViewById(R.id.img_message);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<MessagesWithLimitBean> tempList = new ArrayList<>();

                // An empty or null query restores the full source list, including any null loading
                // rows.
                if (constraint == null || constraint.length() == 0) {
                    results.count = mTempMessagesList.size();
                    results.values = mTempMessagesList;
                } else {
                    // The query is lowercased once here and each field is lowercased below, so
                    // matching ignores case. For example, "birth" matches the template name
                    // "BirthdayWishes".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mTempMessagesList.size(); i++) {
                        // Loading placeholders are skipped, so a filtered result never contains a
                        // loading row.
                        if (mTempMessagesList.get(i) == null) {
                            continue;
                        }
                        String mMessage = mTempMessagesList.get(i).getMessage();
                        String mTemplateName = mTempMessagesList.get(i).getTemplateName();
                        String mDate = mTempMessagesList.get(i).getDate();

                        // An entry is kept if any one of the three fields contains the query as a
                        // substring.
                        if (mMessage.toLowerCase().contains(constraint.toString())
                                || mTemplateName.toLowerCase().contains(constraint.toString())
                                || mDate.toLowerCase().contains(constraint.toString())) {
                            tempList.add(mTempMessagesList.get(i));
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the displayed list is replaced; mTempMessagesList is left as it was, so the
                // next query still searches every message.
                mMessagesList = (ArrayList<MessagesWithLimitBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
