/*
 * Turns each DrawerItem of a list into one row of the navigation drawer, inflated from the layout
 * given to the constructor, showing the item's name and, when it has one, its icon.
 */
package com.ixmera.shopen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {
    private Activity activity;
    private int layoutResID;

    public CustomDrawerAdapter(Activity a, int layoutResourceID, ArrayList<DrawerItem> listItems) {
        super(a, layoutResourceID, listItems);
        activity = a;
        layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so a row whose
        // icon was hidden never carries that state into a later position.
        View view = activity.getLayoutInflater().inflate(layoutResID, parent, false);
        DrawerItem item = getItem(position);
        ((TextView) view.findViewById(R.id.drawer_itemName)).setText(item.getItemName());
        ImageView icon = (ImageView) view.findViewById(R.id.drawer_itemIcon);
        // An image resource ID of 0 means no icon, so the ImageView is set to GONE and the row
        // takes no space for it.
        if (item.getImgResID() != 0) {
            icon.setImageResource(item.getImgResID());
        } else {
            icon.setVisibility(View.GONE);
        }
        return view;
    }
}
