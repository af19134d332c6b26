/*
 * Player screen for either a live station or a saved recording. refreshUi reads the static state
 * of MusicService, and control clicks toggle favorites, play or pause, open the alarm screen, pick
 * a sleep timer or start recording with MediaRecorder. A BroadcastReceiver registered in
 * onActivityCreated listens for player actions until onDestroyView unregisters it; onDestroyView
 * also releases the recorder and cancels the timer. Recording starts with the record button and a
 * crossfade to the record layout, and the stop button opens a save dialog whose answer reaches
 * saveRecording. While recording, the back and record-list items ask for confirmation instead of
 * navigating.
 */
package fenvaro.music.tool.radio.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenvaro.music.tool.radio.AlarmClockActivity;
import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ToastHelper;
import fenvaro.music.tool.radio.view.PlayProgressView;
import music.player.stream.radio.fm.R;

import java.io.File;

public class PlayFragment extends BaseFragment implements View.OnClickListener, OnRemoveListener {
    ImageView playButton;
    ImageView favoriteButton;
    ImageView recordButton;
    ProgressBar cacheProgress;
    TextView timerText;
    TextView titleText;
    TextView artistText;

    PlayProgressView playProgress;

    LinearLayout footLayout;
    LinearLayout recordLayout;

    /**
     * Created on the first record press and released in onDestroyView(); null means no recorder
     * is held.
     */
    MediaRecorder recorder = null;
    /**
     * Absolute path of the app's external "record" directory, set in onActivityCreated;
     * recordFileName holds the current file's name with its .amr extension, relative to that
     * directory.
     */
    String recordDir = null;
    String recordFileName = null;
    int recordDuration;
    /**
     * recordDuration is stored with the saved RadioStation; recording is set true by the record
     * press, cleared at the end of saveRecording, and drives isIdle.
     */
    boolean recording;

    /**
     * Pending timerTask callbacks on this handler are removed when stop is pressed and in
     * onDestroyView.
     */
    Handler handler = new Handler();
    Runnable timerTask = new PlayTimerRunnable(this);
    BroadcastReceiver playerReceiver = new PlayReceiver(this);

