/*
 * Shows a list of promoted apps, one row per AppItem, with the icon loaded from its URL by Glide
 * and the name set as text. A tap on the name or the icon goes to a listener that holds the row
 * position and passes that item's link to the adapter's AppClickListener. The list is held, not
 * copied, so the owner fills it and then calls notifyDataSetChanged.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.AppItem;

import com.bumptech.glide.Glide;

import com.tl.floatingclock.R;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, and getItemCount and each bind read it live, so items added elsewhere
     * appear once the adapter is notified.
     */
    public ArrayList<AppItem> apps;
    public Context context;
    /**
     * Both item click listeners cast this to More_App, so any other implementation throws
     * ClassCastException on the first tap.
     */
    public AppClickListener listener;

    public interface AppClickListener {
        void onAppClick(String link, String action, int position);
    }

    public AppsAdapter(ArrayList<AppItem> apps, Context context, AppClickListener appClickListener) {
        this.apps = apps;
        this.context = context;
        this.listener = appClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.more_app_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        // Load the app icon into the image view
        String iconUrl = this.apps.get(position).iconUrl;
        Glide.with(this.context).load(iconUrl).into(appViewHolder.icon);
        appViewHolder.name.setText(this.apps.get(position).name);
        // A new listener is made on each bind so that it carries the position this row holds now.
        appViewHolder.name.setOnClickListener(new ItemDownloadClickListener(this, position));
        appViewHolder.icon.setOnClickListener(new ItemIconClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public AppViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.moreapp_img2);
            this.name = (TextView) view.findViewById(R.id.moreApp_name2);
        }
    }
}
