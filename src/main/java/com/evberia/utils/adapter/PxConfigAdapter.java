/*
 * Binds a list of maps to editable config_row rows, each showing a local photo, content text, a
 * description, a date and a status field. Each row's camera button starts image capture into the
 * shared default.jpg, passing the row position as the request code, so the hosting
 * QuestionAddActivity can tell which row a result belongs to. Each row's date button opens
 * DateTimePickDialogUtil on that row's date EditText. Row photos are decoded synchronously from
 * FileUtil.PHOTO_FOLDER by setImage and getLocalBitmap. The BitmapUtils/display/fade members are a
 * separate path that getView does not use.
 */
package com.evberia.utils.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.utils.util.DateTimePickDialogUtil;
import com.evberia.utils.util.FileUtil;
import com.evberia.zbajqy.QuestionAddActivity;
import com.evberia.zbajqy.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PxConfigAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<? extends Map<String, ?>> list = null;

	/**
	 * These are scratch fields that each bound row overwrites.
	 */
	private String content = null;//内容
	private String disciption = null;//描述
	private String photo = null; //photo
	private String zgrq = "";//整改日期
	private String zgqk = "";//整改情况
	/**
	 * Every capture writes to this single file and replaces the previous one, so the result must
	 * be taken from it before the next capture.
	 */
	private String defaultPhoto = FileUtil.PHOTO_FOLDER+File.separator+"default.jpg"; 
	private String photoFolder = FileUtil.PHOTO_FOLDER;//照片位置
	private Context context;
	QuestionAddActivity activity;
	public PxConfigAdapter(Context context, List<? extends Map<String, ?>> list) {
		this.context = context;
		// The context must be a QuestionAddActivity; any other Context throws ClassCastException
		// here.
		activity = (QuestionAddActivity) context;
		this.list =  list;
		inflater = LayoutInflater.from(context);
		init();
	}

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			// A new row gets a fresh holder, and a recycled row supplies its holder from the tag
			// set below. inject rebinds the seven fields in both cases.
			convertView = inflater.inflate(R.layout.config_row, null);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setTag(holder);

		// use xutils inject
		ViewUtils.inject(holder, convertView);

		Map<String, ?> map = list.get(position);
		
		if (map != null) {
			// These are final locals so that the click listeners capture this row's views rather
			// than the holder.
			final Button photoBtn = holder.punishTakingPictures;//拍照
			final Button hitDate = holder.hitDate;
			final EditText rq = holder.zgrq;
			content = (String) map.get("content");
			disciption = (String) map.get("disciption");
			photo = (String) map.get("photo");
			zgrq = (String) map.get("zgDate");
			zgqk = (String) map.get("zgQk");
			
			// The file is decoded on the calling thread every time the row is bound.
			this.setImage(holder.myPhoto, photo);
			holder.content.setText(content);
			holder.discription.setText(disciption);
			// Each bind fills the fields from the map, and this adapter copies no typed text back.
			// A recycled row therefore shows the map's values, not earlier edits.
			holder.zgrq.setText(zgrq);
			holder.zgQk.setText(zgqk);
			
			// The listener is replaced on each bind, so its captured position always matches the
			// row it is on.
			photoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        	//指定照片保存路径，default.jpg为一个临时文件，每次拍照后这个图片都会被替换
		        	cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		        	// The row position is the request code; tapping the third row, for example,
		        	// sends 2 to the activity's result handler.
		        	activity.startActivityForResult(cameraintent, position);
				}
			});
			
			hitDate.setOnClickListener(new View.OnClickListener() {//设置日期
				@Override
				public void onClick(View v) {
					// Each click creates a new dialog and hands it this row's date EditText.
					new DateTimePickDialogUtil(activity, null).dateTimePickDialog(rq);
				}
			});
		}
		return convertView;
	}
	
	public class ViewHolder {
		@ViewInject(R.id.myPhoto)
		public ImageView myPhoto = null;
		
		@ViewInject(R.id.mlabel)
		public TextView content = null;

		@ViewInject(R.id.discription)
		public EditText discription = null;

		@ViewInject(R.id.zgrq)
		public EditText zgrq = null;
		
		@ViewInject(R.id.zgQk)
		public EditText zgQk = null;
		
		@ViewInject(R.id.punishTakingPictures)
		public Button punishTakingPictures = null;//拍照
		
		@ViewInject(R.id.hitDate)
		public Button hitDate = null;//日期
	}
	
	/**
	 * The path is PHOTO_FOLDER + separator + photo; for example "a.jpg" becomes
	 * PHOTO_FOLDER/a.jpg. A null photo gives a path ending in "null", the open fails, and
	 * setImageBitmap(null) leaves the view with no image.
	 */
	public void setImage(ImageView iv,String photo){
    	iv.setImageBitmap(PxConfigAdapter.getLocalBitmap(photoFolder+File.separator+photo));
    }
    /**
     * Returns null when the file cannot be opened or closed; decodeStream itself returns null for
     * undecodable data.
     */
    public static Bitmap getLocalBitmap(String url) {
         try {
              FileInputStream fis = new FileInputStream(url);
              try {
                   return BitmapFactory.decodeStream(fis);
              } finally {
                   fis.close();
              }
         } catch (IOException e) {
             e.printStackTrace();
             return null;
         }
    }

	private BitmapUtils bitmapUtils;
	
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE,
				new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
	/**
	 * Loads asynchronously, with nullimg as the loading and failure placeholder. Finished bitmaps
	 * fade in through the callback below.
	 */
	public void display(ImageView container, String url) {
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);;
	
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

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
