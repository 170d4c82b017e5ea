/*
 * Feeds MainActivity's wallpapers list to the gallery, with one thumbnail ImageView per item
 * inflated from gallery_item. Count and items are read live from the list, so the activity's
 * notifyDataSetChanged after each add is what makes new items appear.
 */
package com.jalvaza.wallpaper_demo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvaza.wallpaper.llbimeccbDxQHOIqLPh.R;

class WallpaperAdapter extends BaseAdapter {

    final MainActivity activity;

    private LayoutInflater mInflater;
    private Context context;

    public WallpaperAdapter(MainActivity activity,Context context) {
        this.activity = activity;
        this.context = context;
        // The context must be an Activity, or this cast throws.
        mInflater = ((Activity) this.context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return activity.wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.wallpapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views carry their WallpaperViewHolder as the tag, so findViewById runs only when
        // a view is first inflated.
        WallpaperViewHolder holder = null;
        if (convertView == null) {
            holder = new WallpaperViewHolder();
            convertView = mInflater.inflate(R.layout.gallery_item, null);
            holder.thumb = (ImageView)convertView.findViewById(R.id.wallpaper_item_thumb);
            convertView.setTag(holder);
        } else {
            holder = (WallpaperViewHolder) convertView.getTag();
        }

        WallpaperItem item = activity.wallpapers.get(position);

        // A null thumbnail clears the image and leaves an empty cell.
        holder.thumb.setImageBitmap(item.thumbnail);

        return convertView;
    }
}
