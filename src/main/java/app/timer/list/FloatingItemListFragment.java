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

import com.tl.floatingclock.Activity.LogClockActivity;
import com.tl.floatingclock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The timer and stopwatch list pages, in the style of ClockListFragment. A row tap shows or hides
 * the floating item through its service; the row menu starts/stops, edits, deletes or opens the log.
 * The extras, the table and the broadcast are named after kind ("timer" or "stopwatch"): extras
 * kind_model, kind_action, kind_pos, kind_isfromdelete (service), kind_position, kind_isUpdate
 * (editor), kindtb_kindid (log); table kind_tb keyed by kind_id; broadcast intentKey_kind whose
 * key_kind is "fromkindservice".
 */
public abstract class FloatingItemListFragment<T extends Serializable> extends Fragment implements TimerAdapter.RowActions<T> {

    public String kind;
    public Class<?> editorClass;
    public Class<?> serviceClass;
    // Strings of the "cannot edit" toast and of the delete dialog's title and text.
    public int notEditText, removeTitle, removeText;

    /**
     * Rows in the database helper's order; positions index this list, the editor's "kind_position"
     * and the service's "kind_pos".
     */
    public List<T> items = new ArrayList<>();

    public RecyclerView recycler;
    public TimerAdapter<T> adapter;
    public SmartFloatingDbHelper dbHelper;

    public LinearLayout emptyView;
    public LinearLayout instructionLayout;

    public long lastClickTime = 0;

    // The service broadcasts "fromkindservice" whenever it stops a window (status 0 saved).
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("from" + kind + "service").equals(intent.getStringExtra("key_" + kind))) {
                loadItems();
            }
        }
    };

    public FloatingItemListFragment(String kind, Class<?> editorClass, Class<?> serviceClass,
                                    int notEditText, int removeTitle, int removeText) {
        this.kind = kind;
        this.editorClass = editorClass;
        this.serviceClass = serviceClass;
        this.notEditText = notEditText;
        this.removeTitle = removeTitle;
        this.removeText = removeText;
    }

    // The rows of the database, in list order.
    public abstract List<T> readItems();

    // The row id of kind_tb (kind_id).
    public abstract int itemId(T item);

    // Sets the item's status and saves its row.
    public abstract void saveStatus(T item, int status);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_clock_view);
        recycler = view.findViewById(R.id.rv_clock);
        instructionLayout = view.findViewById(R.id.instruct_ll);

        dbHelper = new SmartFloatingDbHelper(getContext());
        adapter = new TimerAdapter<>(getContext(), items, this);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler.setAdapter(adapter);
        loadItems();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("intentKey_" + kind));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    // Reloads the rows from the database.
    public void loadItems() {
        items.clear();
        items.addAll(readItems());
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    // The empty view shows when there are no items, the instruction when there are some.
    public void refreshEmptyState() {
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        instructionLayout.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // Taps less than a second after the last handled one are ignored, as in ClockItemClickListener.
    @Override
    public void onRowClick(int position) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        toggleItem(position);
    }

    // Options arrive as their labels, as in ClockListFragment.handleMenuAction. "Share" and
    // "Place on home screen" do nothing, as in the clock list.
    @SuppressLint("ResourceType")
    @Override
    public void onMenuAction(final int position, String option) {
        switch (option) {
            case "Stop":
                toggleItem(position);
                break;
            case "Edit":
                // Editing is allowed only while the item is not shown.
                if (itemStatus(items.get(position)) == 0) {
                    Intent intent = new Intent(getContext(), editorClass);
                    intent.putExtra(kind + "_position", position);
                    intent.putExtra(kind + "_isUpdate", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getResources().getString(notEditText), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Delete":
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_removeclock);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();

                ((TextView) dialog.findViewById(R.id.txt_dialog)).setText(getResources().getString(removeTitle));
                ((TextView) dialog.findViewById(R.id.dialog_subtext)).setText(getResources().getString(removeText));
                ((TextView) dialog.findViewById(R.id.dialogyes)).setText(getResources().getString(R.string.dialog_yes));
                ((TextView) dialog.findViewById(R.id.dialogno)).setText(getResources().getString(R.string.dialog_no));

                dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row goes first; a shown item is then removed from the screen at
                        // once (kind_isfromdelete 1), before it leaves the list.
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.delete(kind + "_tb", kind + "_id = ?", new String[]{String.valueOf(itemId(items.get(position)))});
                        db.close();
                        if (itemStatus(items.get(position)) == 1) {
                            hideItem(position, 1);
                        }
                        items.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, items.size());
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
                logIntent.putExtra(kind + "tb_" + kind + "id", itemId(items.get(position)));
                startActivity(logIntent);
                break;
        }
    }

    // A shown item (status 1) is hidden, any other is shown.
    public void toggleItem(int position) {
        if (itemStatus(items.get(position)) == 1) {
            hideItem(position, 0);
        } else {
            showItem(position);
        }
    }

    // Marks the item shown (status 1), saves it and asks the service to show its window.
    public void showItem(int position) {
        if (!canDrawOverlays()) {
            return;
        }
        T item = items.get(position);
        saveStatus(item, 1);
        adapter.notifyItemChanged(position);
        startItemService(item, position, "show", 0);
    }

    // isFromDelete 0 lets the service ask first; 1 removes the window at once. The service saves
    // status 0 and broadcasts, which reloads this list.
    public void hideItem(int position, int isFromDelete) {
        if (!canDrawOverlays()) {
            return;
        }
        startItemService(items.get(position), position, "hide", isFromDelete);
    }

    public void startItemService(T item, int position, String action, int isFromDelete) {
        Intent intent = new Intent(getContext(), serviceClass);
        intent.putExtra(kind + "_model", item);
        intent.putExtra(kind + "_action", action);
        intent.putExtra(kind + "_pos", position);
        intent.putExtra(kind + "_isfromdelete", isFromDelete);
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
        Toast.makeText(getContext(), "Please grant permission to display floating window", Toast.LENGTH_SHORT).show();
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                + getContext().getPackageName())), 0);
        return false;
    }
}
