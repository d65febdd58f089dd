/*
 * Supplies MenuItem rows to an Android list widget. Each row view is inflated from the current
 * layout resource, or reused when the widget passes one back, then tagged with its MenuItem and
 * filled with image, name and subtitle wherever that layout has matching views. getItem returns
 * only the item's name and getItemId returns the position, so callers that need the MenuItem read
 * it from the row's tag.
 */
package com.allevan.controls.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    /**
     * Changing this affects only rows inflated afterwards; recycled views keep the layout they
     * were first built from.
     */
    private int layoutItemViewID = R.layout.zalvolio_menuitem;
    private final ArrayList<MenuItem> menuItems;
    private LayoutInflater inflater;

    public MenuAdapter(Context cxt, ArrayList<MenuItem> menuList) {

        // The caller's list is kept as is, so later edits to it change what getCount and getView
        // see.
        this.menuItems = menuList;
        inflater = (LayoutInflater) cxt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getLayoutItemViewID() {
        return layoutItemViewID;
    }

    public void setLayoutItemViewID(int layoutItemViewID) {
        this.layoutItemViewID = layoutItemViewID;
    }


    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public String getItem(int position) {
        return menuItems.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    protected String getSafeString(String default_str) {
        if (default_str==null) {
            default_str="";
        } else if (default_str.equals("-")) {
            default_str="";
        }
        return default_str;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem mainMenuItem = menuItems.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(layoutItemViewID, null);
        }
        // Tagging lets click handlers recover the MenuItem from the row view.
        convertView.setTag(mainMenuItem);

        ImageView imageview = (ImageView) convertView.findViewById(R.id.imageMenu);
        // An image ID of 0 clears the view's image.
        if (imageview!=null && mainMenuItem.getImageID()!=0) {
            imageview.setImageResource(mainMenuItem.getImageID());
        } else if (imageview!=null) {
            // Clearing matters because a recycled row would otherwise keep the previous item's
            // image.
            imageview.setImageDrawable(null);
        }
        TextView textSearchItem = (TextView) convertView
                .findViewById(R.id.textMenu);
        if (textSearchItem!=null) {
            textSearchItem.setText(mainMenuItem.getName());
        }

        TextView textSubtitle=(TextView) convertView
                .findViewById(R.id.textSubtitle);
        if (textSubtitle!=null) {
            textSubtitle.setText(mainMenuItem.getSubTitile());
        }




        return convertView;
    }

}
