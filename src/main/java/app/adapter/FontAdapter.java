/*
 * Lists font asset paths as selectable rows, drawing each row in the font it names and
 * highlighting the row at selectedPosition. Every bind attaches a FontClickListener that holds
 * this adapter and the row's position. A click moves selectedPosition, reports the chosen path to
 * the ValueChangeListener, and rebinds every row so only the new row stays highlighted.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ValueChangeListener;

import com.tl.floatingclock.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView fontView;

        public FontViewHolder(View view) {
            super(view);
            fontView = (TextView) view.findViewById(R.id.textview_font);
            cardView = (CardView) view.findViewById(R.id.cardview);
        }
    }

    public Context context;

    public ArrayList<String> fonts;

    public LayoutInflater inflater;

    public ValueChangeListener listener;

    /**
     * Index of the highlighted row. The constructor sets it and FontClickListener changes it;
     * since it is not range-checked, a value outside the list highlights no row.
     */
    public int selectedPosition = 0;

    /**
     * Holds the typeface built by the most recent bind, and each bind overwrites it.
     */
    public Typeface typeface;

    public FontAdapter(Context context, ArrayList<String> fonts, int selectedPosition, ValueChangeListener listener) {
        this.context = context;
        this.fonts = fonts;
        this.selectedPosition = selectedPosition;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * Each entry of fonts is treated as a path inside the app's assets, and a new Typeface is
     * created from it on every bind. The row's click listener is replaced with one for the current
     * position.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        FontViewHolder viewHolder = (FontViewHolder) holder;
        if (selectedPosition == pos) {
            viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dialog_selectedfont));
        } else {
            viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dialog_deselectedfont));
        }
        // preview each font in its own typeface
        typeface = Typeface.createFromAsset(context.getAssets(), fonts.get(pos));
        Typeface loadedTypeface = typeface;
        if (loadedTypeface != null) {
            viewHolder.fontView.setTypeface(loadedTypeface);
        }
        viewHolder.itemView.setOnClickListener(new FontClickListener(this, pos));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(inflater.inflate(R.layout.rowlayout_fontstyle, viewGroup, false));
    }
}
