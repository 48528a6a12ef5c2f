/*
 * Runs one work-report screen: it loads up to ten checklist items for the work type passed in the
 * intent, lets the user attach camera photos to each item, and submits the report. onCreate reads
 * typeCode, sets the title and calls getData, which fetches the items from the server when a
 * network is up or from the local TaskItemContent cache when not; both paths decrypt the JSON and
 * hand it to FillData. Each photo row shares an index across textViewList, picLayoutList,
 * contentIdList, its listPhotoNames/fileName pair, its adapter and its gallery. Camera results
 * arrive in onActivityResult, which files each photo under a random name for its row. submit
 * either posts everything as a multipart request or, when offline or when the request fails, saves
 * a Task row for later upload; mButtonGoon then clears the photos so another report can be made on
 * the same page.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.entity.DataTable;
import com.evberia.entity.Task;
import com.evberia.entity.TaskItemContent;
import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.db.DataFinishListener;
import com.evberia.utils.db.GetDataUtils;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.util.DateTimePickDialogUtil;
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: TaskAddActivity 作业上报
 */
public class TaskAddActivity extends Activity {
	
	/**
	 * Labels for checklist rows 0 to 9; onCreate copies them into textViewList so FillData can set
	 * row i's text by index.
	 */
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.title1) private TextView title1;
	@ViewInject(R.id.title2) private TextView title2;
	@ViewInject(R.id.title3) private TextView title3;
	@ViewInject(R.id.title4) private TextView title4;
	@ViewInject(R.id.title5) private TextView title5;
	@ViewInject(R.id.title6) private TextView title6;
	@ViewInject(R.id.title7) private TextView title7;
	@ViewInject(R.id.title8) private TextView title8;
	@ViewInject(R.id.title9) private TextView title9;
	
	/**
	 * Tap targets for rows 0 to 9; FillData makes a row's layout visible only when the server data
	 * has an item for it, and a click starts the camera with that row's request code.
	 */
	@ViewInject(R.id.picLayout) private LinearLayout picLayout;
	@ViewInject(R.id.picLayout1) private LinearLayout picLayout1;
	@ViewInject(R.id.picLayout2) private LinearLayout picLayout2;
	@ViewInject(R.id.picLayout3) private LinearLayout picLayout3;
	@ViewInject(R.id.picLayout4) private LinearLayout picLayout4;
	@ViewInject(R.id.picLayout5) private LinearLayout picLayout5;
	@ViewInject(R.id.picLayout6) private LinearLayout picLayout6;
	@ViewInject(R.id.picLayout7) private LinearLayout picLayout7;
	@ViewInject(R.id.picLayout8) private LinearLayout picLayout8;
	@ViewInject(R.id.picLayout9) private LinearLayout picLayout9;
	
	/**
	 * After a successful submit, online or offline, the dialog's OK button shows goon and finished
	 * and disables submit; mButtonGoon undoes this for the next report.
	 */
	@ViewInject(R.id.submit) public Button submit;
    /**
     * Holds the report time as text in the "yyyy-MM-dd HH:mm" pattern of sdf; prefilled with the
     * current time in onCreate and read back unchanged in mButtonSubmit.
     */
    @ViewInject(R.id.findTime) public EditText findTime;
    @ViewInject(R.id.hitDate) private Button hitDate;
    @ViewInject(R.id.goon) public Button goon;
    @ViewInject(R.id.finished) public Button finished;
    
    @ViewInject(R.id.orgName) public TextView orgName;
    @ViewInject(R.id.teamName) public TextView teamName;
    /**
     * Looked up inside topLayout rather than the whole view; goBack is bound to its click, so
     * tapping the title closes the screen.
     */
    @ViewInject(parentId = R.id.topLayout, value = R.id.titleText) private TextView titleText;
	
    /**
     * Set to the activity itself and used for dialogs, the database, the loader and the gallery
     * adapters.
     */
    Context context = this;
    private MyApp myApp;
    
  	/**
  	 * Shared by two steps: onCreate points it at the checklist endpoint, and mButtonSubmit
  	 * replaces it with the save endpoint before upload. networkNotAvailable stores its current
  	 * value in DataTable, so it must already hold the save endpoint when that runs.
  	 */
  	private String url;
    private ProgressDialog progressDialog;
    
    /**
     * Rows returned by the JSON parser in FillData; each map supplies at least "content" and "id".
     */
    private ArrayList<HashMap<String, String>> listData;
    /**
     * One adapter per row, null until that row's first photo comes back; onActivityResult then
     * creates it and sets it on the matching gallery, and later photos go into the same adapter.
     */
    private HorizontalScrollViewAdapter imageAdapter;
    private HorizontalScrollViewAdapter imageAdapter1;
    private HorizontalScrollViewAdapter imageAdapter2;
    private HorizontalScrollViewAdapter imageAdapter3;
    private HorizontalScrollViewAdapter imageAdapter4;
    private HorizontalScrollViewAdapter imageAdapter5;
    private HorizontalScrollViewAdapter imageAdapter6;
    private HorizontalScrollViewAdapter imageAdapter7;
    private HorizontalScrollViewAdapter imageAdapter8;
    private HorizontalScrollViewAdapter imageAdapter9;
	
	/**
	 * Horizontal strips that show the photos taken for rows 0 to 9, fed by the imageAdapter fields
	 * of the same index.
	 */
	@ViewInject(R.id.galley) private MyHorizontalScrollView galley;
	@ViewInject(R.id.galley1) private MyHorizontalScrollView galley1;
	@ViewInject(R.id.galley2) private MyHorizontalScrollView galley2;
	@ViewInject(R.id.galley3) private MyHorizontalScrollView galley3;
	@ViewInject(R.id.galley4) private MyHorizontalScrollView galley4;
	@ViewInject(R.id.galley5) private MyHorizontalScrollView galley5;
	@ViewInject(R.id.galley6) private MyHorizontalScrollView galley6;
	@ViewInject(R.id.galley7) private MyHorizontalScrollView galley7;
	@ViewInject(R.id.galley8) private MyHorizontalScrollView galley8;
	@ViewInject(R.id.galley9) private MyHorizontalScrollView galley9;
    
    int REQUEST_CODE = 2;
    /**
     * First holds the decrypted checklist JSON that FillData parses; onSuccess later overwrites it
     * with the raw upload response body.
     */
    private String data = "";
    /**
     * Passed unchanged to GetDataUtils.getData; this class never assigns it.
     */
    private String sql;
    
    // 默认照片
    private String defaultPhoto = FileUtil.PHOTO_FOLDER + File.separator + "default.jpg";
    // 照片文件夹
    private String photoFolder = FileUtil.PHOTO_FOLDER;
	int fileNum = 1;
	
	
	/**
	 * Formats the current time for findTime, for example a clock time of 14:05 becomes "... 14:05"
	 * after the year-month-day part, using a 24-hour clock.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String findTimeStr;
	
	/**
	 * Parallel arrays indexed by row 0 to 9: the label, the photo tap target, and the server item
	 * id. contentIdList[i] is sent as "contentId" plus i and stored in the Task's matching field;
	 * it stays null for rows the server did not return.
	 */
	private TextView[] textViewList = new TextView[10];
	private LinearLayout[] picLayoutList = new LinearLayout[10];
	private String[] contentIdList = new String[10];
	
	/**
	 * Replaced in onCreate by the intent extra; it picks the title, is appended to the checklist
	 * URL, and is sent and stored with the report.
	 */
	private String typeCode = "dh";
	
	/**
	 * Request codes 0 to 9 map one to one onto photo rows; onActivityResult switches on the
	 * returned code to know which row's list, adapter and gallery to update.
	 */
	final int pTAKE_PICTURE = 0;
	final int pTAKE_PICTURE1 = 1;
	final int pTAKE_PICTURE2 = 2;
	final int pTAKE_PICTURE3 = 3;
	final int pTAKE_PICTURE4 = 4;
	final int pTAKE_PICTURE5 = 5;
	final int pTAKE_PICTURE6 = 6;
	final int pTAKE_PICTURE7 = 7;
	final int pTAKE_PICTURE8 = 8;
	final int pTAKE_PICTURE9 = 9;
	final int pTAKE_PICTURE10 = 10;
	
	/**
	 * Order here matters: window feature before setContentView, view injection before any injected
	 * field is touched, and the row arrays filled before getData can call FillData.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts this call before setContentView, so it has to stay above the layout
        // line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_task_add);
        
        MyApplicationExit.getInstance().addActivity(this);
        
        // 软键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The application object supplies the workshop and team names shown here and the user code
        // and token sent with each report.
        myApp = (MyApp) getApplicationContext();
        
        Intent intent = getIntent();  
        // Callers must put a "typeCode" extra in the intent; its value is turned into a string
        // with toString.
        typeCode = intent.getExtras().get("typeCode").toString();
        // Binds every @ViewInject field and @OnClick method; nothing above this line touches a
        // view, and everything below depends on it.
        ViewUtils.inject(this); 
        
        // Empty code gives the generic eight-category title, "dh" gives the hot-work title and
        // "sxkj" the confined-space title; any other code leaves the title as the layout sets it.
        if("".equals(typeCode) || typeCode == null) {
        	titleText.setText("八大作业上报");
        } else {
        	if("dh".equals(typeCode)) {
    			titleText.setText("动火作业上报");
        	} else if("sxkj".equals(typeCode)) {
        		titleText.setText("有限空间作业上报");
        	}
        }
        
        // 检查时间
        hitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date and time straight into findTime, replacing the
                // prefilled value.
                DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
                        TaskAddActivity.this, null);
                dateTimePickDialog.dateTimePickDialog(findTime);
            }
        });
        // Prefill with the moment the screen opens, so a user who never opens the picker still
        // submits a valid time.
        Calendar c = Calendar.getInstance();
        findTime.setText(sdf.format(c.getTime()));
        
        // 初始化控件
        textViewList[0] = title;
        textViewList[1] = title1;
        textViewList[2] = title2;
        textViewList[3] = title3;
        textViewList[4] = title4;
        textViewList[5] = title5;
        textViewList[6] = title6;
        textViewList[7] = title7;
        textViewList[8] = title8;
        textViewList[9] = title9;
        
        picLayoutList[0] = picLayout;
        picLayoutList[1] = picLayout1;
        picLayoutList[2] = picLayout2;
        picLayoutList[3] = picLayout3;
        picLayoutList[4] = picLayout4;
        picLayoutList[5] = picLayout5;
        picLayoutList[6] = picLayout6;
        picLayoutList[7] = picLayout7;
        picLayoutList[8] = picLayout8;
        picLayoutList[9] = picLayout9;
       
        // Shown for the user to see; mButtonSubmit reads them back from these views rather than
        // from MyApp.
        orgName.setText(myApp.getWorkshopName());
        teamName.setText(myApp.getTeamName());
        
        // Appends typeCode as a query parameter, so the server returns only the checklist for this
        // work type.
        url = HttpUtil.SERVER_ADDRESS + "appStatic/task/getTaskItemContentList?typeCode=" + typeCode;
        // Passes page 1 and a page size of 8 to the loader; FillData fills one row per returned
        // item.
        getData(1, 8);
	}
	
	/**
	 * @Title: getData
	 * @Description: 获取数据
	 */
	public void getData(int pageNo, int pageSize) {
		
        // Online path loads asynchronously through GetDataUtils and fills the rows in its
        // callback; offline path reads the last cached copy from the local database and fills at
        // once.
        if(checkNetworkState()) {
        	
	        // No extra request parameters; the type filter travels in the URL built in onCreate.
	        Map<String, Object> map = new HashMap<String, Object>();
	        GetDataUtils gdu = new GetDataUtils(context);
	        gdu.setFinishListener(new DataFinishListener() {

				@Override
				public void dataFinishSuccessfully(Object result) {
			    	// 得到的是json格式的数据
			        data = DESUtils.decryptDES(result.toString());
			        // The payload arrives DES-encrypted and is decrypted above before FillData
			        // parses it.
			        LogUtils.i("--00--" + data);
			        FillData();
				}
			});
	        // The finish listener must be set before this call so the result is delivered to
	        // FillData.
	        gdu.getData(map, pageNo, pageSize, url, sql);
	        LogUtils.i("data2=" + data);
        } else {
        	 // 本地数据库
            DbUtils db = DbUtils.create(context, FileUtil.DB_Name);  
            // The cached row keeps its JSON encrypted in the same form as the server reply, so it
            // goes through the same decrypt and FillData steps.
            try {
            	// Takes the first cached row whose type column equals typeCode; when there is
            	// none, nothing is filled and every row stays as the layout sets it.
            	TaskItemContent taskItemContent = db.findFirst(Selector.from(TaskItemContent.class).where("type", "=", typeCode));
            	if(taskItemContent != null) {
            		
            		data = DESUtils.decryptDES(taskItemContent.getJsonData());
            		FillData();
            	}
            } catch (DbException e) {  
                // A database error only prints a stack trace; the screen keeps its unfilled rows
                // and shows no message.
                e.printStackTrace();  
            } finally {  
                // Closes the handle on both the success and failure paths.
                db.close();  
            }  
        }
	}
	
	/**
	 * @Title: FillData
	 * @Description: 填充数据
	 */
	private void FillData() {
		// Anything the parser does not accept as JSON, for example a failed decryption, stops here
		// with a format-error dialog and leaves the rows unfilled.
		if(!JsonParserUtil.isJson(data)) {
			showDialog("返回数值数据格式错误！");
	    } else {
	    	
	    	// 解析json
	        JsonParserUtil jpu = new JsonParserUtil(data);
	        
	        // 存放返回标志
	        String resultFlag = jpu.getResult();
	        // The server's own message, shown to the user only when the result flag is "false".
	        String msg = jpu.getMsg();
	        
	        // 当返回标志为失败结束方法
	        if("false".equals(resultFlag)) {
	        	// Only the exact string "false" counts as failure; any other flag value, including
	        	// a missing one, goes on to fill the rows.
	        	showDialog(msg);
	        } else {
	        	
	        	// The empty list is replaced at once by the parser's list on the next line.
	        	listData = new ArrayList<HashMap<String, String>>();
	    		listData = jpu.getData();
	    		
	    		// Item i fills row i, and rows past the list size are left untouched. Example:
	    		// three items label rows 0, 1 and 2, make their photo layouts visible, and leave
	    		// contentIdList[3] to [9] null.
	    		for (int i = 0; i < listData.size(); i++) {
	    			
	    			HashMap<String, String> currMap = listData.get(i);
	    			// Concatenating with "" turns a missing "content" value into the text "null"
	    			// instead of passing null to setText.
	    			textViewList[i].setText(currMap.get("content") + "");
	    			// This id is what ties uploaded photos to the item: networkAvailable sends it
	    			// as contentId plus the row number and networkNotAvailable stores it in the
	    			// Task.
	    			contentIdList[i] = currMap.get("id");
	    			picLayoutList[i].setVisibility(View.VISIBLE);
	    		}
	        }
	    }
	}
	
	
	/**
	 * Clears every row's photo state so another report of the same type can be taken without
	 * reloading; the labels, content ids, org, team and time stay as they are.
	 */
	@OnClick(R.id.goon)
	public void mButtonGoon(View v) {
		// 清空本条的照片，在本页继续上报下一条
		listPhotoNames = listPhotoNames1 = listPhotoNames2 = listPhotoNames3 = listPhotoNames4 = listPhotoNames5 = listPhotoNames6 = listPhotoNames7 = listPhotoNames8 = listPhotoNames9 = null;
		// The joined names must be reset too: networkAvailable sends a fileName part whenever the
		// string is non-empty, and networkNotAvailable stores the strings as they stand.
		fileName = fileName1 = fileName2 = fileName3 = fileName4 = fileName5 = fileName6 = fileName7 = fileName8 = fileName9 = "";
		// With the adapters set to null, the next photo in a row builds a fresh adapter and
		// replaces the empty one installed just below.
		imageAdapter = imageAdapter1 = imageAdapter2 = imageAdapter3 = imageAdapter4 = imageAdapter5 = imageAdapter6 = imageAdapter7 = imageAdapter8 = imageAdapter9 = null;
		// Each gallery gets an empty local adapter so the previous report's thumbnails disappear
		// at once.
		for (MyHorizontalScrollView g : new MyHorizontalScrollView[] { galley, galley1, galley2, galley3, galley4, galley5, galley6, galley7, galley8, galley9 }) {
			g.setAdapter(new HorizontalScrollViewAdapter(context, "LOCAL"));
		}
		finished.setVisibility(View.GONE);
		goon.setVisibility(View.GONE);
		// Re-enables submit, which the success dialogs disabled to stop the same report being sent
		// twice.
		submit.setEnabled(true);
	}
	
	// 提交
	@OnClick(R.id.submit)
	public void mButtonSubmit(View v) {
		
		// Must switch to the save endpoint before submit runs, since both the upload and the
		// offline DataTable record read this field.
		url = HttpUtil.SERVER_ADDRESS + "appStatic/task/saveTask";
		
		// 获取数据
		orgNameStr = orgName.getText().toString();
		// The org, team and time are captured into fields here because networkAvailable, the
		// offline join in submit and networkNotAvailable all read the fields, not the views.
		teamNameStr = teamName.getText().toString();
		findTimeStr = findTime.getText().toString();
		
		boolean isValid = true;
		if(isValid) {
			// Goes on to upload or offline save depending on the current network state.
			submit();
		}
	}
	
	// 返回
	@OnClick(R.id.finished)
	public void mButtonFinished(View v) {
		
		// Closes the screen; the photo files already written to the photo folder are left in
		// place.
		finish();
	}
	 
	// 返回
    @OnClick(R.id.titleText)
    public void goBack(View view) {
        finish();
    }
    
    /**
	 * @Title: showDialog
	 * @Description: 弹出提示信息框
	 */
	private void showDialog(String mess) {
		// Simple message box; its OK button only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("提示信息").setMessage(mess)
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	 /**
	  * Row 0 camera launch. The camera app writes the full image to defaultPhoto, a single path
	  * shared by all ten rows, which is why onActivityResult moves and deletes it before the next
	  * capture.
	  */
	 @OnClick(R.id.picLayout)
	 public void punishTakingPictures(View view) {
		 
		 // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT makes the camera save to the given file instead
		 // of returning a thumbnail in the result intent.
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE);
	}
	 
	 /**
	  * Each row keeps a list of photo file names (no folder), null until its first photo, and a
	  * string that submit or networkAvailable rebuilds as those names joined with ";".
	  */
	 private List<String> listPhotoNames = null;
	 private String fileName = "";
	 private List<String> listPhotoNames1 = null;
	 private String fileName1 = "";
	 private List<String> listPhotoNames2 = null;
	 private String fileName2 = "";
	 private List<String> listPhotoNames3 = null;
	 private String fileName3 = "";
	 private List<String> listPhotoNames4 = null;
	 private String fileName4 = "";
	 private List<String> listPhotoNames5 = null;
	 private String fileName5 = "";
	 private List<String> listPhotoNames6 = null;
	 private String fileName6 = "";
	 private List<String> listPhotoNames7 = null;
	 private String fileName7 = "";
	 private List<String> listPhotoNames8 = null;
	 private String fileName8 = "";
	 private List<String> listPhotoNames9 = null;
	 private String fileName9 = "";
	
	/**
	 * The request code identifies the row; each case turns the shared temporary photo into a
	 * uniquely named file in photoFolder, records the name for submit and shows it in that row's
	 * gallery.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Logs the result and request codes for each camera return.
		LogUtils.i("=" + resultCode + "--" + requestCode);
		
		String pRandomFileName = "";
		
		// The folder is ensured before the cancel check, so it exists even when the user backs out
		// of the camera.
		File folderAddr = new File(photoFolder);
		// 判断文件夹是否存在,如果不存在则创建文件夹
		if (!(folderAddr.exists()) || !(folderAddr.isDirectory())) {
		    // 创建文件夹
			folderAddr.mkdirs();
		}
		
		// 取消拍照时没有照片
		if (resultCode != RESULT_OK) {
			// A cancelled capture changes no list or gallery; defaultPhoto is not deleted on this
			// path.
			return;
		}
		
		// case一旦执行就会一直往下执行，知道找到break
		switch (requestCode) {
		// Row 0: the random name plus ".jpg" is the name kept in the list and later uploaded;
		// dealImage writes a processed copy under that name, and the temporary file is then
		// removed so the next capture starts clean.
		case pTAKE_PICTURE:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			// The list is created lazily, so a row with no photos keeps a null list, which the
			// submit code treats as "no photos".
			if(listPhotoNames == null) {
				listPhotoNames = new ArrayList<String>();
			}
			listPhotoNames.add(pRandomFileName);
			// First photo of the row creates the adapter and attaches it to the gallery; later
			// photos add to the same adapter and ask the gallery to redraw.
			if(imageAdapter == null) {
				imageAdapter = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter.addSrc(photoFolder + File.separator + pRandomFileName);
		        galley.setAdapter(imageAdapter);
			} else {
				imageAdapter.addSrc(photoFolder + File.separator + pRandomFileName);
				galley.notifyDataSetChanged();
			}
			break;
		// Rows 1 to 9 repeat the row 0 steps, each with its own name list, adapter and gallery of
		// the same index.
		case pTAKE_PICTURE1:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames1 == null) {
				listPhotoNames1 = new ArrayList<String>();
			}
			listPhotoNames1.add(pRandomFileName);
			if(imageAdapter1 == null) {
				imageAdapter1 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter1.addSrc(photoFolder + File.separator + pRandomFileName);
				galley1.setAdapter(imageAdapter1);
			} else {
				imageAdapter1.addSrc(photoFolder + File.separator + pRandomFileName);
				galley1.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE2:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames2 == null) {
				listPhotoNames2 = new ArrayList<String>();
			}
			listPhotoNames2.add(pRandomFileName);
			if(imageAdapter2 == null) {
				imageAdapter2 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter2.addSrc(photoFolder + File.separator + pRandomFileName);
				galley2.setAdapter(imageAdapter2);
			} else {
				imageAdapter2.addSrc(photoFolder + File.separator + pRandomFileName);
				galley2.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE3:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames3 == null) {
				listPhotoNames3 = new ArrayList<String>();
			}
			listPhotoNames3.add(pRandomFileName);
			if(imageAdapter3 == null) {
				imageAdapter3 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter3.addSrc(photoFolder + File.separator + pRandomFileName);
				galley3.setAdapter(imageAdapter3);
			} else {
				imageAdapter3.addSrc(photoFolder + File.separator + pRandomFileName);
				galley3.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE4:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames4 == null) {
				listPhotoNames4 = new ArrayList<String>();
			}
			listPhotoNames4.add(pRandomFileName);
			if(imageAdapter4 == null) {
				imageAdapter4 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter4.addSrc(photoFolder + File.separator + pRandomFileName);
				galley4.setAdapter(imageAdapter4);
			} else {
				imageAdapter4.addSrc(photoFolder + File.separator + pRandomFileName);
				galley4.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE5:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames5 == null) {
				listPhotoNames5 = new ArrayList<String>();
			}
			listPhotoNames5.add(pRandomFileName);
			if(imageAdapter5 == null) {
				imageAdapter5 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter5.addSrc(photoFolder + File.separator + pRandomFileName);
				galley5.setAdapter(imageAdapter5);
			} else {
				imageAdapter5.addSrc(photoFolder + File.separator + pRandomFileName);
				galley5.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE6:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames6 == null) {
				listPhotoNames6 = new ArrayList<String>();
			}
			listPhotoNames6.add(pRandomFileName);
			if(imageAdapter6 == null) {
				imageAdapter6 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter6.addSrc(photoFolder + File.separator + pRandomFileName);
				galley6.setAdapter(imageAdapter6);
			} else {
				imageAdapter6.addSrc(photoFolder + File.separator + pRandomFileName);
				galley6.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE7:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames7 == null) {
				listPhotoNames7 = new ArrayList<String>();
			}
			listPhotoNames7.add(pRandomFileName);
			if(imageAdapter7 == null) {
				imageAdapter7 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter7.addSrc(photoFolder + File.separator + pRandomFileName);
				galley7.setAdapter(imageAdapter7);
			} else {
				imageAdapter7.addSrc(photoFolder + File.separator + pRandomFileName);
				galley7.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE8:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames8 == null) {
				listPhotoNames8 = new ArrayList<String>();
			}
			listPhotoNames8.add(pRandomFileName);
			if(imageAdapter8 == null) {
				imageAdapter8 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter8.addSrc(photoFolder + File.separator + pRandomFileName);
				galley8.setAdapter(imageAdapter8);
			} else {
				imageAdapter8.addSrc(photoFolder + File.separator + pRandomFileName);
				galley8.notifyDataSetChanged();
			}
			break;
		case pTAKE_PICTURE9:
			pRandomFileName = FileUtil.randomFileName() + ".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pRandomFileName);// 图片处理之后再拷贝
			// 拍完照片之后删除默认的图片
			new File(defaultPhoto).delete();
			if(listPhotoNames9 == null) {
				listPhotoNames9 = new ArrayList<String>();
			}
			listPhotoNames9.add(pRandomFileName);
			if(imageAdapter9 == null) {
				imageAdapter9 = new HorizontalScrollViewAdapter(context, "LOCAL");
				imageAdapter9.addSrc(photoFolder + File.separator + pRandomFileName);
				galley9.setAdapter(imageAdapter9);
			} else {
				imageAdapter9.addSrc(photoFolder + File.separator + pRandomFileName);
				galley9.notifyDataSetChanged();
			}
			break;
		// Request codes outside 0 to 9 are ignored.
		default:
			break;
		}
	}
	
	/********************************** 提交 ***********************************/
	
    // 单位名称
	private String orgNameStr = "";
    
    // 班组名称
    private String teamNameStr = "";
	
	/**
	 * @Title: submit
	 * @Description: 提交
	 */
	public void submit() {
		
        // Online: networkAvailable builds the joined names itself while adding the file parts.
        // Offline: the names are joined here first, because networkNotAvailable stores the
        // fileName strings as they stand.
        if(checkNetworkState()) {
        	// 执行上传
        	networkAvailable();
        } else {
        	
        	// Joins the names with ";" only between items. Example: a list of "a.jpg", "b.jpg",
        	// "c.jpg" gives "a.jpg;b.jpg;c.jpg". The string is reset to "" first so a second
        	// submit does not append to the previous result.
        	if(listPhotoNames != null && !"".equals(listPhotoNames)) {
        		fileName = "";
	        	for(int i = 0; i < listPhotoNames.size(); i++) {
	        		fileName = fileName + listPhotoNames.get(i);
	        		if(i < listPhotoNames.size() - 1) {
	        			fileName = fileName + ";";
	        		}
	        	}
	        }
        	
        	// Rows 1 to 9 build fileName1 to fileName9 in the same way; a row whose list is null
        	// keeps its current string.
        	if(listPhotoNames1 != null && !"".equals(listPhotoNames1)) {
        		fileName1 = "";
	        	for(int i = 0; i < listPhotoNames1.size(); i++) {
	        		
	        		fileName1 = fileName1 + listPhotoNames1.get(i);
	        		if(i < listPhotoNames1.size() - 1) {
	        			fileName1 = fileName1 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames2 != null && !"".equals(listPhotoNames2)) {
        		fileName2 = "";
	        	for(int i = 0; i < listPhotoNames2.size(); i++) {
	        		fileName2 = fileName2 + listPhotoNames2.get(i);
	        		if(i < listPhotoNames2.size() - 1) {
	        			fileName2 = fileName2 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames3 != null && !"".equals(listPhotoNames3)) {
        		fileName3 = "";
	        	for(int i = 0; i < listPhotoNames3.size(); i++) {
	        		fileName3 = fileName3 + listPhotoNames3.get(i);
	        		if(i < listPhotoNames3.size() - 1) {
	        			fileName3 = fileName3 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames4 != null && !"".equals(listPhotoNames4)) {
        		fileName4 = "";
	        	for(int i = 0; i < listPhotoNames4.size(); i++) {
	        		fileName4 = fileName4 + listPhotoNames4.get(i);
	        		if(i < listPhotoNames4.size() - 1) {
	        			fileName4 = fileName4 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames5 != null && !"".equals(listPhotoNames5)) {
        		fileName5 = "";
	        	for(int i = 0; i < listPhotoNames5.size(); i++) {
	        		fileName5 = fileName5 + listPhotoNames5.get(i);
	        		if(i < listPhotoNames5.size() - 1) {
	        			fileName5 = fileName5 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames6 != null && !"".equals(listPhotoNames6)) {
        		fileName6 = "";
	        	for(int i = 0; i < listPhotoNames6.size(); i++) {
	        		fileName6 = fileName6 + listPhotoNames6.get(i);
	        		if(i < listPhotoNames6.size() - 1) {
	        			fileName6 = fileName6 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames7 != null && !"".equals(listPhotoNames7)) {
        		fileName7 = "";
	        	for(int i = 0; i < listPhotoNames7.size(); i++) {
	        		fileName7 = fileName7 + listPhotoNames7.get(i);
	        		if(i < listPhotoNames7.size() - 1) {
	        			fileName7 = fileName7 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames8 != null && !"".equals(listPhotoNames8)) {
        		fileName8 = "";
	        	for(int i = 0; i < listPhotoNames8.size(); i++) {
	        		fileName8 = fileName8 + listPhotoNames8.get(i);
	        		if(i < listPhotoNames8.size() - 1) {
	        			fileName8 = fileName8 + ";";
	        		}
	        	}
	        }
        	
        	if(listPhotoNames9 != null && !"".equals(listPhotoNames9)) {
        		fileName9 = "";
	        	for(int i = 0; i < listPhotoNames9.size(); i++) {
	        		fileName9 = fileName9 + listPhotoNames9.get(i);
	        		if(i < listPhotoNames9.size() - 1) {
	        			fileName9 = fileName9 + ";";
	        		}
	        	}
	        }
        	
        	// 保存在本地，网络恢复时执行上传操作
        	networkNotAvailable();
        }
	}
	
	/**
	 * @Title: networkAvailable
	 * @Description: 上传操作
	 */
	private void networkAvailable() {
		
        // Builds a multipart POST body: user identity, report header, and for each row its photo
        // files, content id and joined names.
        RequestParams params = new RequestParams();
        
        // Sent from MyApp on every report so the server can identify the sender.
        params.addBodyParameter("userCode", myApp.getUserCode());
        params.addBodyParameter("appToken", myApp.getAppToken());
        
        params.addBodyParameter("orgName", orgNameStr);
        params.addBodyParameter("teamName", teamNameStr);
        params.addBodyParameter("typeCode", typeCode);
        params.addBodyParameter("findTime", findTimeStr);
        
        // Reused for every photo part; each file points into photoFolder under the name stored in
        // the row's list.
        File file;
        
        // 图片上传
		if(listPhotoNames != null && !"".equals(listPhotoNames)) {
			fileName = "";
        	for(int i = 0; i < listPhotoNames.size(); i++) {
        		LogUtils.i("==listPhotoNames=" + photoFolder + File.separator + listPhotoNames.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames.get(i));
        		params.addBodyParameter("file0" + i, file);
        		params.addBodyParameter("contentId0", contentIdList[0]);
        		fileName = fileName + listPhotoNames.get(i);
        		if(i < listPhotoNames.size() - 1) {
        			fileName = fileName + ";";
        		}
        	}
        }
		// Row 0's joined names go under the plain key "fileName", while rows 1 to 9 use
		// "fileName1" to "fileName9". A row without photos keeps its previous string, "" at start
		// and after goon, so no part is sent.
		if(fileName != null && !"".equals(fileName)) {
			params.addBodyParameter("fileName", fileName);
		}
		// Rows 1 to 9 follow the row 0 pattern with part names built from the row number: "file"
		// plus row plus index, "contentId" plus row, and "fileName" plus row.
		if(listPhotoNames1 != null && !"".equals(listPhotoNames1)) {
			fileName1 = "";
        	for(int i = 0; i < listPhotoNames1.size(); i++) {
        		LogUtils.i("==listPhotoNames1=" + photoFolder + File.separator + listPhotoNames1.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames1.get(i));
        		params.addBodyParameter("file1" + i, file);
        		params.addBodyParameter("contentId1", contentIdList[1]);
        		fileName1 = fileName1 + listPhotoNames1.get(i);
        		if(i < listPhotoNames1.size() - 1) {
        			fileName1 = fileName1 + ";";
        		}
        	}
        }
		if(fileName1 != null && !"".equals(fileName1)) {
			params.addBodyParameter("fileName1", fileName1);
		}
		if(listPhotoNames2 != null && !"".equals(listPhotoNames2)) {
			fileName2 = "";
        	for(int i = 0; i < listPhotoNames2.size(); i++) {
        		LogUtils.i("==listPhotoNames2=" + photoFolder + File.separator + listPhotoNames2.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames2.get(i));
        		params.addBodyParameter("file2" + i, file);
        		params.addBodyParameter("contentId2", contentIdList[2]);
        		fileName2 = fileName2 + listPhotoNames2.get(i);
        		if(i < listPhotoNames2.size() - 1) {
        			fileName2 = fileName2 + ";";
        		}
        	}
        }
		if(fileName2 != null && !"".equals(fileName2)) {
			params.addBodyParameter("fileName2", fileName2);
		}
		if(listPhotoNames3 != null && !"".equals(listPhotoNames3)) {
			fileName3 = "";
        	for(int i = 0; i < listPhotoNames3.size(); i++) {
        		LogUtils.i("==listPhotoNames3=" + photoFolder + File.separator + listPhotoNames3.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames3.get(i));
        		params.addBodyParameter("file3" + i, file);
        		params.addBodyParameter("contentId3", contentIdList[3]);
        		fileName3 = fileName3 + listPhotoNames3.get(i);
        		if(i < listPhotoNames3.size() - 1) {
        			fileName3 = fileName3 + ";";
        		}
        	}
        }
		if(fileName3 != null && !"".equals(fileName3)) {
			params.addBodyParameter("fileName3", fileName3);
		}
		if(listPhotoNames4 != null && !"".equals(listPhotoNames4)) {
			fileName4 = "";
        	for(int i = 0; i < listPhotoNames4.size(); i++) {
        		LogUtils.i("==listPhotoNames4=" + photoFolder + File.separator + listPhotoNames4.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames4.get(i));
        		params.addBodyParameter("file4" + i, file);
        		params.addBodyParameter("contentId4", contentIdList[4]);
        		fileName4 = fileName4 + listPhotoNames4.get(i);
        		if(i < listPhotoNames4.size() - 1) {
        			fileName4 = fileName4 + ";";
        		}
        	}
        }
		if(fileName4 != null && !"".equals(fileName4)) {
			params.addBodyParameter("fileName4", fileName4);
		}
		if(listPhotoNames5 != null && !"".equals(listPhotoNames5)) {
			fileName5 = "";
        	for(int i = 0; i < listPhotoNames5.size(); i++) {
        		LogUtils.i("==listPhotoNames5=" + photoFolder + File.separator + listPhotoNames5.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames5.get(i));
        		params.addBodyParameter("file5" + i, file);
        		params.addBodyParameter("contentId5", contentIdList[5]);
        		fileName5 = fileName5 + listPhotoNames5.get(i);
        		if(i < listPhotoNames5.size() - 1) {
        			fileName5 = fileName5 + ";";
        		}
        	}
        }
		if(fileName5 != null && !"".equals(fileName5)) {
			params.addBodyParameter("fileName5", fileName5);
		}
		if(listPhotoNames6 != null && !"".equals(listPhotoNames6)) {
			fileName6 = "";
        	for(int i = 0; i < listPhotoNames6.size(); i++) {
        		LogUtils.i("==listPhotoNames6=" + photoFolder + File.separator + listPhotoNames6.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames6.get(i));
        		params.addBodyParameter("file6" + i, file);
        		params.addBodyParameter("contentId6", contentIdList[6]);
        		fileName6 = fileName6 + listPhotoNames6.get(i);
        		if(i < listPhotoNames6.size() - 1) {
        			fileName6 = fileName6 + ";";
        		}
        	}
        }
		if(fileName6 != null && !"".equals(fileName6)) {
			params.addBodyParameter("fileName6", fileName6);
		}
		if(listPhotoNames7 != null && !"".equals(listPhotoNames7)) {
			fileName7 = "";
        	for(int i = 0; i < listPhotoNames7.size(); i++) {
        		LogUtils.i("==listPhotoNames7=" + photoFolder + File.separator + listPhotoNames7.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames7.get(i));
        		params.addBodyParameter("file7" + i, file);
        		params.addBodyParameter("contentId7", contentIdList[7]);
        		fileName7 = fileName7 + listPhotoNames7.get(i);
        		if(i < listPhotoNames7.size() - 1) {
        			fileName7 = fileName7 + ";";
        		}
        	}
        }
		if(fileName7 != null && !"".equals(fileName7)) {
			params.addBodyParameter("fileName7", fileName7);
		}
		if(listPhotoNames8 != null && !"".equals(listPhotoNames8)) {
			fileName8 = "";
        	for(int i = 0; i < listPhotoNames8.size(); i++) {
        		LogUtils.i("==listPhotoNames8=" + photoFolder + File.separator + listPhotoNames8.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames8.get(i));
        		params.addBodyParameter("file8" + i, file);
        		params.addBodyParameter("contentId8", contentIdList[8]);
        		fileName8 = fileName8 + listPhotoNames8.get(i);
        		if(i < listPhotoNames8.size() - 1) {
        			fileName8 = fileName8 + ";";
        		}
        	}
        }
		if(fileName8 != null && !"".equals(fileName8)) {
			params.addBodyParameter("fileName8", fileName8);
		}
		if(listPhotoNames9 != null && !"".equals(listPhotoNames9)) {
			fileName9 = "";
        	for(int i = 0; i < listPhotoNames9.size(); i++) {
        		LogUtils.i("==listPhotoNames9=" + photoFolder + File.separator + listPhotoNames9.get(i));
        		file = new File(photoFolder + File.separator + listPhotoNames9.get(i));
        		params.addBodyParameter("file9" + i, file);
        		params.addBodyParameter("contentId9", contentIdList[9]);
        		fileName9 = fileName9 + listPhotoNames9.get(i);
        		if(i < listPhotoNames9.size() - 1) {
        			fileName9 = fileName9 + ";";
        		}
        	}
        }
		if(fileName9 != null && !"".equals(fileName9)) {
			params.addBodyParameter("fileName9", fileName9);
		}
		
        // The connection timeout comes from HttpUtil's shared constant.
        HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
        // The request is asynchronous; only the callbacks below touch the UI, and they run in the
        // order onStart, then onSuccess or onFailure.
        http.send(HttpRequest.HttpMethod.POST, url,
                params,
                new RequestCallBack<String>() {
                    
                    @Override
                    public void onStart() {
                    	
                    	// A modal progress dialog blocks the screen while the upload runs; both
                    	// outcomes close it through progressDialogCancel.
                    	progressDialog = ProgressDialog.show(context, "请稍等...", "数据上传中...", true);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	
                        // The body is kept in data; a reply of exactly "-1" means the server
                        // rejected the report, and any other body counts as success.
                        data = responseInfo.result;
                        if(data.equals("-1")) {
                        	showDialog("提交失败");
                        } else {
                        	
                        	// On OK the screen switches to its finished state: goon and finished
                        	// appear and submit is disabled so the same photos are not posted
                        	// twice.
                        	new AlertDialog.Builder(context).setTitle("提示信息").setMessage("提交成功")
                			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                				public void onClick(DialogInterface dialog, int which) {
                					 
                					finished.setVisibility(View.VISIBLE);
                					goon.setVisibility(View.VISIBLE);
                					submit.setEnabled(false);
                				}
                			}).show();
                        }
                        // Runs after either message is shown, so the progress dialog is gone
                        // before the user answers.
                        progressDialogCancel();
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	
                    	// 网络异常，保存在本地，网络恢复时执行上传操作
                    	progressDialogCancel();
                    	// A failed request falls back to the offline save. The fileName strings
                    	// were already joined in the loops above, so the stored Task holds the
                    	// same names that were to be uploaded.
                    	networkNotAvailable();
                    }
                });
	}
	
	/**
	 * 保存在本地，网络恢复时执行上传操作
	 */
	private void networkNotAvailable() {
		
        // 本地数据库
        DbUtils db = DbUtils.create(context, FileUtil.DB_Name);  
        // Mirrors the online request field by field so a pending Task can be uploaded later with
        // the same content.
        Task task = new Task();
    	
    	task.setUserCode(myApp.getUserCode());
    	task.setAppToken(myApp.getAppToken());
    	task.setOrgName(orgNameStr);
    	task.setTeamName(teamNameStr);
    	task.setTypeCode(typeCode);
    	task.setFindTime(findTimeStr);
    	
    	// Stores the ";"-joined file names, not full paths; the images themselves stay in
    	// photoFolder.
    	task.setFileName(fileName);
    	task.setContentId0(contentIdList[0]);
    	task.setFileName1(fileName1);
    	task.setContentId1(contentIdList[1]);
    	task.setFileName2(fileName2);
    	task.setContentId2(contentIdList[2]);
    	task.setFileName3(fileName3);
    	task.setContentId3(contentIdList[3]);
    	task.setFileName4(fileName4);
    	task.setContentId4(contentIdList[4]);
    	task.setFileName5(fileName5);
    	task.setContentId5(contentIdList[5]);
    	task.setFileName6(fileName6);
    	task.setContentId6(contentIdList[6]);
    	task.setFileName7(fileName7);
    	task.setContentId7(contentIdList[7]);
    	task.setFileName8(fileName8);
    	task.setContentId8(contentIdList[8]);
    	task.setFileName9(fileName9);
    	task.setContentId9(contentIdList[9]);
        
        try {
			// saveBindingId inserts the row and sets the generated id on the object.
			db.saveBindingId(task);
			// Counts every Task row after the insert. Example: two reports already pending plus
			// this one gives 3.
			long count = db.count(Selector.from(Task.class));
			// 查询表中是否存在此对象
			DataTable dataTable = db.findFirst(Selector.from(DataTable.class).where("tableName", "=", "task"));
			if(dataTable == null) {
				DataTable dataTable1 = new DataTable();
				dataTable1.setTableName("task");
				dataTable1.setUrl(url);
				dataTable1.setTableCount(count);
				db.saveBindingId(dataTable1);
			} else {
				dataTable.setTableCount(count);
				db.update(dataTable, "tableCount");
			}
			
			// Tells the user the report was kept locally, then puts the screen in the same
			// finished state as a successful upload.
			new AlertDialog.Builder(context).setTitle("提示信息").setMessage("网络异常,离线模式提交成功")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 
					finished.setVisibility(View.VISIBLE);
					goon.setVisibility(View.VISIBLE);
					submit.setEnabled(false);
				}
			}).show();
		} catch (DbException e) {
			// On a database error only the stack trace is printed; no dialog appears and submit
			// stays enabled.
			e.printStackTrace();
		} finally {  
            // Closes the database whether the save succeeded or not.
            db.close();  
        }  
	}

	/**
	 * @Title: progressDialogCancel
	 * @Description: 进度条取消
	 */
	public void progressDialogCancel() {
		// Guards calls made before onStart has created the dialog.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	/**
	 * Copies sourceFile byte for byte into targetFile, creating or overwriting the target;
	 * IOException goes to the caller, and the finally block closes whichever streams were opened.
	 */
	public static void copyFile(File sourceFile, File targetFile) throws IOException {

        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            // Holds the count of bytes actually read in each pass.
            int len;
            // read returns -1 only at end of file, and only len bytes are written because the last
            // read may fill the 5 KB buffer partly. Example: a 12,000-byte file copies as 5,120,
            // then 5,120, then 1,760 bytes.
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            // Output is closed after input; the earlier flush has already pushed the buffered
            // bytes to the file.
            if (outBuff != null)
                outBuff.close();
        }
    }
	
	/**
	 * Rows 1 to 9 launch the camera exactly as row 0 does, writing to the same defaultPhoto path,
	 * and differ only in the request code that tells onActivityResult which row to update.
	 */
	@OnClick(R.id.picLayout1)
	 public void takingPictures1(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE1);
	}
	
	@OnClick(R.id.picLayout2)
	 public void takingPictures2(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE2);
	}
	
	@OnClick(R.id.picLayout3)
	 public void takingPictures3(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE3);
	}
	
	@OnClick(R.id.picLayout4)
	 public void takingPictures4(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE4);
	}
	
	@OnClick(R.id.picLayout5)
	 public void takingPictures5(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE5);
	}
	
	@OnClick(R.id.picLayout6)
	 public void takingPictures6(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE6);
	}
	
	@OnClick(R.id.picLayout7)
	 public void takingPictures7(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE7);
	}
	
	@OnClick(R.id.picLayout8)
	 public void takingPictures8(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE8);
	}
	
	@OnClick(R.id.picLayout9)
	 public void takingPictures9(View view) {
		  
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		 
		 startActivityForResult(intent, pTAKE_PICTURE9);
	}
	
	/**
	 * @Title: checkNetworkState
	 * @Description: 判断网络状态
	 */
	private boolean checkNetworkState() {
		// Returns true only when there is an active network and it reports itself available; with
		// no active network the result is false and both getData and submit take their offline
		// paths.
		boolean isAvailable = false;
		//得到网络连接信息  
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		//去进行判断网络是否连接  
		if (manager.getActiveNetworkInfo() != null) {
			isAvailable = manager.getActiveNetworkInfo().isAvailable();  
		}
		
		return isAvailable;
	}
}