    /**
     * Both are copied from MusicService in refreshUi; currentItem is the live station and
     * currentRecord the recording.
     */
    RadioItem currentItem;
    RadioStation currentRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_play, container, false);

        super.setupBars( view,true);

        footLayout = (LinearLayout)view.findViewById(R.id.footLayout);
        recordLayout = (LinearLayout)view.findViewById(R.id.recordLayout);

        // Every child of footLayout gets its own PlayClickListener bound to this fragment.
        for (int i = 0; i < footLayout.getChildCount(); i++) {
            View child = footLayout.getChildAt(i);

            child.setOnClickListener(new PlayClickListener(this));
        }

        favoriteButton = (ImageView)view.findViewById(R.id.favoriteBtn);
        playButton = (ImageView)view.findViewById(R.id.playBtn);
        recordButton = (ImageView)view.findViewById(R.id.recBtn);
        titleText = (TextView)view.findViewById(R.id.titleTxt);
        artistText = (TextView)view.findViewById(R.id.artistTxt);
        timerText = (TextView)view.findViewById(R.id.stopBtn);
        playProgress = (PlayProgressView)view.findViewById(R.id.playProcess);
        cacheProgress = (ProgressBar)view.findViewById(R.id.cacheProgress);

        // The timer text uses the stopBtn id, so tapping it reaches onClick and stops the
        // recording.
        timerText.setOnClickListener(this);

        return view;
    }

    @Override
    public void onThemeChanged() {
        statusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
        toolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.play_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When idle, record list opens ListenFragment in record mode and home pops the back stack;
        // while recording, both only show confirmStopRecording.
        switch (item.getItemId()) {
            case R.id.recordList:
                if (isIdle())
                    ((MainActivity) getActivity()).replaceFragment(ListenFragment.newInstance(true), "listen");
                else
                    confirmStopRecording();
                break;
            case android.R.id.home:
                if (isIdle())
                    getFragmentManager().popBackStack();
                else
                    confirmStopRecording();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Clears the title; actionBar comes from setupBars(view, true) in onCreateView.
        toolbar.setTitle("");
        actionBar.setHomeAsUpIndicator(R.mipmap.home_button02);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Recordings are written under the "record" folder of the app-specific external files
        // directory.
        recordDir = getActivity().getExternalFilesDir("record").getAbsolutePath();

        // These action strings must match what the player broadcasts. The receiver registered here
        // is unregistered in onDestroyView().
        IntentFilter filter = new IntentFilter();
        filter.addAction("play_action");
        filter.addAction("pause_action");
        filter.addAction("prepare_action");
        filter.addAction("error_action");
        filter.addAction("close_action");
        filter.addAction("complete_action");
        filter.addAction("update_meta_action");

        getActivity().registerReceiver(playerReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stopBtn:
                // Timer callbacks are removed before the dialog opens, so timerTask does not run
                // while the user names the file.
                handler.removeCallbacks(timerTask);
                showSaveDialog();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        playProgress.stop();

        // Pairs with registerReceiver in onActivityCreated; unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(playerReceiver);
        if (recorder != null) {
            // Releasing frees the recorder's resources, and nulling the field makes the next
            // record press create a fresh one.
            recorder.release();
            recorder = null;
        }

        handler.removeCallbacks(timerTask);
    }

    final void showSaveDialog() {
        // stop() throws IllegalStateException when the recorder is not recording; the exception is
        // swallowed so the dialog still opens.
        try {
            recorder.stop();
        } catch (IllegalStateException e) {
        }

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialog.setTitle("Save Record File");
        EditText editText = new EditText(getActivity());
        editText.setTextColor(getResources().getColor(android.R.color.black));
        // The field must have been set by a record press. Example: "Jazz FM2.amr" prefills "Jazz
        // FM2" with the cursor after the last character.
        String fileName = recordFileName.replace(".amr", "");
        editText.setText(fileName);
        editText.setSelection(fileName.length());
        dialog.setView(editText, 0, 40, 0, 0);
        // OK hands the EditText to RecordNameDialogListener; No goes to RecordDeleteFileListener.
        dialog.setPositiveButton("OK", new RecordNameDialogListener(this, editText));
        dialog.setNegativeButton("No", new RecordDeleteFileListener(this));

        dialog.create().show();
    }

    void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.favoriteBtn:
                // Flips the flag on currentItem, then mirrors it on the button, in the database
                // and on the widgets.
                currentItem.favorite = !currentItem.favorite;

                favoriteButton.setSelected(currentItem.favorite);

                if (currentItem.favorite) {
                    RadioDao.getInstance(getActivity()).addFavorite(currentItem);
                    ToastHelper.showShortToast("Success add to the favorite list!");
                } else {
                    RadioDao.getInstance(getActivity()).removeFavorite(currentItem);
                    ToastHelper.showShortToast("Success remove from the favorite list!");
                }

                MusicService.refreshWidgets();
                break;
            case R.id.recBtn:
                // Set first, so isIdle reports busy as soon as recording is requested.
                recording = true;
                timerText.setText("00:00:00");
                // An existing recorder is reused; a new one is made only when the field is null.
                if (recorder == null)
                    recorder = new MediaRecorder();

                // MediaRecorder needs the audio source set before the output format, and the
                // encoder after the format.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // The file name base is the on-air text when non-empty, else the station name.
                String station = currentItem.name;

                if (currentItem.onAir != null && currentItem.onAir.length() > 0)
                    station = currentItem.onAir;

                station = toFileName(station);
                recordFileName = station + ".amr";
                File file = new File(recordDir + File.separator + recordFileName);
                // Example: with "Jazz FM.amr" and "Jazz FM1.amr" present, the loop tries "Jazz
                // FM1.amr", then settles on "Jazz FM2.amr" with count at 3.
                int count = 1;

                // Append a number until the file name is free
                while (file.exists()) {
                    recordFileName = station + count + ".amr";
                    file = new File(recordDir + File.separator + recordFileName);

                    count++;
                }

                // The output path is set only after a free name is found; the fade-in in
                // switchToRecordLayout carries a RecordStartListener.
                recorder.setOutputFile(file.getAbsolutePath());
                switchToRecordLayout();
                break;
            case R.id.playBtn:
                // The icon follows the state before the toggle: if playing, the button03 image is
                // shown and the progress view stops; otherwise the button04 image is shown.
                if (MusicService.isPlaying()) {
                    playButton.setImageResource(R.drawable.player_interface_button03_icon_selector);
                    playProgress.stop();
                } else {
                    playButton.setImageResource(R.drawable.player_interface_button04_icon_selector);

                    // Show the buffering indicator only for a live stream
                    cacheProgress.setVisibility(MusicService.isActive ? View.VISIBLE : cacheProgress.getVisibility());
                }

                // A live station toggles through togglePlayback; otherwise toggleLocalPlayback
                // runs, and the progress view is started first when nothing is playing.
                if (MusicService.isActive)
                    MusicService.togglePlayback();
                else {
                    if ( !MusicService.isPlaying())
                        playProgress.start();

                    MusicService.toggleLocalPlayback();
                }
                break;
            case R.id.alarmBtn:
                Intent alarmIntent = new Intent(getActivity(), AlarmClockActivity.class);
                startActivity(alarmIntent);
                break;
            case R.id.closeBtn:
                int time = AlarmPrefs.getInstance(getActivity()).getCloseTime();
                // The stored close time is used as the checked index: 0 selects "Close" and 2
                // selects "30 minutes".
                final String[] items ={"Close","15 minutes","30 minutes","45minutes","60 minutes","75 minutes","90 minutes"};

                new AlertDialog.Builder(getActivity()).setTitle("Timed shutdown")
                        .setSingleChoiceItems(items, time, new SleepTimerClickListener(this, items))
                        .create().show();
                break;
        }
    }

    /**
     * Replaces the platform separator and '/' with '_' so the name stays one path segment, e.g.
     * "Rock/Pop Live" becomes "Rock_Pop Live"; null returns null.
     */
    private static String toFileName(String name) {
        if (name == null)
            return null;

        return name.replace(File.separatorChar, '_').replace('/', '_');
    }

    /**
     * Shows recordLayout before its fade-in, so both 500 ms linear animations run together as a
     * crossfade from footLayout; AnimationHideListener watches the fade-out and
     * RecordStartListener the fade-in.
     */
    private void switchToRecordLayout() {
        recordLayout.setVisibility(View.VISIBLE);

        ObjectAnimator oaHide = ObjectAnimator.ofFloat(footLayout, "alpha", 1.0f, 0f);
        oaHide.addListener(new AnimationHideListener(this));
        oaHide.setInterpolator(new LinearInterpolator());
        oaHide.setDuration(500);
        oaHide.start();
        ObjectAnimator oaShow = ObjectAnimator.ofFloat(recordLayout, "alpha", 0, 1.0f);
        oaShow.addListener(new RecordStartListener(this));
        oaShow.setInterpolator(new LinearInterpolator());
        oaShow.setDuration(500);
        oaShow.start();
    }

    void saveRecording(String fileName) {
        File savedFile;

        // The rename is skipped only when the typed name is the file's own name. A name taken by
        // another recording, or a failed rename, saves nothing; the user can stop again and retype.
        if ( !recordFileName.equals(fileName + ".amr")) {
            // Example: with recordFileName "Jazz FM.amr", typing "Jazz FM" keeps the file, while
            // typing "Morning" renames it to "Morning.amr" unless that name exists.
            File recordFile = new File(recordDir + File.separator + recordFileName);
            savedFile = new File(recordDir + File.separator + fileName + ".amr");

            if (savedFile.exists() || !recordFile.renameTo(savedFile)) {
                ToastHelper.showShortToast("The file name is taken or invalid.");
                return;
            }
        } else
            savedFile = new File(recordDir + File.separator + recordFileName);

        // The record is stored under the typed name with its final path and duration; the fields
        // are then reset so a later record press starts fresh.
        RadioDao.getInstance(getActivity()).insertRecord(new RadioStation(fileName, savedFile.getAbsolutePath(), recordDuration));

        recordDuration = 0;
        recordFileName = null;
        ((MainActivity) getActivity()).replaceFragment(new RecordFragment(), "record");
        // Cleared after navigation; the early return above leaves recording true, so back and
        // record list still ask for confirmation.
        recording = false;
    }

    public void confirmStopRecording() {
        // Called by the menu handlers while recording; OK goes to PlayDialogClickListener and
        // Cancel to PlayDialogDismissListener.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setTitle("Tip");
        builder.setMessage("Recording now, stop it now?");
        builder.setPositiveButton("OK", new PlayDialogClickListener(this));
        builder.setNegativeButton("Cancel", new PlayDialogDismissListener(this));

        builder.create().show();
    }

    public boolean isIdle() {
        return !recording;
    }

    public void refreshUi() {
        // Restores the playback layout, undoing the crossfade of switchToRecordLayout, before
        // reading the current station or recording from MusicService.
        footLayout.setAlpha(1.0f);
        footLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
        currentItem = MusicService.currentItem;
        currentRecord = MusicService.currentStation;

        if (MusicService.isActive) {
            // For a live station, the play button is disabled and the buffering spinner shown
            // while MusicService is loading; the progress view starts only when the station is
            // playing and loaded.
            if (currentItem != null) {
                titleText.setText(currentItem.name);
                artistText.setText(currentItem.onAir);
                favoriteButton.setSelected(currentItem.favorite);

                if (MusicService.isPlaying() && !MusicService.isLoading)
                    playProgress.start();

                playButton.setEnabled( !MusicService.isLoading);
                cacheProgress.setVisibility( MusicService.isLoading ? View.VISIBLE : View.GONE);
            }
        } else if (currentRecord != null) {
            // A recording has no favorite or record controls and no on-air text.
            titleText.setText(currentRecord.name);
            artistText.setText("");
            favoriteButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);

            if (MusicService.isPlaying())
                playProgress.start();
        }

        // The icon is set in every case from the current playing state.
        playButton.setImageResource( MusicService.isPlaying()
                ? R.drawable.player_interface_button04_icon_selector
                : R.drawable.player_interface_button03_icon_selector);
    }
}
