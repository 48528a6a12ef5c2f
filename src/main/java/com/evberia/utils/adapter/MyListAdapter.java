/*
 * Binds a list of maps to cg_listdb_row rows showing a title, a menu name, a time and up to three
 * status icons. getView reuses a recycled row's ViewHolder from its tag, and xUtils
 * ViewUtils.inject fills the holder's fields from the @ViewInject ids on every call. Each icon
 * appears only when its flag value is the string "1". The BitmapUtils set up in init is separate
 * from getView: display loads a URL through it, and CustomBitmapLoadCallBack fades each finished
 * bitmap in.
 */
package com.evberia.utils.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.zbajqy.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class MyListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * The caller's list is stored as given, so it must be non-null; getCount and getView read it
	 * directly on every call.
	 */
	private List<? extends Map<String, ?>> list = null;

	/**
	 * These are adapter-wide scratch fields that each getView call overwrites, so they only ever
	 * hold the last bound row's values.
	 */
	private String title = null;
	private String menuName = null;
	private String time = null;
	private String picShort = "";//是否有图片
	private String isBack = "";//是否重办
	private String isOvertime = "";//是否超期
	private String isSupervise = "";//是否督办
	private Context context;
	
	public MyListAdapter(Context context, List<? extends Map<String, ?>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * The constructor calls this before any getView. Both placeholders are nullimg, and RGB_565
	 * stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888.
	 */
	public void init() {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullimg);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullimg);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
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
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A holder is created only for a newly inflated row. A recycled row returns the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.cg_listdb_row, null);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag is set on both paths. inject then finds the six views again even for a recycled
		// row.
		convertView.setTag(holder);

		// use xutils inject
		ViewUtils.inject(holder, convertView);
		
		Map<String, ?> map = list.get(position);

		if (map != null) {
			title = (String) map.get("newTitle");
			menuName = (String) map.get("newMenuName");
			time = (String) map.get("coverTime");
			picShort = (String) map.get("picShort");
			isBack = (String) map.get("isBack");
			isOvertime = (String) map.get("isOvertime");
			isSupervise = (String) map.get("isSupervise");
			// An icon shows only for the exact string "1"; null or any other value hides it with
			// GONE, so it takes no space. Setting visibility in both branches stops a recycled row
			// from keeping the previous row's icon.
			if (!"1".equals(isBack)) {
				holder.typeImg1.setVisibility(View.GONE);
			} else {
				holder.typeImg1.setVisibility(View.VISIBLE);
				holder.typeImg1.setBackgroundResource(R.drawable.chongban);
			}
			if (!"1".equals(isOvertime)) {
				holder.typeImg2.setVisibility(View.GONE);
			} else {
				holder.typeImg2.setVisibility(View.VISIBLE);
				holder.typeImg2.setBackgroundResource(R.drawable.chaoqi);
			}
			if (!"1".equals(isSupervise)) {
				holder.typeImg3.setVisibility(View.GONE);
			} else {
				holder.typeImg3.setVisibility(View.VISIBLE);
				holder.typeImg3.setBackgroundResource(R.drawable.duban);
			}
			
			// TextView shows a null value as empty text, so a missing key blanks the field.
			holder.titleTv.setText(title);
			holder.menuNameTv.setText(menuName);
			holder.timeTv.setText(time);
		}
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.text1)
		public TextView titleTv = null;

		@ViewInject(R.id.text2)
		public TextView menuNameTv = null;

		@ViewInject(R.id.text3)
		public TextView timeTv = null;
		
		@ViewInject(R.id.typeImg1)
		public ImageView typeImg1 = null;
		
		@ViewInject(R.id.typeImg2)
		public ImageView typeImg2 = null;
		
		@ViewInject(R.id.typeImg3)
		public ImageView typeImg3 = null;
	}

	private BitmapUtils bitmapUtils;
	
	/**
	 * TransitionDrawable cross-fades from the transparent layer to the bitmap layer over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE,
				new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
	/**
	 * The load runs asynchronously through BitmapUtils, with nullimg shown while the image loads.
	 */
	public void display(ImageView container, String url) {
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);;
	
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		/**
		 * Successful loads bypass the default display and fade in through fadeInDisplay.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

		}
	}
}
