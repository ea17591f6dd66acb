package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.AppItem;

import c.b.a.m.w.c.l;
import c.b.a.m.w.c.q;

import com.tl.floatingclock.R;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference; changes appear after the adapter is notified.
 */
public class AppsAdapter extends RecyclerView.e_2<RecyclerView.a0> {
    public ArrayList<AppItem> apps;
    public Context context;
    public AppClickListener listener;

    public interface AppClickListener {
    }

    public AppsAdapter(ArrayList<AppItem> apps, Context context, AppClickListener appClickListener) {
        this.apps = apps;
        this.context = context;
        this.listener = appClickListener;
    }

    @Override
    public RecyclerView.a0 e(ViewGroup viewGroup, int viewType) {
        // Passing false lets RecyclerView attach the row itself instead of adding it to viewGroup
        // now.
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.more_app_item, viewGroup, false));
    }

    @Override
    public void d(RecyclerView.a0 viewHolder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        // Load the app icon into the image view
        c.b.a.i requestManager = c.b.a.b_2.d(this.context);
        String iconUrl = this.apps.get(position).iconUrl;
        c.b.a.h request = new c.b.a.h(requestManager.b_4, requestManager, Drawable.class, requestManager.c_4);
        request.G = iconUrl;
        request.J = true;
        ImageView target = appViewHolder.icon;
        c.b.a.s.j.a();
        a.a.b.b.a_2.j(target, "Argument must not be null");
        c.b.a.q.a_2 options;
        scaling: {
            // Each case exits with break scaling, which skips the fallback below.
            if (!c.b.a.q.a_2.f(request.b, 2048) && request.o && target.getScaleType() != null) {
                switch (target.getScaleType()) {
                    case CENTER_CROP:
                        options = request.c_5().g(l.c_4, new c.b.a.m.w.c.i());
                        break scaling;
                    case CENTER_INSIDE:
                        options = request.c_5().g(l.b, new c.b.a.m.w.c.j());
                        options.z = true;
                        break scaling;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        options = request.c_5().g(l.a, new q());
                        options.z = true;
                        break scaling;
                    case FIT_XY:
                        options = request.c_5().g(l.b, new c.b.a.m.w.c.j());
                        options.z = true;
                        break scaling;
                    default:
                        break;
                }
            }
            // Reached only when no case applied, including default, so the request is used
            // unchanged.
            options = request;
        }
        Class transcodeClass = request.D;
        c.b.a.q.h.e_2 viewTarget;
        // Bitmap gets one target kind and any Drawable subtype the other; every other class throws
        // IllegalArgumentException.
        if (Bitmap.class.equals(transcodeClass)) {
            viewTarget = new c.b.a.q.h.b_2(target);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            viewTarget = new c.b.a.q.h.d_2(target);
        }
        request.t(viewTarget, null, options, c.b.a.s.e_2.a);
        appViewHolder.name.setText(this.apps.get(position).name);
        // New listeners are built on each bind and capture that bind's position.
        appViewHolder.name.setOnClickListener(new ItemDownloadClickListener(this, position));
        appViewHolder.icon.setOnClickListener(new ItemIconClickListener(this, position));
    }

    @Override
    public int a() {
        // Item count is the list size; a null list would throw here.
        return this.apps.size();
    }

    public class AppViewHolder extends RecyclerView.a0 {
        public ImageView icon;
        public TextView name;

        public AppViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.moreapp_img2);
            this.name = (TextView) view.findViewById(R.id.moreApp_name2);
        }
    }
}
