/*
 * Shows one RecyclerView list that mixes String section headers, Leave records and LateComing
 * records. getItemViewType picks a view type from each element's class. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the element back to fill
 * that holder in. For late arrivals, the duration shown is worked out from the record's date and
 * its from and to times. The list is kept by reference, so its order decides where headers fall
 * and which records sit under them.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.LateComing;
import com.alsania.models.Leave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_HEADER = 1;
    public static final int VIEW_LEAVE = 2;
    public static final int VIEW_LATE = 3;
    /**
     * Elements are expected to be String, Leave or LateComing, and each index is used directly as
     * an adapter position.
     */
    private final List<Object> attendanceList;

    public AttendanceAdapter(List<Object> attendanceList) {
        this.attendanceList = attendanceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated only for the three view types that getItemViewType returns for
        // known classes.
        if (viewType == VIEW_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_header, parent, false);
            return new ViewHolderHeader(v);
        } else if (viewType == VIEW_LEAVE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
            return new ViewHolderLeave(v);
        } else if (viewType == VIEW_LATE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_late, parent, false);
            return new ViewHolderLate(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderHeader) {
            // This cast holds because the holder type was chosen from the class of this same
            // element.
            String header = (String) attendanceList.get(position);
            ((ViewHolderHeader) holder).textViewHeader.setText(header);
        } else if (holder instanceof ViewHolderLeave) {
            Leave leave = (Leave) attendanceList.get(position);
            ((ViewHolderLeave) holder).textViewFromDate.setText(leave.getDateFrom());

            ((ViewHolderLeave) holder).textViewToDate.setText(leave.getDateTo());
            ((ViewHolderLeave) holder).textViewReason.setText(leave.getReason());

            // The session is compared as text: "0.5" shows Half Day, "1" shows Full Day, and any
            // other value is shown as received.
            String leaveSession = leave.getLeaveSession();
            if (leaveSession.equalsIgnoreCase("0.5")) {
                ((ViewHolderLeave) holder).textViewSession.setText("Half Day");
            } else if (leaveSession.equalsIgnoreCase("1")) {
                ((ViewHolderLeave) holder).textViewSession.setText("Full Day");
            } else {
                ((ViewHolderLeave) holder).textViewSession.setText(leaveSession);
            }
        } else if (holder instanceof ViewHolderLate) {
            LateComing lateComing = (LateComing) attendanceList.get(position);
            ((ViewHolderLate) holder).textViewDate.setText(lateComing.getDate());
            ((ViewHolderLate) holder).textViewReason.setText(lateComing.getReason());
            // The date is joined to each time so that both parse to moments on the same day. The
            // pattern expects 12-hour times with an AM/PM marker, and Locale.ENGLISH keeps that
            // marker parsing the same on every device.
            SimpleDateFormat usr = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            try {
                Date startDate = usr.parse(lateComing.getDate() + " " + lateComing.getTimeFrom());
                Date endDate = usr.parse(lateComing.getDate() + " " + lateComing.getTimeTo());
                // From 09:00 AM to 10:05 AM gives 3,900,000 ms, which is 3,900 s and 65 minutes.
                // The hours branch turns that into 1 hour and 5 minutes, shown as "1 hour 05
                // mins".
                long diff = endDate.getTime() - startDate.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                //time diff
                if (minutes < 60) {
                    // Single-digit minutes get a leading zero, so 7 shows as "07 mins"; zero takes
                    // the else branch and shows "0 mins".
                    if (minutes > 0 && minutes < 10) {
                        ((ViewHolderLate) holder).textViewTime.setText("0" + minutes + " mins");
                    } else {
                        ((ViewHolderLate) holder).textViewTime.setText(minutes + " mins");
                    }
                } else {
                    // From 60 minutes upward, the total is split into whole hours and the minutes
                    // left over.
                    int hours = (int) (minutes / 60);
                    int min = (int) (minutes % 60);
                    // Exact hours leave out the minutes part: 60 minutes shows "1 hour" and 120
                    // shows "2 hours".
                    if (min == 0) {
                        if (hours == 1) {
                            ((ViewHolderLate) holder).textViewTime.setText(hours + " hour");
                        } else if (hours > 1) {
                            ((ViewHolderLate) holder).textViewTime.setText(hours + " hours");
                        }
                    } else if (min > 0) {
                        if (hours == 1) {
                            if (min > 0 && min < 10) {
                                ((ViewHolderLate) holder).textViewTime.setText(hours + " hour 0" + min + " mins");
                            } else {
                                ((ViewHolderLate) holder).textViewTime.setText(hours + " hour " + min + " mins");
                            }
                        } else if (hours > 1) {
                            if (min > 0 && min < 10) {
                                ((ViewHolderLate) holder).textViewTime.setText(hours + " hours 0" + min + " mins");
                            } else {
                                ((ViewHolderLate) holder).textViewTime.setText(hours + " hours " + min + " mins");
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                // If either time fails to parse, the trace is printed and the time view keeps
                // whatever text it already had.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the element's class, so a String anywhere in the list becomes a header
        // row.
        if (attendanceList.get(position) instanceof String) {
            return VIEW_HEADER;
        } else if (attendanceList.get(position) instanceof Leave) {
            return VIEW_LEAVE;
        } else if (attendanceList.get(position) instanceof LateComing) {
            return VIEW_LATE;
        }
        // Any other class falls back to the base adapter's default view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView textViewHeader;
        public ViewHolderHeader(View itemView) {
            super(itemView);
            textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Row for one Leave record, showing from date, to date, reason and session.
     */
    public class ViewHolderLeave extends RecyclerView.ViewHolder {
        TextView textViewFromDate, textViewToDate, textViewReason, textViewSession;

        public ViewHolderLeave(View itemView) {
            super(itemView);
            textViewFromDate = itemView.findViewById(R.id.lbl_sub);
            textViewToDate = itemView.findViewById(R.id.lbl_collen);
            textViewReason = itemView.findViewById(R.id.lbl_task);
            textViewSession = itemView.findViewById(R.id.lbl_session);
        }
    }

    /**
     * Row for one LateComing record, showing its date, the computed duration and the reason.
     */
    public class ViewHolderLate extends RecyclerView.ViewHolder {
        TextView textViewDate, textViewTime, textViewReason;

        public ViewHolderLate(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.lbl_sub_two);
            textViewTime = itemView.findViewById(R.id.lbl_collen_two);
            textViewReason = itemView.findViewById(R.id.lbl_task_two);
        }
    }
}
