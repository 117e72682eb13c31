/*
 * Fetches the messages in the response's CurrentDateMessages array in the background and hands
 * them to the hosting screen. The constructor casts the given context to both listener types.
 * onPreExecute reports the download as started, and doInBackground calls the service and turns
 * each array entry into a Messages object in Lst_OfflineMessages. onPostExecute then reports the
 * download as finished and passes the list with a numeric result code.
 */
package com.alsania.offline.asyncprocesses;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.apputil.TimeAgoUtil;
import com.alsania.models.Messages;
import com.alsania.offline.listeners.DownloadMessagesListener;
import com.alsania.offline.listeners.OfflineMessagesListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadOfflineMessagesHoly extends AsyncTask<Void, Void, String> {
  String Str_Status = "";
  String Str_Code = "";
  String Str_ErrorMsg = "";
  String Str_Msg = "";
  String Str_Response = "";
  String Str_Url = "";
  String UserId = "";
  List<NameValuePair> params = new ArrayList<NameValuePair>(2);
  ArrayList<Messages> Lst_OfflineMessages = new ArrayList<Messages>();
  Messages objMessagesCls = null;
  Activity mActivity;
  OfflineMessagesListener mCallBack;
  DownloadMessagesListener mCallBackStatus;


  public static final String MODULE = "LoadOfflineMessagesAsynClass";
  public static String TAG = "";

  @Override protected void onPreExecute() {
    super.onPreExecute();
    // Signals the listener with false on the UI thread before the request starts; onPostExecute
    // later signals true, so the pair brackets the download.
    mCallBackStatus.onDownloadMessagesLoaded(false);

  }

  /**
   * The context must implement both OfflineMessagesListener and DownloadMessagesListener, or the
   * casts below throw ClassCastException when the task is built. The first pair in params later
   * supplies the school code for each message.
   */
  public LoadOfflineMessagesHoly(Context context, List<NameValuePair> params, String Url, String Id) {
    if (this.params != null)
      this.params = params;

    mCallBack = (OfflineMessagesListener) context;
    mCallBackStatus = (DownloadMessagesListener) context;
    UserId = Id;
    Str_Url = Url;
  }

  // Result codes: 1 = messages loaded, 2 = other status code, 3 = JSON error, 4 = empty response
  @Override protected String doInBackground(Void... params) {


    ConnectionUtil service = new ConnectionUtil();
    System.out.println("Str_OfflineMessages Url - " + Str_Url);
    Str_Response = service.makeServiceCall(Str_Url, 1, this.params, mActivity);
    System.out.println("Offline Messages Response is - " + Str_Response);

    // An empty response returns code 4 before any JSON parsing, leaving the list empty.
    if (Str_Response.equalsIgnoreCase("") || TextUtils.isEmpty(Str_Response)) {
      return "4";
    }


    try {
      JSONObject jsonObjUser = new JSONObject(Str_Response);
      String statusCode = jsonObjUser.getString("Status Code");
      // Only the exact string 01 counts as success; any other value, such as 1 or 00, yields code
      // 2 with an empty list.
      if (statusCode.equals("01")) {

        JSONArray list = jsonObjUser.getJSONArray("CurrentDateMessages");
        // Status is set to 1 before the loop; if a later entry lacks a field, the JSONException
        // below changes it to 3 while the entries already added stay in the list.
        Str_Status = "1";
        JSONObject jsonObjCode = null;


        for (int i = 0; i < list.length(); i++) {
          jsonObjCode = list.getJSONObject(i);
          String personId = jsonObjCode.getString("PERSONID");
          String messageId = jsonObjCode.getString("ID");
          String messageType = jsonObjCode.getString("TEMPLATE");
          String messageDate = jsonObjCode.getString("SMSSENTDATE");
          String time = jsonObjCode.getString("ENDTIME");
          String classes = jsonObjCode.getString("CLASSES");
          String message = jsonObjCode.getString("CONTENT");
          // Date and end time are joined with a space, so SMSSENTDATE D and ENDTIME T are stored
          // as D T.
          messageDate = messageDate + " " + time;
          String timeAgo = TimeAgoUtil.covertTimeToText(messageDate);


          objMessagesCls = new Messages();

          objMessagesCls.setMessageId(messageId);
          objMessagesCls.setMessage(message);
          objMessagesCls.setMessageDate(messageDate);
          // Each downloaded message is stored with read status 1.
          objMessagesCls.setMessageReadStatus(1);
          // School code is the value of the first request parameter, the same for every message in
          // the batch.
          objMessagesCls.setSchoolCode(this.params.get(0).getValue());
          objMessagesCls.setUserId(personId);

          Lst_OfflineMessages.add(objMessagesCls);
        }


      } else {
        Str_Status = "2";

      }
    } catch (JSONException e) {
      e.printStackTrace();
      Str_Status = "3";
    }


    return Str_Status;
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);

    // The finished signal fires before the list is delivered, whatever the result code.
    mCallBackStatus.onDownloadMessagesLoaded(true);
    if (result.equalsIgnoreCase("1")) {
      // The string code becomes an Integer, so the listener gets a value from 1 to 4 along with
      // the list as built, which may be empty or partial.
      mCallBack.onOfflineMessagesLoaded(true, Lst_OfflineMessages, Integer.valueOf(result));
    } else {
      mCallBack.onOfflineMessagesLoaded(true, Lst_OfflineMessages, Integer.valueOf(result));
    }


  }


}
