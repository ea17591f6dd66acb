/*
 * Shows the user's saved clocks in a two-column grid and carries out the actions chosen from a
 * clock's menu. Records are loaded from SmartFloatingDbHelper into the clocks list given to
 * ClockAdapter, and the fragment then changes that list in place and notifies the adapter. Showing
 * or hiding a clock goes through an overlay-permission check before an intent reaches
 * TempFloatingClockService, and showing also sets the record's status to 1 in the list and the
 * database. A local broadcast whose key extra is "fromclockservice" makes the fragment reload the
 * list from the database, while refreshEmptyState picks the empty or the instruction layout from
 * the database row count.
 */
package app.clock.list;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.ClockAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.ClockRecord;
import app.listener.ClockActionListener;
import app.util.AppUtils;

import com.tl.floatingclock.R;
import com.tl.floatingclock.Activity.ClockEditingActivity;
import com.tl.floatingclock.Activity.LogClockActivity;
import com.tl.floatingclock.Services.TempFloatingClockService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment list of clocks created by user.
 * Clocks can be shown, edited and deleted.
 */
public class ClockListFragment extends Fragment implements View.OnClickListener, ClockActionListener, View.OnCreateContextMenuListener {

    /**
     * Given to ClockAdapter in onViewCreated; later code clears, refills and removes from this
     * same list object and then notifies the adapter, so every position the menu handlers receive
     * is an index into it.
     */
    public List<ClockRecord> clocks = new ArrayList<>();

    public RecyclerView clockRecycler;
    public ClockAdapter clockAdapter;
    public SmartFloatingDbHelper dbHelper;
    /**
     * Taken from the inflated root view in onCreateView; the Edit toast uses this field, while
     * most other calls use getContext().
     */
    public Context context;

    public LinearLayout emptyView;
    public LinearLayout instructionLayout;

    public View rootView;

    public long lastClickTime = 0;

    /**
     * Handed to ClockAdapter as well; nothing in this fragment adds to it or reads it.
     */
    public List<ClockRecord> selectedClocks = new ArrayList<>();

