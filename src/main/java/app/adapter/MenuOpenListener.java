/*
 * Opens the option popup for one clock next to the tapped menu area. It reads the view's screen
 * position and inflates menulayout_clock. It labels the first entry Start or Stop from the clock's
 * status, then shows a focusable PopupWindow with a transparent background. Finally it attaches
 * one listener per entry, each receiving the adapter, context, row position and this popup so it
 * can report the choice and dismiss the menu.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.db.model.ClockRecord;

import com.tl.floatingclock.R;

public class MenuOpenListener implements View.OnClickListener {
    public final ClockAdapter adapter;
    public final int position;
    public final ClockRecord clock;

    public MenuOpenListener(ClockAdapter adapter, int position, ClockRecord clock) {
        this.adapter = adapter;
        this.position = position;
        this.clock = clock;
    }

    @Override
    public void onClick(View v) {
        // showAtLocation with NO_GRAVITY takes absolute x/y offsets, so the view's top-left corner
        // on screen is used as the anchor.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Point point = new Point();
        point.x = location[0];
        point.y = location[1];

        Context context = adapter.context;
        int pos = this.position;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent; its size comes from the popup's WRAP_CONTENT
        // width and height.
        View menuView = inflater.inflate(R.layout.menulayout_clock, null);

        LinearLayout stopOption = menuView.findViewById(R.id.ll1);
        LinearLayout editOption = menuView.findViewById(R.id.ll2);
        LinearLayout deleteOption = menuView.findViewById(R.id.ll3);
        LinearLayout shareOption = menuView.findViewById(R.id.ll4);
        LinearLayout placeHomeOption = menuView.findViewById(R.id.ll5);
        LinearLayout showLogOption = menuView.findViewById(R.id.ll6);

        TextView stopText = menuView.findViewById(R.id.menu1);
        ImageView stopIcon = menuView.findViewById(R.id.menu1img);

        // Status 1 shows the clock_stop label with the stop icon; any other status shows
        // clock_start with the start icon. Whichever label shows, the entry's listener is
        // StopOptionListener, which reports clock_stop.
        if (clock.status == 1) {
            stopText.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.VISIBLE);
            stopText.setText(context.getResources().getString(R.string.clock_stop));
            stopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_stop));
        } else {
            stopText.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.VISIBLE);
            stopText.setText(context.getResources().getString(R.string.clock_start));
            stopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_start));
        }

        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(menuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(5);
        // The transparent background leaves only the inflated layout visible, and setFocusable
        // lets the popup receive key events.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // The popup is offset slightly below and to the right of the anchor; a view at (600, 300)
        // puts its top-left corner at (620, 315).
        popupWindow.showAtLocation(menuView, Gravity.NO_GRAVITY, point.x + 20, point.y + 15);

        // Listeners are attached after the popup is shown; each holds this popup so it can dismiss
        // it after reporting.
        stopOption.setOnClickListener(new StopOptionListener(adapter, context, pos, popupWindow));
        editOption.setOnClickListener(new EditOptionListener(adapter, context, pos, popupWindow));
        deleteOption.setOnClickListener(new DeleteOptionListener(adapter, context, pos, popupWindow));
        shareOption.setOnClickListener(new ShareOptionListener(adapter, context, pos, popupWindow));
        placeHomeOption.setOnClickListener(new PlaceHomeOptionListener(adapter, context, pos, popupWindow));
        showLogOption.setOnClickListener(new ShowLogOptionListener(adapter, context, pos, popupWindow));
    }
}
