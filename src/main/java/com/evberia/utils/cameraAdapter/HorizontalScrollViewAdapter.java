/*
 * Binds image paths or URLs to an adapter view, one ImageView per item, and opens
 * ImageviewActivity when an image is tapped. The type string picks the mode. "NET" loads through
 * the shared BitmapUtils with a fade-in callback, and "LOCAL" decodes the file directly. In
 * network mode the front and back lists are never displayed, but they are joined around the
 * visible list on a tap so the viewer can page through all three.
 */
package com.evberia.utils.cameraAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evberia.zbajqy.ImageviewActivity;
import com.evberia.zbajqy.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter {
    private List<String> imgSrcList;
    /**
     * Scratch list rebuilt on each network-mode tap as front + visible + back, then passed to the
     * viewer.
     */
    private List<String> totalImgSrcList;
    private List<String> frontImgSrcList;
    private List<String> backImgSrcList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Compared with "NET" and "LOCAL" in getView; for any other value getView sets no image and no
     * click listener.
     */
    private String type;

    public HorizontalScrollViewAdapter(Context context, String type) {
        this.mContext = context;
        this.type = type;
        mInflater = LayoutInflater.from(context);
        imgSrcList = new ArrayList<String>();
        totalImgSrcList = new ArrayList<String>();
        frontImgSrcList = new ArrayList<String>();
        backImgSrcList = new ArrayList<String>();
        // Assigns the static field from BitmapHelp, so every adapter instance uses the same
        // BitmapUtils.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
    }

    public void addSrc(List<String> list) {
        imgSrcList.addAll(list);
    }

    public void addSrc(String str) {
        imgSrcList.add(str);
    }

    public void addFrontSrc(List<String> list) {
        frontImgSrcList.addAll(list);
    }

    public void addBackSrc(List<String> list) {
        backImgSrcList.addAll(list);
    }

    /**
     * Swaps in a new empty list rather than clearing the old one; callers must call
     * notifyDataSetChanged themselves to refresh the view.
     */
    public void clearAllSrc() {
        imgSrcList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return imgSrcList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgSrcList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static, so it is shared by all instances; the constructor sets it before any getView call
     * can read it.
     */
    public static BitmapUtils bitmapUtils;

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ImageItemHolder holder = null;
        // A new row is inflated and ViewUtils.inject fills the holder's @ViewInject field; the
        // holder is stored as the tag so recycled rows skip both steps.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item, null);
            holder = new ImageItemHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageItemHolder) convertView.getTag();
        }

        LogUtils.i("imgSrcList=" + imgSrcList+"=="+index);
        if (type.equals("NET")) {
            // Loads asynchronously; when the load completes, the callback fades the bitmap into
            // the container ImageView that xUtils passes it.
            bitmapUtils.display(holder.imgItem, imgSrcList.get(index), new CustomBitmapLoadCallBack(holder));
            holder.imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 传入前、中、后三段合并后的列表，下标按前段长度偏移
                    int frontSize = frontImgSrcList.size();
                    Intent intent = new Intent(mContext, ImageviewActivity.class);
                    intent.putExtra("path", imgSrcList.get(index));
                    // Sent as a String shifted into the merged list: with 3 front images and index
                    // 2 the viewer gets "5", which is this path's slot in front + visible + back.
                    intent.putExtra("index", String.valueOf(index + frontSize));
                    intent.putExtra("type", type);
                    // Rebuilt on every tap, so any change to the front, visible or back lists
                    // since the last tap is picked up.
                    totalImgSrcList.clear();
                    totalImgSrcList.addAll(frontImgSrcList);
                    totalImgSrcList.addAll(imgSrcList);
                    totalImgSrcList.addAll(backImgSrcList);
                    intent.putStringArrayListExtra("imgSrcList", (ArrayList<String>) totalImgSrcList);
                    mContext.startActivity(intent);
                }
            });
        }
        if (type.equals("LOCAL")) {
            // Decodes the file each time the row is bound; decodeFile returns null for an
            // unreadable path, and that clears the image.
            Bitmap bm = BitmapFactory.decodeFile(imgSrcList.get(index));
            holder.imgItem.setImageBitmap(bm);
            holder.imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageviewActivity.class);
                    intent.putExtra("path", imgSrcList.get(index));
                    intent.putExtra("type", type);
                    // Unlike the NET branch, the index goes as an int with no front offset, and
                    // the list is only the visible one.
                    intent.putExtra("index", index);
                    intent.putStringArrayListExtra("imgSrcList", (ArrayList<String>) imgSrcList);
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    private class ImageItemHolder {
        @ViewInject(R.id.gallery_image)
        private ImageView imgItem;
    }

    /**
     * Handles load events for network images: progress is ignored, and a completed bitmap is shown
     * through fadeInDisplay.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        private final ImageItemHolder holder;

        public CustomBitmapLoadCallBack(ImageItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }

        private final ColorDrawable TRANSPARENT_DRAWABLE = new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT);

        /**
         * Layers a transparent drawable under the bitmap and cross-fades from the first layer to
         * the second over 500 ms.
         */
        private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
            final TransitionDrawable transitionDrawable =
                    new TransitionDrawable(new Drawable[]{
                            TRANSPARENT_DRAWABLE,
                            new BitmapDrawable(imageView.getResources(), bitmap)
                    });
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        }
    }

}