    /**
     * Created and registered in onViewCreated and unregistered in onDestroyView, so it listens
     * only while the fragment has a view.
     */
    public BroadcastReceiver refreshReceiver;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_clock, viewGroup, false);

        context = rootView.getContext();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("helloooo","onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //Initialize recyclerview, recyclerview layout manager, and recyclerview adapter
        emptyView =  view.findViewById(R.id.empty_clock_view);
        clockRecycler = view.findViewById(R.id.rv_clock);
        instructionLayout =  view.findViewById(R.id.instruct_ll);


        //Initialize database helper and list of clock
        dbHelper = new SmartFloatingDbHelper(getContext());
        // Loads every stored clock record into the list before the adapter is built around it.
        clocks.addAll(dbHelper.getClocks());
        clockAdapter = new ClockAdapter(getContext(), clocks, selectedClocks, this);

        // Two columns per row.
        clockRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        clockRecycler.setAdapter(clockAdapter);
        clockAdapter.notifyDataSetChanged();

        // Chooses between the empty view and the instruction layout from the database row count,
        // not from clocks.size().
        refreshEmptyState();

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // Only a key extra of "fromclockservice" triggers a reload; the position extra is
                // read only for logging.
                String val = intent.getStringExtra("key");
               int position = intent.getIntExtra("positionvalue",-1);
                Log.e("positionval", "positionval: "+position);

                if (val.equals("fromclockservice")){
                    // Clearing before refilling makes the list mirror the database instead of
                    // gaining duplicates; setting the same adapter again and notifying redraws
                    // every item.
                    clocks.clear();
                    clocks.addAll(dbHelper.getClocks());
                    clockRecycler.setAdapter(clockAdapter);
                    clockAdapter.notifyDataSetChanged();
                    Log.e("positionval", "onRecieve: "+clocks.size());

                }
            }
        };
        // Registered with LocalBroadcastManager on the "intentKey" action, so only broadcasts sent
        // inside this app with that action reach the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("intentKey"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //Handle an action chosen from the clock menu
    @SuppressLint("ResourceType")
    public void handleMenuAction(final int position, String menuTitle) {

        // The action is chosen by comparing menuTitle with fixed English strings, so a title
        // matching no case does nothing; Share and Place on home screen also do nothing, and every
        // other case needs position to be a valid index into clocks.
        switch (menuTitle) {
            case "Share":

                break;
            case "Place on home screen":

                break;
            case "Show log":
                Intent intentlogactivity = new Intent(getContext(), LogClockActivity.class);
                // LogClockActivity receives the record's clockId, not its list position.
                intentlogactivity.putExtra("clocktb_clockid",clocks.get(position).clockId);
                startActivity(intentlogactivity);
                break;
            case "Edit":
                // startFloatingClock writes status 1 after showing a clock, so editing is allowed
                // only while status is 0; otherwise a toast is shown and no editor opens.
                if(clocks.get(position).status==0){
                    Context context = getContext();
                    Boolean isUpdate = Boolean.valueOf(true);
                    Intent intent = new Intent(context, ClockEditingActivity.class);
                    // The editor receives the list position and an update flag of true rather than
                    // the record itself.
                    intent.putExtra("clock_position", position);
                    intent.putExtra("clock_isUpdate", isUpdate);
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, getResources().getString(R.string.toast_notedit_c), Toast.LENGTH_SHORT).show();
                }

                break;
            case "Stop":

                // Works as a toggle: a clock with status 0 is shown through the permission check,
                // and any other status is hidden with ifFromDelete 0.
                if(clocks.get(position).status==0){
                    startFloatingClockService(position);
                }else{
                    hideFloatingClockService(position,0);
                }
                break;

            case "Delete": {
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_removeclock);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Not cancellable, so the dialog closes only through the OK or Cancel handlers
                // below.
                dialog.setCancelable(false);
                dialog.show();

                LinearLayout btOk = (LinearLayout) dialog.findViewById(R.id.dialog_ok);
                LinearLayout btCancel = (LinearLayout) dialog.findViewById(R.id.dialog_cancel);
                TextView tvtext = (TextView) dialog.findViewById(R.id.dialog_subtext);
                TextView tvdialogyes = (TextView) dialog.findViewById(R.id.dialogyes);
                TextView tvdialogno = (TextView) dialog.findViewById(R.id.dialogno);
                TextView txtdialog = (TextView) dialog.findViewById(R.id.txt_dialog);


                txtdialog.setText(getResources().getString(R.string.dialog_removeclock));
                tvtext.setText(getResources().getString(R.string.dialog_textremove));
                tvdialogyes.setText(getResources().getString(R.string.dialog_yes));
                tvdialogno.setText(getResources().getString(R.string.dialog_no));

// ok button action
                btOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row is deleted from clock_tb by the clock_id read from
                        // clocks.get(position), so this must happen before that entry is removed
                        // from the list.
                        if (clocks != null && !clocks.isEmpty()) {
                            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                            writableDatabase.delete("clock_tb", "clock_id = ?",
                                    new String[]{String.valueOf(clocks.get(position).clockId)});
                            writableDatabase.close();
                            // A shown clock is hidden too, passing 1 so the service can tell the
                            // hide came from a delete; hideFloatingClock reads clocks.get(pos), so
                            // this call has to come before the remove below.
                            if(clocks.get(position).status==1){
                                hideFloatingClockService(position,1);
                            }
                            clocks.remove(position);
                            // Removal plus a range change rebinds the items that moved up; for
                            // example deleting position 2 of 5 leaves 4 items and calls
                            // notifyItemRangeChanged(2, 4).
                            clockAdapter.notifyItemRemoved(position);
                            clockAdapter.notifyItemRangeChanged(position, clocks.size());

                            // Counts the database rows again so the empty view appears once the
                            // last clock is deleted.
                            refreshEmptyState();
                        }

                        dialog.cancel();

                    }
                });

                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
            break;
        }

    }

    //If there's no clock record available show empty layout
    @SuppressLint("WrongConstant")
    public final void refreshEmptyState() {
        // Counts rows with a full SELECT on clock_tb and closes the cursor before touching any
        // view; a positive count shows the instruction layout and hides the empty view, and zero
        // does the reverse.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM clock_tb", null);
        int recordCount = cursor.getCount();
        cursor.close();
        if (recordCount > 0) {
            emptyView.setVisibility(View.GONE);
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            instructionLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Sends a "show" request carrying the record and its list position, then marks that position
     * as shown: status 1 in the list and the database, an item refresh and a start entry in the
     * clock log. From Android O the service is started with startForegroundService, and with
     * startService before that.
     */
    public void startFloatingClock(ClockRecord clock, int pos) {
        Intent intent = new Intent(getContext(), TempFloatingClockService.class);
        intent.putExtra("clock_model", clock);
        intent.putExtra("pos", pos);
        intent.putExtra("action", "show");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }

        if (clocks != null && !clocks.isEmpty()) {

            Log.e("positionval", "updateNote: "+clocks.size());
            // item and clocks.get(pos) are the same object, so setting status before updateClock
            // writes status 1 to the database.
            ClockRecord item = clocks.get(pos);
            clocks.get(pos).status=1;
            dbHelper.updateClock(item);
            clockAdapter.notifyItemChanged(pos);

        }

        dbHelper.insertClockLog(getResources().getString(R.string.clock_start), clock.clockId);

        // Sets the shared AppUtils.clockStarted flag to 1 after each show request.
        AppUtils.clockStarted = 1;
    }

    /**
     * Sends a "hide" request with the record, its position and the ifFromDelete flag (1 from the
     * delete dialog, 0 from the Stop action); unlike startFloatingClock it leaves the record's
     * status and the log untouched.
     */
    public void hideFloatingClock(int pos,int ifFromDelete) {
        ClockRecord clock = clocks.get(pos);
        Intent intent = new Intent(getContext(), TempFloatingClockService.class);
        intent.putExtra("clock_model", clock);
        intent.putExtra("pos", pos);
        intent.putExtra("action", "hide");
        intent.putExtra("isfromdelete",ifFromDelete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }


    }

    @SuppressLint("WrongConstant")
    public void startFloatingClockService(int pos) {
        ClockRecord clock = clocks.get(pos);
        Log.e("positionval", "startFloatingClockService: "+clocks.size());

        // Below Android M the overlay permission is granted at install. Otherwise the user is sent
        // to the overlay settings for this package and the clock is not shown, so the user has to
        // try again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext())) {
            startFloatingClock(clock, pos);
        } else {
            Toast.makeText(getContext(), "Please grant permission to display floating window", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                    + getContext().getPackageName())), 0);
        }
    }

    @SuppressLint("WrongConstant")
    public void hideFloatingClockService(int pos,int ifFromDelete) {
        // Uses the same overlay-permission gate as startFloatingClockService; without the
        // permission no hide request is sent and the user is taken to the settings screen instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext())) {
            hideFloatingClock(pos,ifFromDelete);
        } else {
            Toast.makeText(getContext(), "Please grant permission to display floating window", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                    + getContext().getPackageName())), 0);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }
}
