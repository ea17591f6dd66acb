package app.stopwatch.list;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StopwatchAdapter;
import app.adapter.TimerAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.StopwatchModel;

import com.tl.floatingclock.Activity.LogClockActivity;
import com.tl.floatingclock.Activity.StopwatchEditingActivity;
import com.tl.floatingclock.R;
import com.tl.floatingclock.Services.TempFloatingStopwatchService;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 2 of the home pager: the stopwatches of stopwatch_tb, as TimerListFragment lists timers. A
 * row tap shows or hides the floating stopwatch through TempFloatingStopwatchService; the row menu
 * starts/stops, edits, deletes or opens the log.
 */
public class StopwatchListFragment extends Fragment implements TimerAdapter.RowActions {

    /**
     * Rows in getStopwatches() order; positions index this list, StopwatchEditingActivity's
     * "stopwatch_position" and the service's "stopwatch_pos".
     */
    public List<StopwatchModel> stopwatches = new ArrayList<>();

    public RecyclerView stopwatchRecycler;
    public StopwatchAdapter stopwatchAdapter;
    public SmartFloatingDbHelper dbHelper;

    public LinearLayout emptyView;
    public LinearLayout instructionLayout;

    public long lastClickTime = 0;

    // The stopwatch service broadcasts "fromstopwatchservice" whenever it stops a window.
    public BroadcastReceiver stopwatchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("fromstopwatchservice".equals(intent.getStringExtra("key_stopwatch"))) {
                loadStopwatches();
            }
        }
    };

    public StopwatchListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_clock_view);
        stopwatchRecycler = view.findViewById(R.id.rv_clock);
        instructionLayout = view.findViewById(R.id.instruct_ll);

        dbHelper = new SmartFloatingDbHelper(getContext());
        stopwatchAdapter = new StopwatchAdapter(getContext(), stopwatches, this);
        stopwatchRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        stopwatchRecycler.setAdapter(stopwatchAdapter);
        loadStopwatches();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stopwatchReceiver, new IntentFilter("intentKey_stopwatch"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStopwatches();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stopwatchReceiver);
    }

    // Reloads the rows from the database.
    public void loadStopwatches() {
        stopwatches.clear();
        stopwatches.addAll(dbHelper.getStopwatches());
        stopwatchAdapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    // The empty view shows when there are no stopwatches, the instruction when there are some.
    public void refreshEmptyState() {
        emptyView.setVisibility(stopwatches.isEmpty() ? View.VISIBLE : View.GONE);
        instructionLayout.setVisibility(stopwatches.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // Taps less than a second after the last handled one are ignored, as in ClockItemClickListener.
    @Override
    public void onRowClick(int position) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        toggleStopwatch(position);
    }

    // Options arrive as their labels, as in ClockListFragment.handleMenuAction. "Share" and
    // "Place on home screen" do nothing, as in the clock list.
    @SuppressLint("ResourceType")
    @Override
    public void onMenuAction(final int position, String option) {
        switch (option) {
            case "Stop":
                toggleStopwatch(position);
                break;
            case "Edit":
                // Editing is allowed only while the stopwatch is not shown.
                if (stopwatches.get(position).status == 0) {
                    Intent intent = new Intent(getContext(), StopwatchEditingActivity.class);
                    intent.putExtra("stopwatch_position", position);
                    intent.putExtra("stopwatch_isUpdate", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_notedit_s), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Delete":
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_removeclock);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();

                ((TextView) dialog.findViewById(R.id.txt_dialog)).setText(getResources().getString(R.string.dialog_removestopwatch));
                ((TextView) dialog.findViewById(R.id.dialog_subtext)).setText(getResources().getString(R.string.dialog_textremovestopwatch));
                ((TextView) dialog.findViewById(R.id.dialogyes)).setText(getResources().getString(R.string.dialog_yes));
                ((TextView) dialog.findViewById(R.id.dialogno)).setText(getResources().getString(R.string.dialog_no));

                dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row goes first; a shown stopwatch is then removed from the screen at
                        // once (stopwatch_isfromdelete 1), before it leaves the list.
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.delete("stopwatch_tb", "stopwatch_id = ?", new String[]{String.valueOf(stopwatches.get(position).modelId)});
                        db.close();
                        if (stopwatches.get(position).status == 1) {
                            hideStopwatch(position, 1);
                        }
                        stopwatches.remove(position);
                        stopwatchAdapter.notifyItemRemoved(position);
                        stopwatchAdapter.notifyItemRangeChanged(position, stopwatches.size());
                        refreshEmptyState();
                        dialog.cancel();
                    }
                });
                dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case "Show log":
                Intent logIntent = new Intent(getContext(), LogClockActivity.class);
                logIntent.putExtra("stopwatchtb_stopwatchid", stopwatches.get(position).modelId);
                startActivity(logIntent);
                break;
        }
    }

    // A shown stopwatch (status 1) is hidden, any other is shown.
    public void toggleStopwatch(int position) {
        if (stopwatches.get(position).status == 1) {
            hideStopwatch(position, 0);
        } else {
            showStopwatch(position);
        }
    }

    // Marks the stopwatch shown (status 1), saves it and asks the service to show its window.
    public void showStopwatch(int position) {
        if (!canDrawOverlays()) {
            return;
        }
        StopwatchModel stopwatch = stopwatches.get(position);
        stopwatch.status = 1;
        dbHelper.updateStopwatch(stopwatch);
        stopwatchAdapter.notifyItemChanged(position);
        startStopwatchService(stopwatch, position, "show", 0);
    }

    // isFromDelete 0 lets the service ask first; 1 removes the window at once. The service saves
    // status 0 and broadcasts, which reloads this list.
    public void hideStopwatch(int position, int isFromDelete) {
        if (!canDrawOverlays()) {
            return;
        }
        startStopwatchService(stopwatches.get(position), position, "hide", isFromDelete);
    }

    public void startStopwatchService(StopwatchModel stopwatch, int position, String action, int isFromDelete) {
        Intent intent = new Intent(getContext(), TempFloatingStopwatchService.class);
        intent.putExtra("stopwatch_model", stopwatch);
        intent.putExtra("stopwatch_action", action);
        intent.putExtra("stopwatch_pos", position);
        intent.putExtra("stopwatch_isfromdelete", isFromDelete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }

    // As ClockListFragment: without the overlay permission the user is sent to its settings
    // screen and nothing is shown or hidden.
    @SuppressLint("WrongConstant")
    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext())) {
            return true;
        }
        Toast.makeText(getContext(), "Please grant permission to display floating window", 0).show();
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                + getContext().getPackageName())), 0);
        return false;
    }
}
