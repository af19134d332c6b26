/*
 * Shows the saved records from RadioDao in a list with a toolbar and an up button. onCreate sets
 * the layout, then initViews prepares the toolbar and RecyclerView, and loadRecords fills it once.
 * A row tap goes to RecordListItemClickListener, and a tap on a row's more button goes to
 * RecordMoreMenuListener; both are given this activity.
 */
package fenvaro.music.tool.radio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import fenvaro.music.tool.radio.adapter.RecordListAdapter;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnItemMoreClickListener;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;

import java.util.List;

import music.player.stream.radio.fm.R;

public class RecordListActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    private RecyclerView recordListView;

    // 録音リスト
    OnItemMoreClickListener moreClickListener = new RecordMoreMenuListener(this);
    ItemClickListener itemClickListener = new RecordListItemClickListener(this);

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Unlike the alarm screen, the toolbar here uses the fixed accent color rather than a
        // stored theme color.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.mipmap.home_button02);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        recordListView = (RecyclerView) findViewById(R.id.recordList);
        recordListView.setHasFixedSize(true);
        recordListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void loadRecords() {
        // Records are read once in onCreate, so changes made elsewhere show only when the screen
        // is created again.
        List<RadioStation> records = RadioDao.getInstance(getApplicationContext()).getRecords();
        RecordListAdapter recordListAdapter = new RecordListAdapter(records);
        recordListAdapter.setRecordListener(moreClickListener);
        recordListAdapter.setListener(itemClickListener);
        recordListView.setAdapter(recordListAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        initViews();
        // Must follow initViews, because loadRecords sets the adapter on recordListView, which
        // initViews looks up.
        loadRecords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the items of record_menu to the toolbar.
        getMenuInflater().inflate(R.menu.record_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow set in initViews closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
