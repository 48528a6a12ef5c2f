/*
 * Feeds a grid view from menuList, one cell per map: each cell shows an image whose resource id
 * comes from the map's "ItemImage" value and a caption from its "ItemText" value. getCount and
 * getItem read menuList at call time, so it must be set before the grid asks for data.
 */
package com.evberia.utils.gridAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.utils.util.MyApp;
import com.evberia.zbajqy.R;

import java.util.HashMap;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context mContext = null;
    public List<HashMap<String, Object>> menuList;
    public List badgeList;
    public MyApp myApp;

    private LayoutInflater inflater;


    /**
     * Only context, menuList, badgeList and myApp are kept; resource, from and to are accepted but
     * unused.
     */
    public GridAdapter(Context context, List<HashMap<String, Object>> menuList, List badgeList, int resource, String[] from, int[] to,MyApp myApp) {
        mContext = context;
        this.menuList =  menuList ;
        this.badgeList = badgeList ;
        this.myApp = myApp ;
        inflater = LayoutInflater.from(context);
    }

    /**
     * menuList must be non-null; the grid size follows it directly.
     */
    public int getCount() {
        return menuList.size();
    }

    public Object getItem(int position) {
        return menuList.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow position when menuList is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view and holder are built on every call; convertView is not used.
        final ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.grid_item, null);
        holder.iv = (ImageView) view.findViewById(R.id.ItemImage);
        holder.tv = (TextView) view.findViewById(R.id.ItemText);
        view.setTag(holder);
        // Integer.decode accepts decimal, "0x" hex or leading-zero octal text, e.g. "0x10" gives
        // 16; a missing key throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        holder.iv.setImageResource(Integer.decode(menuList.get(position).get("ItemImage").toString()));
        holder.tv.setText(menuList.get(position).get("ItemText").toString());

        return view;
    }

    private class ViewHolder {
        BadgeView badge;
        TextView tv;
        ImageView iv;
    }

}
