/*
 * Opens the start/stop log of one item. It reads the three id extras, builds the matching log
 * adapter from the database helper's rows and then shows either the list or the empty view. The
 * extras are checked in clock, timer, stopwatch order, and the first one that is not -1 picks the
 * table. The adapter must be set before its item count decides which view is visible.
 */
package com.tl.floatingclock.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AlarmLogAdapter;
import app.adapter.ClockLogAdapter;
import app.adapter.TimerLogAdapter;
import app.db.SmartFloatingDbHelper;

import com.tl.floatingclock.R;

import java.util.ArrayList;

/**
 * Lists the start/stop log of one clock, timer or stopwatch. The caller sends one id extra:
 * "clocktb_clockid", "timertb_timerid" or "stopwatchtb_stopwatchid"; the one present picks the
 * log table. The queries return the newest entry first.
 */
public class LogClockActivity extends AppCompatActivity {

    public LinearLayout backButton;
    public LinearLayout emptyView;
    public RecyclerView logList;
    public SmartFloatingDbHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_clock);

        backButton = findViewById(R.id.backbtn);
        logList = findViewById(R.id.rv_log);
        emptyView = findViewById(R.id.empty_log_view);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dbHelper = new SmartFloatingDbHelper(this);
        // -1 is the default for a missing extra and marks it absent, so a stored id of -1 would
        // also count as absent.
        int clockId = getIntent().getIntExtra("clocktb_clockid", -1);
        int timerId = getIntent().getIntExtra("timertb_timerid", -1);
        int stopwatchId = getIntent().getIntExtra("stopwatchtb_stopwatchid", -1);

        RecyclerView.Adapter adapter;
        if (clockId != -1) {
            adapter = new ClockLogAdapter(this, new ArrayList<>(dbHelper.getClockLogs(clockId)));
        } else if (timerId != -1) {
            adapter = new TimerLogAdapter(this, new ArrayList<>(dbHelper.getTimerLogs(timerId)));
        } else {
            // Also reached when no id extra was sent at all; the stopwatch query then runs with id
            // -1.
            adapter = new AlarmLogAdapter(this, new ArrayList<>(dbHelper.getStopwatchLogs(stopwatchId)));
        }

        // The list is vertical and not reversed, so the entries keep the order in which the query
        // returns them.
        logList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        logList.setAdapter(adapter);

        // With no entries the empty view replaces the list.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            logList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            logList.setVisibility(View.GONE);
        }
    }
}
