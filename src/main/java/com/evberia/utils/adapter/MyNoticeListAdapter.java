/*
 * Binds a list of notice maps to rows showing a name, a date and a user, plus a type icon and a
 * read-state icon. The layout is the row_view resource when one is given, and cg_listnotice_row
 * otherwise. Recycled rows reuse the ViewHolder in their tag, and ViewUtils.inject rebinds its
 * @ViewInject fields on each call. Both icons are cleared first and then set from the row's
 * "informationType" and "isView" strings.
 */
package com.evberia.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.zbajqy.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class MyNoticeListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<? extends Map<String, ?>> list = null;
	private String informationName = null;
	private String createDate = null;
	private String userName = null;
	private String isView = "";//是否已读
	private String informationType = "";//公告分类
	/**
	 * This holds a layout resource id, where 0 means the default cg_listnotice_row.
	 */
	private int row_view = 0;

	public MyNoticeListAdapter(Context context, List<? extends Map<String, ?>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		init();
	}
	/**
	 * A custom row_view layout must contain every id in ViewHolder (text1, text2, text3, type,
	 * isRead). Otherwise inject leaves that field null and getView fails when it sets it.
	 */
	public MyNoticeListAdapter(Context context, List<? extends Map<String, ?>> list, int row_view) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.row_view = row_view;
		init();
	}

	/**
	 * Empty; both constructors call it last.
	 */
	public void init() {

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when a new row is inflated. A recycled row keeps the
			// layout it was created with.
			if(row_view!=0){
				convertView = inflater.inflate(row_view, null);
			}else{
				convertView = inflater.inflate(R.layout.cg_listnotice_row, null);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setTag(holder);
		// use xutils inject
		ViewUtils.inject(holder, convertView);

		Map<String, ?> map = list.get(position);
		if (map != null) {
			informationName = (String) map.get("informationName");
			// The date is read from the map key "creatDate".
			createDate = (String) map.get("creatDate");
			userName = (String) map.get("userName");
			isView = (String) map.get("isView");
			informationType = (String) map.get("informationType");
			// Null values display as empty text.
			holder.informationNameTv.setText(informationName);
			holder.createDateTv.setText(createDate);
			holder.userNameTv.setText(userName);
			// Only types "1" and "2" set an icon; other values show none, also on a recycled row.
			holder.type.setBackgroundResource(0);
			if("1".equals(informationType)){
				holder.type.setBackgroundResource(R.drawable.yiban);
			}
			if("2".equals(informationType)){
				holder.type.setBackgroundResource(R.drawable.zhongda);
			}
			// Only "N" and "Y" set the read icon; any other value shows none, also on a recycled row.
			holder.isRead.setBackgroundResource(0);
			if("N".equals(isView)){
				holder.isRead.setBackgroundResource(R.drawable.weidu);
			}
			if("Y".equals(isView)){
				holder.isRead.setBackgroundResource(R.drawable.yidu);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.text1)
		public TextView informationNameTv = null;

		@ViewInject(R.id.text2)
		public TextView createDateTv = null;

		@ViewInject(R.id.text3)
		public TextView userNameTv = null;
		
		@ViewInject(R.id.type)
		public ImageView type = null;
		
		@ViewInject(R.id.isRead)
		public ImageView isRead = null;
	}

	
}
