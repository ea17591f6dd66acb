/*
 * Binds a list of ClockRecord rows into RecyclerView cards, colouring each card by the record's
 * status and wiring two click handlers per row. A tap on the card goes to ClockItemClickListener,
 * which starts or hides the floating clock. A tap on the option area goes to MenuOpenListener,
 * which opens a popup whose option listeners write selectedOption here and forward it to the
 * ClockListFragment behind actionListener. The list is stored by reference, not copied, so changes
 * the caller makes to it appear on the next bind.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.db.model.ClockRecord;
import app.listener.ClockActionListener;

import com.tl.floatingclock.R;

import java.util.List;

public class ClockAdapter extends RecyclerView.Adapter {


    public Context context;
    public List<ClockRecord> clocks;
    /**
     * When not null this must be a ClockListFragment, because the item and option listeners cast
     * it to that class before calling it.
     */
    public ClockActionListener actionListener; // Listener reference
    /**
     * Holds the last menu choice as a localized string; each option listener sets it just before
     * calling handleMenuAction.
     */
    public String selectedOption;

    public ClockAdapter(Context context, List<ClockRecord> clocks, List<ClockRecord> hiddenClocks, ClockActionListener listener) {
        this.context = context;
        this.clocks = clocks;
        this.actionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.rowlayout_clock, parent, false);
        return new ClockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ClockViewHolder holder = (ClockViewHolder) viewHolder;
        ClockRecord clockRecord = clocks.get(position);

        // A record whose name equals the eclock_sh_name string is shown with the clocknameinadpter
        // string instead; the comparison is exact and needs a non-null clockName.
        if(clockRecord.clockName.equals(context.getResources().getString(R.string.eclock_sh_name))){
            holder.nameText.setText(context.getResources().getString(R.string.clocknameinadpter));

        }else{
            holder.nameText.setText(clockRecord.clockName);

        }
        // The description is swapped the same way, matching eclock_sh_desc and showing
        // clockdescinadpter; description must not be null.
        if(clockRecord.description.equals(context.getResources().getString(R.string.eclock_sh_desc))){
            holder.timestampText.setText(context.getResources().getString(R.string.clockdescinadpter));
        }else{
            holder.timestampText.setText(clockRecord.description);

        }

        // Status 1 gets the selected palette for the card and both texts; any other value,
        // including 0, gets the deselected palette. itemColor keeps the resource id that is reused
        // for the name text and both icon tints.
        int itemColor;
        if (clockRecord.status == 1) {
            Log.e("helloooo", "isclockstatus: if");
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.selected_clock));
            itemColor = R.color.selectclocklistitem;
            holder.timestampText.setTextColor(context.getResources().getColor(R.color.selectclocklistitem));
            holder.nameText.setTextColor(context.getResources().getColor(itemColor));
        } else {
            Log.e("helloooo", "isclockstatus: else");
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.deselected_clock));
            holder.timestampText.setTextColor(context.getResources().getColor(R.color.deselectclocklistitemgrey));
            itemColor = R.color.deselectclocklistitem;
            holder.nameText.setTextColor(context.getResources().getColor(itemColor));
        }
        // The icon and the menu button take the same tint as the name, so the row's colours change
        // together with its status.
        holder.iconView.setColorFilter(context.getResources().getColor(itemColor));
        holder.menuButton.setColorFilter(context.getResources().getColor(itemColor));

        // Each bind creates new listeners that capture this row's current position, so the index
        // they report is the one from the latest bind.
        holder.menuLayout.setOnClickListener(new MenuOpenListener(this, position, clockRecord));

        holder.itemView.setOnClickListener(new ClockItemClickListener(this, position));


    }

    /**
     * The row count follows clocks.size(); an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return clocks.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so onBindViewHolder only sets their
     * values.
     */
    public class ClockViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, timestampText;
        public ImageView iconView, menuButton;
        public CardView cardView;
        public LinearLayout menuLayout;

        public ClockViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.root_cardview);
            nameText = itemView.findViewById(R.id.clock_name);
            timestampText = itemView.findViewById(R.id.timestamp);
            menuButton = itemView.findViewById(R.id.option_menu);
            iconView = itemView.findViewById(R.id.imageView);
            menuLayout = itemView.findViewById(R.id.option_menu_ll);
        }
    }
}
