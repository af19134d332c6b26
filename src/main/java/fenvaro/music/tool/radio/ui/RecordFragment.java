/*
 * Lists saved recordings from RadioDao in a RecyclerView and offers detail, rename and delete
 * dialogs plus a menu action that removes all of them. onCreateView builds the bars and the list.
 * onActivityCreated titles the toolbar, resolves the "record" external files directory and calls
 * loadRecords, which binds an adapter with the two listener objects built from this fragment. The
 * dialog methods take a position and read it from records, so they depend on loadRecords having
 * run. Deleting everything removes each file and database row, stops the local player and empties
 * both the list and the adapter.
 */
package fenvaro.music.tool.radio.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fenvaro.music.tool.radio.adapter.RecordListAdapter;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnItemMoreClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ToastHelper;
import music.player.stream.radio.fm.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists saved recordings from RadioDao. Details, rename and delete are opened through the
 * package's listener classes.
 */
public class RecordFragment extends BaseFragment implements OnRemoveListener {
    private RecyclerView recordList;
    /**
     * Filled by loadRecords; the index passed to each dialog method is a position in this list.
     */
    List<RadioStation> records;
    RecordListAdapter adapter;
    /**
     * Absolute path of the app's "record" external files directory, set in onActivityCreated.
     */
    String recordDir = null;
    OnItemMoreClickListener recordListener = new RecordItemMoreListener(this);
    ItemClickListener itemListener = new RecordItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_record_list, container, false);
        // Runs before onActivityCreated, which then uses the inherited toolbar and actionBar.
        super.setupBars(root, true);
        recordList = (RecyclerView) root.findViewById(R.id.recordList);
        recordList.setHasFixedSize(true);
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return root;
    }

    @Override
    public void onThemeChanged() {
        statusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
        toolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.listen_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;
            case R.id.clearBtn:
                // An empty or never-loaded list skips deletion, so no success toast appears when
                // there is nothing to clear.
                if (records != null && records.size() > 0) {
                    deleteAllRecords();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the adapter on each call, attaching the more-button and row-click listeners before
     * it is bound to the list.
     */
    private void loadRecords() {
        records = RadioDao.getInstance(getActivity()).getRecords();
        adapter = new RecordListAdapter(records);
        adapter.setRecordListener(recordListener);
        adapter.setListener(itemListener);
        recordList.setAdapter(adapter);
    }

    /**
     * For each record, deletes the file at its url, ignoring the boolean result, then deletes its
     * database row by stationId. Only then are the local player stopped and the in-memory list and
     * adapter emptied.
     */
    private void deleteAllRecords() {
        for (RadioStation record : records) {
            File f = new File(record.url);
            f.delete();
            RadioDao.getInstance(getActivity()).deleteRecord(record.stationId);
        }
        MusicService.stopLocalPlayer();
        records.clear();
        adapter.clearItems();
        ToastHelper.showShortToast("Success");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        toolbar.setTitle("Records");
        actionBar.setHomeAsUpIndicator(R.mipmap.home_button02);
        actionBar.setDisplayHomeAsUpEnabled(true);
        recordDir = getActivity().getExternalFilesDir("record").getAbsolutePath();
        loadRecords();
    }

    void showRecordDetail(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.record_detail_layout, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();

        // The genre field holds epoch milliseconds as text, and a non-numeric value makes
        // Long.valueOf throw.
        RadioStation file = records.get(index);
        TextView date = (TextView) dialogView.findViewById(R.id.dateTxt);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        d.setTime(Long.valueOf(file.genre));
        date.setText(format.format(d));

        TextView time = (TextView) dialogView.findViewById(R.id.timeTxt);
        // Uses English weekday names and a 12-hour clock, e.g. "Monday  03:05 PM", while the date
        // line uses the default locale.
        time.setText(new SimpleDateFormat("EEEE  hh:mm a", Locale.ENGLISH).format(d));

        TextView title = (TextView) dialogView.findViewById(R.id.titleTxt);
        // The ".amr" suffix is added only for display; the language field fills the artist line.
        title.setText(file.name + ".amr");


        TextView artist = (TextView) dialogView.findViewById(R.id.artistTxt);
        artist.setText(file.language);

        TextView ok = (TextView) dialogView.findViewById(R.id.okBtn);
        ok.setTextColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
        dialogView.findViewById(R.id.okBtn).setOnClickListener(new DialogCloseListener(this, dialog));
    }

    /**
     * Prefills the current name with the cursor at its end, and hands the original name and the
     * record to RecordRenameListener.
     */
    void renameRecord(int index) {
        final RadioStation file = records.get(index);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Rename");
        final EditText et = new EditText(getActivity());
        final String name = file.name;
        et.setText(name);
        et.setSelection(file.name.length());
        builder.setView(et);
        builder.setPositiveButton("OK", new RecordRenameListener(this, et, name, file));
        builder.setNegativeButton("Cancel", new RecordDialogCancelListener(this));
        builder.create();
        builder.show();
    }

    /**
     * Passes both the record and its index to RecordDeleteListener; nothing is deleted until OK is
     * pressed.
     */
    void confirmDelete(int index) {
        final RadioStation file = records.get(index);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete");
        builder.setMessage("Sure to delete the record file?");
        builder.setPositiveButton("OK", new RecordDeleteListener(this, file, index));
        builder.setNegativeButton("Cancel", new RecordDialogDismissListener(this));
        builder.create().show();
    }
}
