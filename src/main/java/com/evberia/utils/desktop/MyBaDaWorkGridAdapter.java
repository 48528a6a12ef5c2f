/*
 * Fills a grid with eight fixed tiles, each pairing a label from img_text with the drawable from
 * imgs at the same index.
 */
package com.evberia.utils.desktop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.utils.util.MyApp;
import com.evberia.zbajqy.R;

public class MyBaDaWorkGridAdapter extends BaseAdapter {
    /**
     * img_text and imgs are parallel, so index i of one matches index i of the other; getCount
     * uses img_text's length, so imgs must be at least as long.
     */
    public String[] img_text = { "动火作业", "有限空间作业", "盲板抽堵作业", "高处作业", "吊装作业",
            "临时用电作业", "动土作业", "断路作业"};
    public int[] imgs = { R.drawable.dhzy, R.drawable.sxkj,
            R.drawable.mbcd, R.drawable.gczy, R.drawable.dzzy, R.drawable.lsyd, R.drawable.dtzy, R.drawable.dlzy };

    private Context mContext;
    private MyApp myApp;

    public MyBaDaWorkGridAdapter(Context pContext) {
        mContext = pContext;
    }
    public MyBaDaWorkGridAdapter(Context pContext,MyApp myApp) {
        this.myApp = myApp;
        mContext = pContext;


    }

    public int getCount() {

        return img_text.length;
    }

    public Object getItem(int position) {
        // Returns the position itself, since a tile has no data beyond the two arrays.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is given; passing parent with attachToRoot false
        // applies the parent's layout params without attaching the view.
        if (view == null) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater
                    .from(mContext);

            view = inflater.inflate(R.layout.aj_desktop_grid_item, parent,
                    false);

        }

        TextView tv = BaseViewHolder.get(view, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(view, R.id.iv_item);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);

        return view;
    }


}
