/*
 * Shows a date-filtered list of voice messages, downloads their audio files on request and plays
 * them in a modal player dialog. On view creation it loads entries for today's date, or a date
 * picked later, and marks each one as already on disk or not by probing the app's files directory.
 * A row click either opens the player on a local path or starts DownloadService. The download
 * result comes back through onFileDownloaded while this fragment is the receiver's listener.
 * Playback state lives in the static mPlayer plus isPlaying, isPaused and lastProgress, and a
 * Handler runnable refreshes the seek bar every 100 ms until pause, stop or completion removes it.
 */
package com.alsania.view.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.VoiceMessageAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnDrawingDownloadListener;
import com.alsania.listeners.OnRecyclerItemClickListenerWithFlag;
import com.alsania.models.VoiceMessage;
import com.alsania.receiver.DownloadReceiver;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.service.DownloadService;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;

public class FragmentVoiceMessages extends Fragment implements OnRecyclerItemClickListenerWithFlag, OnDrawingDownloadListener {
    private Context mContext;
    private FragmentManager mManager;
    private Call<JsonElement> mCallVoiceMessages;
    private APIPlaceHolder mAPIPlaceHolder;
    private Dialog mDialog;
    private RelativeLayout mLayoutDate;
    private TextView mTextViewDate, mTextViewNoSessions;

