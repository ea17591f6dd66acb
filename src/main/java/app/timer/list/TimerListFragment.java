package app.timer.list;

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

import app.adapter.TimerAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.TimerRecord;

import com.tl.floatingclock.Activity.LogClockActivity;
import com.tl.floatingclock.Activity.TimerEditingActivity;
import com.tl.floatingclock.R;
import com.tl.floatingclock.Services.TempFloatingTimerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of the home pager: the timers of timer_tb, in the style of ClockListFragment. A row tap
 * shows or hides the floating timer through TempFloatingTimerService; the row menu starts/stops,
 * edits, deletes or opens the log.
 */
public class TimerListFragment extends Fragment implements TimerAdapter.RowActions {

    /**
     * Rows in getTimers() order; positions index this list, TimerEditingActivity's
     * "timer_position" and the service's "timer_pos".
     */
    public List<TimerRecord> timers = new ArrayList<>();

    public RecyclerView timerRecycler;
    public TimerAdapter timerAdapter;
    public SmartFloatingDbHelper dbHelper;

    public LinearLayout emptyView;
    public LinearLayout instructionLayout;

    public long lastClickTime = 0;

    // The timer service broadcasts "fromtimerservice" whenever it stops a window (status 0 saved).
    public BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("fromtimerservice".equals(intent.getStringExtra("key_timer"))) {
                loadTimers();
            }
        }
    };

    public TimerListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_clock_view);
        timerRecycler = view.findViewById(R.id.rv_clock);
        instructionLayout = view.findViewById(R.id.instruct_ll);

        dbHelper = new SmartFloatingDbHelper(getContext());
        timerAdapter = new TimerAdapter(getContext(), timers, this);
        timerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        timerRecycler.setAdapter(timerAdapter);
        loadTimers();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(timerReceiver, new IntentFilter("intentKey_timer"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTimers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timerReceiver);
    }

    // Reloads the rows from the database.
    public void loadTimers() {
        timers.clear();
        timers.addAll(dbHelper.getTimers());
        timerAdapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    // The empty view shows when there are no timers, the instruction when there are some.
    public void refreshEmptyState() {
        emptyView.setVisibility(timers.isEmpty() ? View.VISIBLE : View.GONE);
        instructionLayout.setVisibility(timers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // Taps less than a second after the last handled one are ignored, as in ClockItemClickListener.
    @Override
    public void onRowClick(int position) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        toggleTimer(position);
    }

    // Options arrive as their labels, as in ClockListFragment.handleMenuAction. "Share" and
    // "Place on home screen" do nothing, as in the clock list.
    @SuppressLint("ResourceType")
    @Override
    public void onMenuAction(final int position, String option) {
        switch (option) {
            case "Stop":
                toggleTimer(position);
                break;
            case "Edit":
                // Editing is allowed only while the timer is not shown.
                if (timers.get(position).status == 0) {
                    Intent intent = new Intent(getContext(), TimerEditingActivity.class);
                    intent.putExtra("timer_position", position);
                    intent.putExtra("timer_isUpdate", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_notedit_t), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Delete":
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_removeclock);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();

                ((TextView) dialog.findViewById(R.id.txt_dialog)).setText(getResources().getString(R.string.dialog_removetimer));
                ((TextView) dialog.findViewById(R.id.dialog_subtext)).setText(getResources().getString(R.string.dialog_textremovetimer));
                ((TextView) dialog.findViewById(R.id.dialogyes)).setText(getResources().getString(R.string.dialog_yes));
                ((TextView) dialog.findViewById(R.id.dialogno)).setText(getResources().getString(R.string.dialog_no));

                dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row goes first; a shown timer is then removed from the screen at
                        // once (timer_isfromdelete 1), before it leaves the list.
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.delete("timer_tb", "timer_id = ?", new String[]{String.valueOf(timers.get(position).id)});
                        db.close();
                        if (timers.get(position).status == 1) {
                            hideTimer(position, 1);
                        }
                        timers.remove(position);
                        timerAdapter.notifyItemRemoved(position);
                        timerAdapter.notifyItemRangeChanged(position, timers.size());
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
                logIntent.putExtra("timertb_timerid", timers.get(position).id);
                startActivity(logIntent);
                break;
        }
    }

    // A shown timer (status 1) is hidden, any other is shown.
    public void toggleTimer(int position) {
        if (timers.get(position).status == 1) {
            hideTimer(position, 0);
        } else {
            showTimer(position);
        }
    }

    // Marks the timer shown (status 1), saves it and asks the service to show its window.
    public void showTimer(int position) {
        if (!canDrawOverlays()) {
            return;
        }
        TimerRecord timer = timers.get(position);
        timer.status = 1;
        dbHelper.updateTimer(timer);
        timerAdapter.notifyItemChanged(position);
        startTimerService(timer, position, "show", 0);
    }

    // isFromDelete 0 lets the service ask first; 1 removes the window at once. The service saves
    // status 0 and broadcasts, which reloads this list.
    public void hideTimer(int position, int isFromDelete) {
        if (!canDrawOverlays()) {
            return;
        }
        startTimerService(timers.get(position), position, "hide", isFromDelete);
    }

    public void startTimerService(TimerRecord timer, int position, String action, int isFromDelete) {
        Intent intent = new Intent(getContext(), TempFloatingTimerService.class);
        intent.putExtra("timer_model", timer);
        intent.putExtra("timer_action", action);
        intent.putExtra("timer_pos", position);
        intent.putExtra("timer_isfromdelete", isFromDelete);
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
