/*
 * Fills a ListView with Messages rows, each showing the school code as the sender, the message
 * body and a time in 12-hour form. Each call to getView reuses the recycled row if one is given.
 * The time is then taken from getMessageDate, either from the part after the first space or from
 * the whole string, and changed from 24-hour H:M:S form into "h:MM:SS AM/PM".
 */
package com.alsania.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.models.Messages;

import java.util.ArrayList;

public class MessageGroupAdapter extends BaseAdapter {
    private ArrayList<Messages> messagesList;
    private Context mContext;

    public MessageGroupAdapter(Context mContext, ArrayList<Messages> messagesList) {
        this.messagesList = messagesList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Object getItem(int i) {
        return messagesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated only when there is no recycled view to reuse. Because it is
        // inflated with a null parent, the layout_ attributes on the layout's root are not
        // applied.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_message_item, null);
        }
        TextView messageSender = view.findViewById(R.id.message_sender);
        TextView messageBody = view.findViewById(R.id.lbl_short_message);
        TextView timeView = view.findViewById(R.id.lbl_time);

        String time = messagesList.get(position).getMessageDate();
        // When the value contains a space, the part after it is treated as the time. For example,
        // "D 14:05:30" gives "14:05:30".
        String[] splitTime = time.split(" ");
        String[] splitTimeFormat;
        if (splitTime.length > 1) {
            splitTimeFormat = splitTime[1].split(":");
        } else {
            // With no space, the whole value is read as the time, and it must still have hour,
            // minute and second parts, because index 2 is read below.
            splitTimeFormat = messagesList.get(position).getMessageDate().split(":");
        }

        // Convert 24-hour time to 12-hour with AM/PM
        String amPm = "PM";
        int hour = Integer.parseInt(splitTimeFormat[0]);
        // The hour text is compared as a string so that "00" becomes 12 AM, not 0. "12" stays 12
        // and keeps the default PM.
        if ("00".equals(splitTimeFormat[0])) {
            hour = 12;
            amPm = "AM";
        } else if ("12".equals(splitTimeFormat[0])) {
            hour = 12;
        } else if (hour > 12) {
            hour = hour % 12;
        } else {
            amPm = "AM";
        }

        // Minutes and seconds are kept as they were, so "14:05:30" is shown as "2:05:30 PM".
        time = Integer.toString(hour) + ":" + splitTimeFormat[1] + ":" + splitTimeFormat[2] + " " + amPm;

        messageBody.setText(messagesList.get(position).getMessage());
        timeView.setText(time);
        messageSender.setText(messagesList.get(position).getSchoolCode());
        messageSender.setTypeface(null, Typeface.NORMAL);

        return view;
    }
}