    private RecyclerView mRecyclerView;
    private DownloadReceiver mDownloadReceiver;
    private List<VoiceMessage> mVoiceMessageList;
    private VoiceMessageAdapter mVoiceMessageAdapter;
    /**
     * Index of the last clicked row; it is sent to DownloadService as filePosition so the download
     * result can find the same list entry.
     */
    private int mCurrentPosition = -1;
    /**
     * Static, so it is shared by every instance of this fragment rather than tied to one view;
     * onDestroyView stops, releases and nulls it.
     */
    public static MediaPlayer mPlayer;
    /**
     * Drives the seek bar refresh loop by posting runnable on the thread that created the
     * fragment.
     */
    private Handler mHandler = new Handler();
    private TextView mTvDuration;
    private ImageView mImgPlay, mImgPause, mImgStopPlay;
    private SeekBar mSeekBar;
    /**
     * isPlaying decides whether startPlaying builds a new player or resumes the current one, and
     * whether seek bar drags move playback.
     */
    private boolean isPlaying = false, isPaused = false;
    /**
     * Last seek bar position in milliseconds, restored when playback starts or resumes.
     */
    private int lastProgress = 0;
    /**
     * Set on a Play click and read by startPlaying as the player's data source.
     */
    private static String mFileName, mFilePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and fragment manager are captured here so the toolbar back handler set up in
        // onCreateView can pop the back stack.
        mContext = getContext();
        mManager = getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice_messages, container, false);
        // Reuses the host activity's static header and toolbar; the back arrow pops this fragment
        // off mManager's back stack.
        ActivityHome.mHeader.setText("Voice Messages");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.popBackStack();
            }
        });

        mLayoutDate = rootView.findViewById(R.id.dateLayout);
        mTextViewDate = rootView.findViewById(R.id.textViewDate);

        mRecyclerView = rootView.findViewById(R.id.recyclerViewVoiceMessage);
        mTextViewNoSessions = rootView.findViewById(R.id.textViewNoVoiceMessage);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // Today's date, formatted yyyy-MM-dd in the default locale, is both shown and used for the
        // first load; the date picker later replaces it.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        mTextViewDate.setText(currentDate);
        mLayoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog(mTextViewDate);

            }
        });

        // When offline, the list is hidden and the empty-state text plus an alert are shown
        // instead of loading.
        if (AppUtils.isOnline(mContext)) {
            getVoiceMessagesThroughAPI(currentDate);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoSessions.setVisibility(View.VISIBLE);
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name),
                    getResources().getString(R.string.no_internet_connection));

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so download broadcasts are
        // handled while the fragment is visible.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this fragment the static download listener every time it resumes, so it takes
        // callbacks back after another screen held them.
        DownloadReceiver.mOnDrawingDownloadListener = this;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(runnable);
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
        // Because mPlayer is static, it is stopped, released and nulled here so a later view
        // doesn't inherit a live player.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void getVoiceMessagesThroughAPI(String date) {
        // Each call builds a fresh list of four entries with fixed field values and the requested
        // date, and each entry goes through the same local-file check before display.
        mVoiceMessageList = new ArrayList<>();
        VoiceMessage voiceMessage1 = new VoiceMessage("DEMOSCHOOL_2019031321515524685399391.mp3", date, "05:39 PM", "", "http://audio.example/XML/DEMOSCHOOL/SMS/VoiceSMS/AudioFiles/DEMOSCHOOL_201903132151552468539939.mp3",
                "Test A", "", "", "", true, 0);

        // Entries whose URL flag is set and whose URL is neither the literal "NULL" nor empty are
        // checked against the files directory. A hit sets the path and status 2, a miss an empty
        // path and status 0; either way the name is the URL text after the last slash, the file
        // name a download saves under (an empty name made every download fail).
        if (voiceMessage1.isURL() && !voiceMessage1.getURL().equals("NULL")) {
            if (voiceMessage1.getURL().length() > 0) {
                String file = getFileStatus(voiceMessage1.getURL());
                voiceMessage1.setPath(file.length() > 0 ? file : "");
                voiceMessage1.setFileStatus(file.length() > 0 ? 2 : 0);
                voiceMessage1.setName(voiceMessage1.getURL().substring(voiceMessage1.getURL().lastIndexOf("/") + 1));
            }
        }

        VoiceMessage voiceMessage2 = new VoiceMessage("DEMOSCHOOL_2019031321515524685399392.mp3", date, "06:39 PM", "", "http://audio.example/XML/DEMOSCHOOL/SMS/VoiceSMS/AudioFiles/DEMOSCHOOL_201903132151552468539939.mp3",
                "Test A", "", "", "", true, 0);

        if (voiceMessage2.isURL() && !voiceMessage2.getURL().equals("NULL")) {
            if (voiceMessage2.getURL().length() > 0) {
                String file = getFileStatus(voiceMessage2.getURL());
                voiceMessage2.setPath(file.length() > 0 ? file : "");
                voiceMessage2.setFileStatus(file.length() > 0 ? 2 : 0);
                voiceMessage2.setName(voiceMessage2.getURL().substring(voiceMessage2.getURL().lastIndexOf("/") + 1));
            }
        }

        VoiceMessage voiceMessage3 = new VoiceMessage("DEMOSCHOOL_2019031321515524685399393.mp3", date, "07:39 PM", "", "http://audio.example/XML/DEMOSCHOOL/SMS/VoiceSMS/AudioFiles/DEMOSCHOOL_201903132151552468539939.mp3",
                "Test A", "", "", "", true, 0);

        if (voiceMessage3.isURL() && !voiceMessage3.getURL().equals("NULL")) {
            if (voiceMessage3.getURL().length() > 0) {
                String file = getFileStatus(voiceMessage3.getURL());
                voiceMessage3.setPath(file.length() > 0 ? file : "");
                voiceMessage3.setFileStatus(file.length() > 0 ? 2 : 0);
                voiceMessage3.setName(voiceMessage3.getURL().substring(voiceMessage3.getURL().lastIndexOf("/") + 1));
            }
        }

        VoiceMessage voiceMessage4 = new VoiceMessage("DEMOSCHOOL_2019031321515524685399394.mp3", date, "08:39 PM", "", "http://audio.example/XML/DEMOSCHOOL/SMS/VoiceSMS/AudioFiles/DEMOSCHOOL_201903132151552468539939.mp3",
                "Test A", "", "", "", true, 0);

        if (voiceMessage4.isURL() && !voiceMessage4.getURL().equals("NULL")) {
            if (voiceMessage4.getURL().length() > 0) {
                String file = getFileStatus(voiceMessage4.getURL());
                voiceMessage4.setPath(file.length() > 0 ? file : "");
                voiceMessage4.setFileStatus(file.length() > 0 ? 2 : 0);
                voiceMessage4.setName(voiceMessage4.getURL().substring(voiceMessage4.getURL().lastIndexOf("/") + 1));
            }
        }

        mVoiceMessageList.add(voiceMessage1);
        mVoiceMessageList.add(voiceMessage2);
        mVoiceMessageList.add(voiceMessage3);
        mVoiceMessageList.add(voiceMessage4);
        showVoiceMessages(mVoiceMessageList);
    }

    @Override
    public void onRecyclerItemClick(int position, String flag, Object object) {
        // position indexes mVoiceMessageList; flags other than Play and Download are ignored.
        mCurrentPosition = position;
        VoiceMessage voiceMessage = mVoiceMessageList.get(position);
        switch (flag) {
            case "Play":
                mFilePath = voiceMessage.getPath();
                mFileName = voiceMessage.getName();
                // An empty path means no local copy exists, so playback is refused with a
                // snackbar.
                if (mFilePath.equals("")) {
                    AppUtils.showSnackBar(getView(), "File doesn't exist");
                } else {
                    showMediaPlayerDialog(mContext, mFileName, mFilePath);
                }
                break;

            case "Download":
                if (!AppUtils.isOnline(mContext)) {
                    AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
                } else {
                    // Status 1 marks the row as downloading before the service starts. Position
                    // and owner tag travel in the intent so the result can be matched back in
                    // onFileDownloaded.
                    voiceMessage.setFileStatus(1);
                    mVoiceMessageAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.putExtra("fileName", voiceMessage.getName());
                    intent.putExtra("fileUrl", voiceMessage.getURL());
                    intent.putExtra("filePosition", mCurrentPosition);
                    intent.putExtra("owner", FragmentVoiceMessages.class.getSimpleName());
                    mContext.startService(intent);
                }
                break;
        }
    }

    @Override
    public void onFileDownloaded(String owner, boolean fileStatus, int filePosition, String filePath) {
        // Callbacks tagged with another owner are ignored. A success sets status 2 and a failure
        // sets 0, and the returned path is stored either way.
        if (owner.equals(FragmentVoiceMessages.class.getSimpleName())) {
            VoiceMessage voiceMessage = mVoiceMessageList.get(filePosition);
            voiceMessage.setFileStatus(fileStatus ? 2 : 0);
            voiceMessage.setPath(filePath);
            mVoiceMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The mContext parameter shadows the field of the same name.
     */
    private void showMediaPlayerDialog(Context mContext, String fileName, String filePath) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_media_player);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // set width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // set height
        dialog.getWindow().setAttributes(lp);

        // Controls are kept in fields because startPlaying, pausePlaying, stopPlaying and
        // updateSeekbar read them; each new dialog rebinds them.
        mImgPlay = dialog.findViewById(R.id.img_play);
        mImgPause = dialog.findViewById(R.id.img_pause);
        mImgStopPlay = dialog.findViewById(R.id.img_stop_play);
        mTvDuration = dialog.findViewById(R.id.tv_duration);
        mSeekBar = dialog.findViewById(R.id.seekbar);
        TextView mTvFileName = dialog.findViewById(R.id.tv_file_name);
        mTvFileName.setText(fileName);


        // Playback starts before the button listeners are attached and before the dialog is shown.
        startPlaying();

        mImgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaying();
            }
        });

        mImgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlaying();
            }
        });

        mImgStopPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop releases the player and closes the dialog; because the dialog isn't
                // cancelable, this button is the only way to close it.
                stopPlaying();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds because the bar's max is set to the player's
                // duration.
                mTvDuration.setText(AppUtils.getTimeString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Seeking applies only while playing; the local mCurrentPosition holds the bar
                // position in ms and shadows the row index field.
                if (isPlaying) {
                    int mCurrentPosition = seekBar.getProgress();
                    mPlayer.seekTo(mCurrentPosition);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlaying) {
                    int mCurrentPosition = seekBar.getProgress();
                    mPlayer.seekTo(mCurrentPosition);
                }
            }
        });

        // Not cancelable, so the back key and outside touches leave the dialog open.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Each run refreshes the bar and reposts itself through updateSeekbar, which forms the 100 ms
     * loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateSeekbar();
        }
    };

    private void startPlaying() {
        // A new player is built when none exists or one is flagged as playing; otherwise the
        // existing paused player resumes from where it stopped.
        if (mPlayer == null || isPlaying == true) {
            mPlayer = new MediaPlayer();

            try {
                // prepare() runs synchronously on the file at mFilePath; on an IOException the
                // player is released and a snackbar is shown.
                mPlayer.setDataSource(mFilePath);
                mPlayer.prepare();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // When called after preparation, this swaps the play icon for pause,
                        // starts playback, sets the bar max to the duration in ms and starts the
                        // refresh loop from lastProgress.
                        mImgPlay.setVisibility(View.GONE);
                        mImgPause.setVisibility(View.VISIBLE);
                        mTvDuration.setVisibility(View.VISIBLE);
                        mPlayer.start();
                        isPlaying = true;
                        isPaused = false;
                        mSeekBar.setMax(mPlayer.getDuration());
                        mSeekBar.setProgress(lastProgress);
                        updateSeekbar();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
                mPlayer = null;
                AppUtils.showSnackBar(getView(), "File can't be played");
                return;
            }
        } else {
            // Resume the paused player
            mImgPlay.setVisibility(View.GONE);
            mImgPause.setVisibility(View.VISIBLE);
            mPlayer.start();
            isPlaying = true;
            isPaused = false;
            mSeekBar.setProgress(lastProgress);
            updateSeekbar();
        }

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the play icon returns and the refresh loop stops; lastProgress
                // keeps the final position.
                mImgPlay.setVisibility(View.VISIBLE);
                mImgPause.setVisibility(View.GONE);
                isPlaying = false;
                mHandler.removeCallbacks(runnable);
            }
        });
    }

    private void stopPlaying() {
        try {
            if (mPlayer != null) {
                mImgPlay.setVisibility(View.VISIBLE);
                mImgPause.setVisibility(View.GONE);
                // Releases the player and resets lastProgress and the bar to 0, so the next start
                // begins at the start of the bar.
                mPlayer.release();
                isPlaying = false;
                isPaused = false;
                lastProgress = 0;
                mSeekBar.setProgress(0);
                mHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nulled outside the try, so startPlaying builds a new player after any stop, even if
        // release threw.
        mPlayer = null;

    }

    private void pausePlaying() {
        try {
            // Pause acts only on a player that is actually playing. Setting isPaused and keeping
            // lastProgress lets the next Play resume instead of rebuilding.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mImgPlay.setVisibility(View.VISIBLE);
                mImgPause.setVisibility(View.GONE);
                isPlaying = false;
                isPaused = true;
                mPlayer.pause();
                mHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void updateSeekbar() {
        if (mPlayer != null) {
            int currentPosition = mPlayer.getCurrentPosition();
            mSeekBar.setProgress(currentPosition);
            lastProgress = currentPosition;
        }

        // Reposts even when mPlayer is null, so the loop ends only when a caller removes runnable.
        // For example, a 30 000 ms clip gets about 300 refreshes.
        mHandler.postDelayed(runnable, 100);
    }

    private void showVoiceMessages(List<VoiceMessage> voiceMessageList) {
        // Once an adapter exists, later loads install a new adapter on the new list and return,
        // skipping the empty-state switch below.
        if (mVoiceMessageAdapter != null) {
            mVoiceMessageAdapter = new VoiceMessageAdapter(voiceMessageList, this);
            mRecyclerView.setAdapter(mVoiceMessageAdapter);
            return;
        }

        // A non-empty list installs the adapter, with this fragment as the click listener, and
        // shows the list; a null or empty list shows the empty-state text instead.
        if (voiceMessageList != null && voiceMessageList.size() > 0) {
            mVoiceMessageAdapter = new VoiceMessageAdapter(voiceMessageList, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mVoiceMessageAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextViewNoSessions.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoSessions.setVisibility(View.VISIBLE);
        }
    }

    private String getFileStatus(String remoteURL) {
        String path = "";
        if (remoteURL != null && remoteURL.length() > 0) {
            // The kept segment includes the leading slash, and File joins it onto filesDir. So a
            // URL ending in /clip.mp3 maps to filesDir/clip.mp3. A null or empty URL, or a missing
            // file, returns an empty string.
            String fileName = remoteURL.substring(remoteURL.lastIndexOf("/"));
            if (fileName.length() > 0) {
                File dirFiles = mContext.getFilesDir();
                File file = new File(dirFiles.getAbsolutePath(), fileName);
                path = file.exists() ? file.getAbsolutePath() : "";
            }
        }

        return path;
    }

    private void registerReceiver() {
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver, which is registered on the host
        // activity.
        filter.addAction("com.alsania.downloadservice");
        Objects.requireNonNull(getActivity()).registerReceiver(mDownloadReceiver, filter);
    }

    private void unRegisterReceiver() {
        // Skipped when onStart never created a receiver.
        if (mDownloadReceiver != null) {
            mContext.unregisterReceiver(mDownloadReceiver);
        }
    }

    private void datePickerDialog(TextView textView) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        if (mYear != 0) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Calendar selectedCal = Calendar.getInstance();
                            selectedCal.set(Calendar.YEAR, year);
                            // monthOfYear is zero-based like Calendar.MONTH, so it is set as is.
                            selectedCal.set(Calendar.MONTH, monthOfYear);
                            selectedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The picked date is formatted yyyy-MM-dd, shown, and then used to
                            // rebuild the list.
                            textView.setText(format.format(selectedCal.getTime()));
                            getVoiceMessagesThroughAPI(textView.getText().toString().trim());
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }


    private void showLoadingDialog(Context context) {
        // Shows the AppUtils progress dialog; the back key cancels mCallVoiceMessages and
        // dismisses the dialog instead of leaving the screen.
        mDialog = AppUtils.progressDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mCallVoiceMessages.cancel();
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void cancelLoadingDialog() {
        // Does nothing when no dialog was created or it is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
