package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.R;

import java.util.List;

/**
 * Adapter over the timer list (page 1) and the stopwatch list (page 2), in the style of
 * ClockAdapter and on the same row and menu layouts. A row's texts and status come from the list
 * page, and a row tap and a menu choice go to it, through RowActions.
 */
public class TimerAdapter<T> extends RecyclerView.Adapter<TimerAdapter.RowViewHolder> {

    /**
     * Implemented by the timer and stopwatch list pages. option is the menu entry's label, as
     * ClockListFragment.handleMenuAction receives it.
     */
    public interface RowActions<T> {
        void onRowClick(int position);

        void onMenuAction(int position, String option);

        // The name, description and status (1 = shown) a row shows of its item.
        String itemName(T item);

        String itemDescription(T item);

        int itemStatus(T item);
    }

    public Context context;
    public List<T> items;
    public RowActions<T> actionListener;

    public TimerAdapter(Context context, List<T> items, RowActions<T> listener) {
        this.context = context;
        this.items = items;
        this.actionListener = listener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        T item = items.get(position);
        bindRow(context, holder, position, actionListener.itemName(item), actionListener.itemDescription(item),
                actionListener.itemStatus(item), actionListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static RowViewHolder createRow(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_clock, parent, false);
        return new RowViewHolder(view);
    }

    /**
     * Fills one row as ClockAdapter does: the default name and description show the adapter
     * texts, status 1 gets the selected colours. The listeners capture the position bound here.
     */
    public static void bindRow(final Context context, RowViewHolder holder, final int position,
                               String name, String description, final int status, final RowActions<?> listener) {
        if (context.getResources().getString(R.string.eclock_sh_name).equals(name)) {
            holder.nameText.setText(context.getResources().getString(R.string.clocknameinadpter));
        } else {
            holder.nameText.setText(name);
        }
        if (context.getResources().getString(R.string.eclock_sh_desc).equals(description)) {
            holder.timestampText.setText(context.getResources().getString(R.string.clockdescinadpter));
        } else {
            holder.timestampText.setText(description);
        }

        int itemColor;
        if (status == 1) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.selected_clock));
            itemColor = R.color.selectclocklistitem;
            holder.timestampText.setTextColor(context.getResources().getColor(R.color.selectclocklistitem));
        } else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.deselected_clock));
            itemColor = R.color.deselectclocklistitem;
            holder.timestampText.setTextColor(context.getResources().getColor(R.color.deselectclocklistitemgrey));
        }
        holder.nameText.setTextColor(context.getResources().getColor(itemColor));
        holder.iconView.setColorFilter(context.getResources().getColor(itemColor));
        holder.menuButton.setColorFilter(context.getResources().getColor(itemColor));

        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(context, v, position, status, listener);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRowClick(position);
                }
            }
        });
    }

    /**
     * The row menu, as MenuOpenListener opens it: a popup of menulayout_clock 20 px right of and
     * 15 px below the tapped view. The first entry reads Start or Stop by status but always passes
     * the clock_stop label, which the page treats as a toggle.
     */
    public static void showMenu(Context context, View anchor, final int position, int status, final RowActions<?> listener) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        View menuView = LayoutInflater.from(context).inflate(R.layout.menulayout_clock, null);
        TextView stopText = menuView.findViewById(R.id.menu1);
        ImageView stopIcon = menuView.findViewById(R.id.menu1img);
        if (status == 1) {
            stopText.setText(context.getResources().getString(R.string.clock_stop));
            stopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_stop));
        } else {
            stopText.setText(context.getResources().getString(R.string.clock_start));
            stopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_start));
        }

        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(menuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(5);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(menuView, Gravity.NO_GRAVITY, location[0] + 20, location[1] + 15);

        int[] optionIds = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6};
        int[] optionLabels = {R.string.clock_stop, R.string.clock_edit, R.string.clock_delete,
                R.string.clock_share, R.string.clock_placehome, R.string.clock_showlog};
        for (int i = 0; i < optionIds.length; i++) {
            final String option = context.getResources().getString(optionLabels[i]);
            menuView.findViewById(optionIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuAction(position, option);
                    }
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * The views of rowlayout_clock, as ClockAdapter.ClockViewHolder finds them.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, timestampText;
        public ImageView iconView, menuButton;
        public CardView cardView;
        public LinearLayout menuLayout;

        public RowViewHolder(View itemView) {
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
