/*
 * Fills the desktop grid with four fixed tiles from parallel label and drawable arrays, and can
 * attach an unread badge to a tile's label through MyApp. A Handler created with the adapter posts
 * refreshUnReadNum, which asks MyApp to update the unread count.
 */
package com.evberia.utils.desktop;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.utils.gridAdapter.BadgeView;
import com.evberia.utils.util.MyApp;
import com.evberia.zbajqy.R;

public class MyGridAdapter extends BaseAdapter {
    /**
     * Parallel with imgs by index; getCount follows img_text's length.
     */
    public String[] img_text = {"企业问题上报", "企业问题查询",
            "企业信息", "系统设置"};
    public int[] imgs = {R.drawable.question,R.drawable.question_query,
            R.drawable.enterprise,R.drawable.settings};

    private Context mContext;
    private MyApp myApp;

    public MyGridAdapter(Context pContext) {
        mContext = pContext;
    }
    public MyGridAdapter(Context pContext,MyApp myApp) {
        this.myApp = myApp;
        mContext = pContext;


    }

    public int getCount() {

        return img_text.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /* 创建一个Handler */
    Handler handler = new Handler();

    /* 刷新未读消息数量 */
    Runnable refreshUnReadNum = new Runnable() {
        // Runs on the Looper thread of the thread that constructed the adapter, because the
        // Handler is built with no arguments; myApp is set only by the two-argument constructor
        // and is null otherwise.
        public void run() {

            myApp.timingUnReadNum();

        }
    };


    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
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


        // For this position, the label gets a red badge at its top right, stored in MyApp's map
        // under "buttonTz" and set as the information badge, and then an unread refresh is posted;
        // a new BadgeView is created each time the row is bound.
        if (position == 10) {
                BadgeView badge = new BadgeView(mContext, tv);
            myApp.getBadgeViewMap().put("buttonTz", badge);
                badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badge.setBadgeBackgroundColor(Color.RED);

                badge.setTextSize(12);
                myApp.setInformationBadge(badge);

                handler.post(refreshUnReadNum);
        }

        return view;
    }


}
