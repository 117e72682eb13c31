/*
 * Lists online class sessions, binding each OnlineSession's subject, class name, date and time
 * range to a row, and makes the row's join button open the session link. The link is opened
 * through the context passed to the constructor by whatever app handles it. A toast is shown
 * instead when no app can open it.
 */
package com.alsania.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.OnlineSession;

import java.util.List;

/** Online class sessions of a day: subject, class, date and time, and a button that opens the session link. */
public class OnlineClassAdapter extends RecyclerView.Adapter<OnlineClassAdapter.ViewHolder> {

    private final List<OnlineSession> mOnlineSessionList;
    private final Context mContext;

    public OnlineClassAdapter(List<OnlineSession> onlineSessionList, Context context) {
        mOnlineSessionList = onlineSessionList;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final OnlineSession onlineSession = mOnlineSessionList.get(position);
        holder.textViewSubject.setText(onlineSession.getSubject());
        holder.textViewClassName.setText(onlineSession.getClassName());
        holder.textViewDate.setText(onlineSession.getDate());
        // Start and end are joined with a dash, so 10:00 and 10:45 show as "10:00 - 10:45".
        String time = onlineSession.getStartTime() + " - " + onlineSession.getEndTime();
        holder.textViewTime.setText(time);

        final String sessionUrl = onlineSession.getSessionUrl();
        // Disabled when the URL is null or empty, and a disabled button delivers no clicks, so the
        // listener below runs only with a non-empty URL; setting this on every bind also
        // re-enables a recycled row.
        holder.buttonJoin.setEnabled(sessionUrl != null && !sessionUrl.isEmpty());
        holder.buttonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_VIEW lets the system pick a handler for the URL, such as a browser or
                    // a meeting app.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionUrl));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "No apps found to open this link.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOnlineSessionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSubject, textViewClassName, textViewDate, textViewTime;
        Button buttonJoin;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewSubject = itemView.findViewById(R.id.textViewSubject);
            textViewClassName = itemView.findViewById(R.id.textViewClassName);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            buttonJoin = itemView.findViewById(R.id.buttonJoin);
        }
    }
}
