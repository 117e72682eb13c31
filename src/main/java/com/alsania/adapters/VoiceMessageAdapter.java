/*
 * Lists voice messages, each row showing a title, a description and a date-time, plus one control
 * chosen by the message's file status. The Play and Download buttons both report to the
 * OnRecyclerItemClickListenerWithFlag passed in. Each sends the row position, the string Play or
 * Download naming the action, and the VoiceMessage.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.OnRecyclerItemClickListenerWithFlag;
import com.alsania.models.VoiceMessage;

import java.util.List;

/** Voice messages: title, date and time, and Download (file status 0), a progress bar (1) or Play (2). */
public class VoiceMessageAdapter extends RecyclerView.Adapter<VoiceMessageAdapter.ViewHolder> {

    private final List<VoiceMessage> mVoiceMessageList;
    private final OnRecyclerItemClickListenerWithFlag mOnRecyclerItemClickListener;

    public VoiceMessageAdapter(List<VoiceMessage> voiceMessageList, OnRecyclerItemClickListenerWithFlag onRecyclerItemClickListener) {
        mVoiceMessageList = voiceMessageList;
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final VoiceMessage voiceMessage = mVoiceMessageList.get(position);
        holder.textViewTitle.setText(voiceMessage.getTitle());
        holder.textViewDescription.setText(voiceMessage.getDescription());
        // Date and time are joined by a single space.
        String dateTime = voiceMessage.getDate() + " " + voiceMessage.getTime();
        holder.textViewDateTime.setText(dateTime);

        // All three controls are set on every bind, so a recycled row drops the previous message's
        // control; status 0 shows Download, 1 the progress bar, 2 Play, and any other value shows
        // none of them.
        holder.buttonDownload.setVisibility(voiceMessage.getFileStatus() == 0 ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(voiceMessage.getFileStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.buttonPlay.setVisibility(voiceMessage.getFileStatus() == 2 ? View.VISIBLE : View.GONE);

        // Both listeners are set whatever the status, but a GONE button receives no taps, so only
        // the visible one can fire.
        holder.buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag string is what separates the two actions in the single callback.
                mOnRecyclerItemClickListener.onRecyclerItemClick(position, "Play", voiceMessage);
            }
        });
        holder.buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnRecyclerItemClickListener.onRecyclerItemClick(position, "Download", voiceMessage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVoiceMessageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per created row; binding only sets text, visibility and listeners.
         */
        TextView textViewTitle, textViewDescription, textViewDateTime;
        Button buttonPlay, buttonDownload;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
            buttonPlay = itemView.findViewById(R.id.buttonPlay);
            buttonDownload = itemView.findViewById(R.id.buttonDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
