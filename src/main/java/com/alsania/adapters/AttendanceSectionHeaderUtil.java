/*
 * Builds a sticky-header list with two sections: leave records in section 0 and late-coming
 * records in section 1, each under a header showing a title and a count. An anonymous
 * SectionAdapter reads the lists given to the constructor each time the list asks for row counts,
 * rows or headers. numberOfRows must run before getRowView for a section, because it sets the
 * emptyEvents flags that make getRowView show a single placeholder row instead of reading a
 * record. Every row is built from the same layout, which holds three blocks: one for leave, one
 * for late coming and one for an info message.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;
import com.alsania.R;
import com.alsania.models.LateComing;
import com.alsania.models.Leave;
import com.alsania.models.WorkingDays;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AttendanceSectionHeaderUtil {
    private String[] listHeaders;
    private ArrayList<Leave> firstSectionValues;
    private ArrayList<LateComing> secondSectionValues;
    private Context _context;
    private ArrayList<WorkingDays> Lst_OfflineWorkingDetails;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    final int eventId = -1;
    final int participantId = -1;
    String firstName = "", lastName = "";
    private AlertDialog alertDialog;
    /**
     * Set to true by numberOfRows when a section's list is empty; getRowView then shows the
     * message block instead of indexing into that list.
     */
    private boolean emptyEvents1 = false, emptyEvents2 = false;

    /**
     * Stores the references as passed, so the adapter sees whatever those lists hold when the list
     * view later asks for rows. The headers array fixes the section count, and the working-days
     * list supplies the leave header's count.
     */
    public AttendanceSectionHeaderUtil(Context context, String[] listHeaders, ArrayList<Leave> firstSectionValues,
                                       ArrayList<LateComing> secondSectionValues, ArrayList<WorkingDays> workingDetails) {
        this._context = context;
        this.listHeaders = listHeaders;
        this.firstSectionValues = firstSectionValues;
        this.secondSectionValues = secondSectionValues;
        this.Lst_OfflineWorkingDetails = workingDetails;

    }

    /**
     * Returns a new HeaderListView for the given context, which must be an Activity because rows
     * and headers are inflated through its layout inflater.
     */
    public HeaderListView setupStickyHeaderView(final Context context) {
        HeaderListView listView = new HeaderListView(context);
        listView.setAdapter(new SectionAdapter() {

            @Override
            public boolean hasSectionHeaderView(int section) {
                return true;
            }

            @Override
            public int getSectionHeaderViewTypeCount() {
                // Two header view types with section % 2 as the type, so even and odd sections map
                // to separate header recycling pools.
                return 2;
            }

            @Override
            public int getSectionHeaderItemViewType(int section) {
                return section % 2;
            }

            @Override
            public int numberOfSections() {
                // Every header string becomes a section, but only sections 0 and 1 get rows; any
                // further section shows a header with no rows.
                return listHeaders.length;
            }

            @Override
            public int numberOfRows(int section) {
                // A null list gives zero rows, and an empty list gives one row that carries the
                // "no records" message. For example, an empty leave list reports one row and sets
                // emptyEvents1.
                if (section == 0) {

                    if (firstSectionValues != null) {
                        if (firstSectionValues.size() == 0) {
                            // one placeholder row showing the "no leave" message
                            emptyEvents1 = true;
                            return 1;
                        } else {
                            return firstSectionValues.size();
                        }
                    } else
                        return 0;
                } else if (section == 1) {

                    if (secondSectionValues != null) {

                        if (secondSectionValues.size() == 0) {
                            emptyEvents2 = true;
                            return 1;
                        } else {
                            return secondSectionValues.size();
                        }
                    } else
                        return 0;

                } else {
                    return 0;
                }
            }

            @Override
            public Object getRowItem(int section, int row) {
                // Row objects are not exposed; row views read the section lists directly by index.
                return null;
            }

            @Override
            public View getRowView(final int section, final int row, final View convertView,
                                   final ViewGroup parent) {

                // Inflates a new row view on every call, without reusing convertView, then hides
                // all three blocks so that only the block chosen below is visible.
                if (section == 0) {
                    View row1 = ((Activity) context).getLayoutInflater().inflate(context.getResources().getLayout(R.layout.attendace_list_items), null);
                    RelativeLayout item_one = (RelativeLayout) row1.findViewById(R.id.item_one);
                    RelativeLayout item_two = (RelativeLayout) row1.findViewById(R.id.item_two);
                    RelativeLayout item_three = (RelativeLayout) row1.findViewById(R.id.item_three);
                    TextView tv_info = (TextView) row1.findViewById(R.id.lbl_info);
                    item_three.setVisibility(View.GONE);
                    item_two.setVisibility(View.GONE);
                    item_one.setVisibility(View.GONE);

                    if (!emptyEvents1) {

                        item_one.setVisibility(View.VISIBLE);
                        item_two.setVisibility(View.GONE);
                        TextView tv_sub = (TextView) row1.findViewById(R.id.lbl_sub);
                        TextView tv_task = (TextView) row1.findViewById(R.id.lbl_task);
                        TextView tv_collen = (TextView) row1.findViewById(R.id.lbl_collen);
                        TextView tv_session = (TextView) row1.findViewById(R.id.lbl_session);

                        // The row index is used directly as the list index, which holds because
                        // numberOfRows returned the list size for a non-empty section.
                        Leave col_obj = firstSectionValues.get(row);
                        tv_sub.setText(col_obj.getDateFrom());

                        SimpleDateFormat formatter_acc = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateObj = new Date();
                        try {
                            dateObj = formatter_acc.parse(col_obj.getDateFrom());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat day = new SimpleDateFormat("EEEE");
                        String name = day.format(dateObj);

                        tv_collen.setText(col_obj.getDateTo());

                        // An empty reason is shown as "---" so the column never appears blank.
                        if (!col_obj.getReason().equals("")) {
                            tv_task.setText(col_obj.getReason());
                        } else {
                            tv_task.setText("---");
                        }
                        // Maps the session value to a label: "0.5" gives "Half Day" and "1" gives
                        // "Full Day"; any other value, such as "2", is shown as it is.
                        if (col_obj.getLeaveSession().equalsIgnoreCase("0.5")) {
                            tv_session.setText("Half Day");
                        } else if (col_obj.getLeaveSession().equalsIgnoreCase("1")) {
                            tv_session.setText("Full Day");
                        } else {
                            tv_session.setText(col_obj.getLeaveSession());
                        }


                    } else {

                        // Placeholder row for an empty leave list, using the shared info text
                        // view.
                        item_three.setVisibility(View.VISIBLE);
                        String retrunDate = "No leave";

                        tv_info.setText(retrunDate);
                    }
                    return row1;
                } else if (section == 1) {
                    View row1 = ((Activity) context).getLayoutInflater().inflate(context.getResources().getLayout(R.layout.attendace_list_items), null);

                    RelativeLayout item_one = (RelativeLayout) row1.findViewById(R.id.item_one);
                    RelativeLayout item_two = (RelativeLayout) row1.findViewById(R.id.item_two);
                    RelativeLayout item_three = (RelativeLayout) row1.findViewById(R.id.item_three);
                    TextView tv_info = (TextView) row1.findViewById(R.id.lbl_info);
                    item_three.setVisibility(View.GONE);
                    item_two.setVisibility(View.GONE);
                    item_one.setVisibility(View.GONE);

                    if (!emptyEvents2) {
                        item_two.setVisibility(View.VISIBLE);
                        item_one.setVisibility(View.GONE);

                        TextView tv_sub = (TextView) row1.findViewById(R.id.lbl_sub_two);
                        TextView tv_task = (TextView) row1.findViewById(R.id.lbl_task_two);
                        TextView tv_collen = (TextView) row1.findViewById(R.id.lbl_collen_two);

                        LateComing col_obj = secondSectionValues.get(row);
                        tv_sub.setText(col_obj.getDate());
                        // Locale.US makes the AM/PM marker parse the same way whatever the device
                        // language is.
                        SimpleDateFormat formatter_acc = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);

                        try {
                            // Joins the record's date with each time so both instants share one
                            // day; the times must match "hh:mm a", for example "09:15 AM".
                            Date TimeInObj = formatter_acc.parse(col_obj.getDate() + " " + col_obj.getTimeFrom());

                            Date TimeOutObj = formatter_acc.parse(col_obj.getDate() + " " + col_obj.getTimeTo());
                            // The difference is turned into whole seconds and then into whole
                            // minutes by integer division, so partial minutes are dropped. For
                            // example, 09:15 AM to 10:20 AM gives 3900 seconds, which is 65
                            // minutes.
                            long diff2 = (TimeOutObj.getTime() - TimeInObj.getTime()) / 1000;
                            long seconds2 = diff2 % 60;
                            long minutes2 = diff2 / 60;

                            // Durations under an hour are shown in minutes, and values from 1 to 9
                            // get a leading zero. For example, 7 minutes shows "07 mins", 45 shows
                            // "45 mins" and 0 shows "0 mins".
                            if (minutes2 < 60) {
                                if (minutes2 > 0 && minutes2 < 10)
                                    tv_collen.setText("0" + minutes2 + " mins");
                                else
                                    tv_collen.setText(minutes2 + " mins");

                            } else {
                                // An hour or more is split into hours and remaining minutes. For
                                // example, 65 minutes shows "1 hour 05 mins", 120 shows "2 hours"
                                // and 135 shows "2 hours 15 mins".
                                int hours2 = (int) (minutes2 / 60);
                                int remainMinutes = (int) (minutes2 % 60);
                                if (remainMinutes == 0) {
                                    if (hours2 == 1)
                                        tv_collen.setText(hours2 + " hour");
                                    else if (hours2 > 1)
                                        tv_collen.setText(hours2 + " hours");
                                } else if (remainMinutes > 0) {
                                    if (hours2 == 1) {
                                        if (remainMinutes > 0 && remainMinutes < 10)
                                            tv_collen.setText(hours2 + " hour " + "0" + remainMinutes + " mins");
                                        else
                                            tv_collen.setText(hours2 + " hour " + remainMinutes + " mins");
                                    } else if (hours2 > 1) {
                                        if (remainMinutes > 0 && remainMinutes < 10)
                                            tv_collen.setText(hours2 + " hours " + "0" + remainMinutes + " mins");
                                        else
                                            tv_collen.setText(hours2 + " hours " + remainMinutes + " mins");
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            // If either time fails to parse, the stack trace is printed and the
                            // duration view keeps the text from its layout; the reason is still
                            // filled in below.
                            e.printStackTrace();
                        }

                        if (!col_obj.getReason().equals("")) {
                            tv_task.setText(col_obj.getReason());
                        } else {
                            tv_task.setText("---");
                        }
                    } else {
                        item_three.setVisibility(View.VISIBLE);
                        String retrunDate = "No late coming";
                        tv_info.setText(retrunDate);
                    }
                    return row1;
                }
                // Sections after 1 have no rows, so this branch only hands back whatever view was
                // passed in.
                return convertView;
            }

            @Override
            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                // Headers are inflated only when no recycled view is offered; a recycled view has
                // its title and count overwritten below.
                if (convertView == null) {
                    convertView = ((Activity) context).getLayoutInflater().inflate(context.getResources().getLayout(R.layout.section_header), null);
                }
                String title = listHeaders[section];
                TextView txt_title = ((TextView) convertView.findViewById(R.id.lbl_title));
                TextView lbl_count = ((TextView) convertView.findViewById(R.id.lbl_count));

                if (section == 0) {

                    if (firstSectionValues != null) {
                        txt_title.setText("No of Leave Days ");
                        // The leave count comes from the absent-days value of the first
                        // working-days record rather than from the leave list's size.
                        lbl_count.setText("(" + Lst_OfflineWorkingDetails.get(0).getStrAbsentDays() + ")");
                    }
                } else if (section == 1) {

                    if (secondSectionValues != null) {

                        txt_title.setText("No of Late Comes ");
                        // The late-coming count is the list size, so an empty list shows "(0)"
                        // above its single placeholder row.
                        lbl_count.setText("(" + secondSectionValues.size() + ")");
                    }
                }

                return convertView;
            }


            @Override
            public void onRowItemClick(final AdapterView<?> parent, final View view, final int section,
                                       final int row, final long id) {
                // Row clicks get only the default SectionAdapter handling.
                super.onRowItemClick(parent, view, section, row, id);
            }
        });
        return listView;
    }
}
