/*
 * Shows one work task: its header fields and, for each check item the server returns, a title and
 * a horizontal photo gallery. onCreate reads the task fields and an "id=photos" string from the
 * launching Intent and turns the numeric type into a server type code. getData then requests the
 * check-item list, and its callback decrypts the reply into data and calls FillData. FillData
 * fills one slot per returned row, where title view, photo area, gallery, adapter and URL list all
 * share the row index 0 to 9. It first builds the adapters in index order through
 * setImageVisivible, then in a second pass gives each adapter the URLs of later slots through
 * setBackImageList.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.db.DataFinishListener;
import com.evberia.utils.db.GetDataUtils;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDetailActivity extends Activity {

	/**
	 * Passed to GetDataUtils and used to build the alert dialogs.
	 */
	Context context = this;
	int REQUEST_CODE = 2;
	private ProgressDialog progressDialog; // 加载图标提示
	private String url, sql;
	private ArrayList<HashMap<String,String>> listData; // 后台返回数据的存放对象
	/**
	 * Holds the raw numeric type from the Intent until onCreate replaces it with the code sent in
	 * the request URL.
	 */
	private String typeCode = ""; // 作业类型编码
	/**
	 * Decrypted reply text, written in the data callback and read by FillData.
	 */
	private String data = "";
	private MyApp myApp; // 本app的Application
	/**
	 * Comma-separated "itemId=photoNames" pairs; the photo names themselves are separated by ";"
	 * (see getImages).
	 */
	private String imageNames; // 存放照片名字
	
	private String defaultPhoto = FileUtil.PHOTO_FOLDER+ File.separator + "default.jpg"; // 默认图片
	private String photoFolder = FileUtil.PHOTO_FOLDER; // 照片路径
	
	
	/**
	 * Gallery slots 0 to 9; slot i shows the photos of the i-th row returned by the server.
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
	
	int fileNum = 1;//文件编号
	
	/**
	 * Each adapter stays null until its slot has photo names; setImageVisivible builds it only
	 * while null, and setBackImageList skips null slots.
	 */
	private HorizontalScrollViewAdapter mAdapter;
	private HorizontalScrollViewAdapter mAdapter1;
	private HorizontalScrollViewAdapter mAdapter2;
	private HorizontalScrollViewAdapter mAdapter3;
	private HorizontalScrollViewAdapter mAdapter4;
	private HorizontalScrollViewAdapter mAdapter5;
	private HorizontalScrollViewAdapter mAdapter6;
	private HorizontalScrollViewAdapter mAdapter7;
	private HorizontalScrollViewAdapter mAdapter8;
	private HorizontalScrollViewAdapter mAdapter9;
	
	@ViewInject(R.id.orgName) public TextView orgName; // 单位名称
	@ViewInject(R.id.taskNo) public TextView taskNo; // 任务编号
	@ViewInject(R.id.teamName) public TextView teamName; // 班组名称
	@ViewInject(R.id.addTime) public TextView addTime; // 添加时间
	@ViewInject(R.id.finished) public Button finished; // 完成按钮
	@ViewInject(R.id.goon) public Button goon; // 继续按钮
	@ViewInject(R.id.submit) public Button submit; // 提交按钮
	@ViewInject(value=R.id.titleText, parentId=R.id.topLayout) private TextView titleText;

	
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
	//各检查项的照片区域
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
	
	//定义成一个公用的
	private TextView[] textViewList = new TextView[10];
	/**
	 * picLayoutList and textViewList are filled by initComponent, so they are only usable after it
	 * runs in onCreate.
	 */
	private LinearLayout[] picLayoutList = new LinearLayout[10];
	/**
	 * Server ids of the check items, by slot, used as keys into itemFileNames.
	 */
	private String[] contentIdList = new String[10];
	
	//检查项编号对应的照片文件名
	private Map<String,String> itemFileNames = new HashMap<String,String>();
	
	private List<List<String>> imageAllList= new ArrayList<List<String>>();
	/**
	 * Each list starts empty, so a slot without photos adds nothing when another slot concatenates
	 * these lists; setImageVisivible replaces a slot's list with the getImages result.
	 */
	private List<String> imgSrcList0 = new ArrayList<String>();
	private List<String> imgSrcList1 = new ArrayList<String>();
	private List<String> imgSrcList2 = new ArrayList<String>();
	private List<String> imgSrcList3 = new ArrayList<String>();
	private List<String> imgSrcList4 = new ArrayList<String>();
	private List<String> imgSrcList5 = new ArrayList<String>();
	private List<String> imgSrcList6 = new ArrayList<String>();
	private List<String> imgSrcList7 = new ArrayList<String>();
	private List<String> imgSrcList8 = new ArrayList<String>();
	private List<String> imgSrcList9 = new ArrayList<String>();
	
	
	//拍照请求码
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
    
	 
 
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		//在运用地图的类的onCreate中，加上地图sdk的初始化代码
		SDKInitializer.initialize(getApplicationContext());
		//设置系统不显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置页面布局
		setContentView(R.layout.qy_task_detail);	
		// 将该Activity添加到MyApplicationExit里面进行统一管理
		MyApplicationExit.getInstance().addActivity(this);
		// 软键盘弹出时平移页面
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		 
		 
		// 获取程序的Application
		myApp = (MyApp) getApplicationContext();
		// 初始ViewUtils控件的注释事件
		ViewUtils.inject(this);
		
		String titleName = "关键";
		// 获取传输过来的值
		Intent intent = getIntent();
		// Each extra read below comes from this Bundle, so onCreate needs the Intent to carry
		// extras.
		Bundle bl = intent.getExtras();
		// 取所有照片文件名
		imageNames = bl.getString("fileNames");
		taskNo.setText(bl.getString("taskNo"));
		orgName.setText(bl.getString("orgName"));
		teamName.setText(bl.getString("teamName"));
		addTime.setText(bl.getString("addTime"));
		// Any typeCode other than "1", "2" or "3" is sent unchanged, and the title keeps the
		// default "关键".
		typeCode = bl.getString("typeCode");
		
		if ("1".equals(typeCode)){
			typeCode="dh";
			titleName = "动火";
		}else if ("2".equals(typeCode)){
			typeCode="sxkj";
			titleName = "有限空间";
		}else if ("3".equals(typeCode)){
			typeCode="mbcd";
			titleName = "盲板抽堵";
		}
		
		titleText.setText(titleName+"作业详情");
		
		//解析各检查项对应的照片文件名
		String[] imageNameArray = imageNames.split(",");
		if (imageNameArray != null && imageNameArray.length >0)
		{
			for(int i=0;i<imageNameArray.length;i++)
			{
				
				// An entry "12=a.jpg;b.jpg" gives key "12" and value "a.jpg;b.jpg". An entry
				// without a value after "=" splits into one element and is skipped.
				String[] nameArray = imageNameArray[i].split("=");
				if (nameArray != null && nameArray.length >1)
				{
					// With "12=a=b" only "a" is kept; a repeated key is overwritten by the later
					// entry.
					String key = nameArray[0];
					String value = nameArray[1];
					//解析成后面用于判断是第几张图片
					itemFileNames.put(key, value);
				}
			}
		}
		
		//初始化组件
		initComponent();
		//读取后台数据
		url = HttpUtil.SERVER_ADDRESS + "appStatic/task/getTaskItemContentList?typeCode=" + typeCode;
		//网络中取值
		getData(1, 8);
		
	} 
	
	
    /**
     * pageNo and pageSize are handed to GetDataUtils along with an empty parameter map; the item
     * type travels in the query string of url, which onCreate sets before calling.
     */
    public void getData(int pageNo,int pageSize)
    {
     	// 定义传递参数
    	Map<String, Object> map;
    	map = new HashMap<String, Object>();

    	GetDataUtils gdu = new GetDataUtils(context);
    	// The reply is handled only in this success callback; nothing here reacts to a failed
    	// request.
    	gdu.setFinishListener(new DataFinishListener() {
			
			@Override
			public void dataFinishSuccessfully(Object result) {
			    // 解密后传输
			    data = DESUtils.decryptDES(result.toString());
				LogUtils.i("--00--" + data);
				// 对取回来的值进行填充
				FillData();
			}
		});
		gdu.getData(map, pageNo, pageSize, url, sql);
		LogUtils.i("data2=" + data);
    }
    
    /**
     * Parses data and fills the slots. The first loop must finish before the second, because
     * setBackImageList reads the imgSrcList of later slots, which only setImageVisivible fills.
     */
    private void FillData()
	{
		// Non-JSON text stops here with an alert, so no slot is changed.
		if (!JsonParserUtil.isJson(data)) {
			showDialog("返回数值数据格式错误！");
			return;
		}

		//解析成json格式数据
		JsonParserUtil jpu = new JsonParserUtil(data);
		String resultFlag = jpu.getResult();
		String msg = jpu.getMsg();
		// Only the literal "false" counts as failure; any other flag goes on to read the rows.
		if ("false".equals(resultFlag)) {
			showDialog(msg);
			return;
		}
		
		listData = new ArrayList<HashMap<String,String>>();
		listData = jpu.getData();
		
		//添加进去
	    for(int i=0;i<listData.size();i++){
	    	//检查内容在content里，编号在id里
	    	HashMap<String,String> currMap = listData.get(i);
	    	// A row without "content" shows the text "null", because the concatenation turns a
	    	// null into that string.
	    	textViewList[i].setText(currMap.get("content")+"");
	    	contentIdList[i]=currMap.get("id");
	    	
	    	// Row i uses slot i, so the server's row order decides which gallery each item gets.
	    	picLayoutList[i].setVisibility(View.VISIBLE);
	    	String fileNames = "";
	    	// A check item with no entry in itemFileNames keeps its photo area visible but gets no
	    	// adapter.
	    	if (itemFileNames.containsKey(contentIdList[i])){
	    		//取值下来
	    		fileNames = itemFileNames.get(contentIdList[i]+"").toString();
	    	}
	    	
	    	// An item mapped to an empty name string gets no adapter.
	    	if (!fileNames.equals("")){
	    		setImageVisivible(i,fileNames);
	    	}
	    }
	    
	    //将后面图片信息保存
	    for(int j=0;j<listData.size();j++){
	    	
	    	// Second pass: by now every slot with photos has its own URL list, so later slots'
	    	// lists are complete.
	    	String fileNames = "";
	    	if (itemFileNames.containsKey(contentIdList[j])){
	    		//取值下来
	    		fileNames = itemFileNames.get(contentIdList[j]+"").toString();
	    	}
	    	if (!fileNames.equals("") ){
	    		setBackImageList(j,fileNames);
	    	}
	    }
	}
    
    
    
	/**
	 * Gives the adapter of slot j the URLs of every slot after j, in slot order; slot 9 gets an
	 * empty list. Example: slot 0 holds "a.jpg;b.jpg" and slot 2 holds "c.jpg". Slot 0's back list
	 * is imgSrcList1 (empty) plus imgSrcList2 (one URL) plus the empty rest, giving one URL. Slot
	 * 2's back list is empty.
	 */
	private void setBackImageList(int j, String fileNames) {
		
		switch(j){
		case 0: 
			// A slot whose adapter was never built is skipped.
			if (mAdapter!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList1);
					backImgSrcList.addAll(imgSrcList2);
					backImgSrcList.addAll(imgSrcList3);
					backImgSrcList.addAll(imgSrcList4);
					backImgSrcList.addAll(imgSrcList5);
					backImgSrcList.addAll(imgSrcList6);
					backImgSrcList.addAll(imgSrcList7);
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter.addBackSrc(backImgSrcList);
			}
			break;
		case 1: 
			if (mAdapter1!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList2);
					backImgSrcList.addAll(imgSrcList3);
					backImgSrcList.addAll(imgSrcList4);
					backImgSrcList.addAll(imgSrcList5);
					backImgSrcList.addAll(imgSrcList6);
					backImgSrcList.addAll(imgSrcList7);
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter1.addBackSrc(backImgSrcList);
			}
			break;
		case 2: 
			if (mAdapter2!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList3);
					backImgSrcList.addAll(imgSrcList4);
					backImgSrcList.addAll(imgSrcList5);
					backImgSrcList.addAll(imgSrcList6);
					backImgSrcList.addAll(imgSrcList7);
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter2.addBackSrc(backImgSrcList);
			}
			break;
		case 3: 
			if (mAdapter3!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList4);
					backImgSrcList.addAll(imgSrcList5);
					backImgSrcList.addAll(imgSrcList6);
					backImgSrcList.addAll(imgSrcList7);
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter3.addBackSrc(backImgSrcList);
			}
			break;
		case 4: 
			if (mAdapter4!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList5);
					backImgSrcList.addAll(imgSrcList6);
					backImgSrcList.addAll(imgSrcList7);
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter4.addBackSrc(backImgSrcList);
			}
			break;
		case 5: 
			if (mAdapter5!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList6);
					backImgSrcList.addAll(imgSrcList7);
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter5.addBackSrc(backImgSrcList);
			}
			break;
		case 6: 
			if (mAdapter6!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList7);
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter6.addBackSrc(backImgSrcList);
			}
			break;
		case 7: 
			if (mAdapter7!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList8);
					backImgSrcList.addAll(imgSrcList9);
					mAdapter7.addBackSrc(backImgSrcList);
			}
			break;
		case 8: 
			if (mAdapter8!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					backImgSrcList.addAll(imgSrcList9);
					mAdapter8.addBackSrc(backImgSrcList);
			}
			break;
		case 9: 
			if (mAdapter9!= null){
				//已经加入过图片
				List<String> backImgSrcList = new ArrayList<String>();
					//没有后续图片
					mAdapter9.addBackSrc(backImgSrcList);
			}
			break;
		}
	}


	/**
	 * Puts the injected views into arrays so FillData can address a slot by index; the views exist
	 * only after ViewUtils.inject, which onCreate calls first.
	 */
	private void initComponent() {
		
    	textViewList[0]=title;
    	textViewList[1]=title1;
    	textViewList[2]=title2;
    	textViewList[3]=title3;
    	textViewList[4]=title4;
    	textViewList[5]=title5;
    	textViewList[6]=title6;
    	textViewList[7]=title7;
    	textViewList[8]=title8;
    	textViewList[9]=title9;
    	
    	picLayoutList[0]=picLayout;
    	picLayoutList[1]=picLayout1;
    	picLayoutList[2]=picLayout2;
    	picLayoutList[3]=picLayout3;
    	picLayoutList[4]=picLayout4;
    	picLayoutList[5]=picLayout5;
    	picLayoutList[6]=picLayout6;
    	picLayoutList[7]=picLayout7;
    	picLayoutList[8]=picLayout8;
    	picLayoutList[9]=picLayout9;
	}


	/**
	 * Builds slot i's adapter once, loads its photo URLs, attaches it to the slot's gallery and
	 * hands it the URLs of all earlier slots. FillData calls it in increasing i, so earlier
	 * imgSrcList fields are already set when the front list is built. Example: slot 0 has two URLs
	 * and slot 1 has none. Slot 2's front list is then those two URLs.
	 */
	private void setImageVisivible(int i,String fileNames) {
		
		switch(i){
		case 0: 
			//如果没有初始化的情况下，初始化HorizontalScrollViewAdapter
			if (mAdapter == null){
				
				// Each adapter gets the mode string "NET" together with the full server URLs from
				// getImages.
				mAdapter = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList0 = getImages(fileNames);
				
 				mAdapter.addSrc(imgSrcList0);
				// The adapter is set on the gallery after addSrc, then notified so the gallery
				// draws the loaded list.
				galley.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
  				//第一项前面没有图片
 				List<String> frontImgSrcList = new ArrayList<String>();
  				// Slot 0 has no earlier slots, so its front list is always empty.
  				mAdapter.addFrontSrc(frontImgSrcList);
			}
			break;
		case 1: 
			if (mAdapter1 == null){
				
				mAdapter1 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList1 = getImages(fileNames);

				mAdapter1.addSrc(imgSrcList1);
				galley1.setAdapter(mAdapter1);
				mAdapter1.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
					// Copies the earlier slots' lists into a new list, so the adapter does not
					// receive the imgSrcList objects themselves.
					frontImgSrcList.addAll(imgSrcList0);
					mAdapter1.addFrontSrc(frontImgSrcList);
			}
			break;
		case 2: 
			if (mAdapter2 == null){
				
				mAdapter2 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList2 = getImages(fileNames);

				mAdapter2.addSrc(imgSrcList2);
				galley2.setAdapter(mAdapter2);
				mAdapter2.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
				frontImgSrcList.addAll(imgSrcList0);
				frontImgSrcList.addAll(imgSrcList1);
				mAdapter2.addFrontSrc(frontImgSrcList);
			}
			break;
		case 3: 
			if (mAdapter3 == null){
				
				mAdapter3 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList3 = getImages(fileNames);
				mAdapter3.addSrc(imgSrcList3);
				galley3.setAdapter(mAdapter3);
				mAdapter3.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
				frontImgSrcList.addAll(imgSrcList0);
				frontImgSrcList.addAll(imgSrcList1);
				frontImgSrcList.addAll(imgSrcList2);
				mAdapter3.addFrontSrc(frontImgSrcList);
			}
			break;
		case 4: 
			if (mAdapter4 == null){
				
				mAdapter4 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList4 = getImages(fileNames);
				mAdapter4.addSrc(imgSrcList4);
				galley4.setAdapter(mAdapter4);
				mAdapter4.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
				frontImgSrcList.addAll(imgSrcList0);
				frontImgSrcList.addAll(imgSrcList1);
				frontImgSrcList.addAll(imgSrcList2);
				frontImgSrcList.addAll(imgSrcList3);
				mAdapter4.addFrontSrc(frontImgSrcList);
			}
			break;
		case 5: 
			if (mAdapter5 == null){
				
				mAdapter5 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList5 = getImages(fileNames);
				mAdapter5.addSrc(imgSrcList5);
				galley5.setAdapter(mAdapter5);
				mAdapter5.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
				frontImgSrcList.addAll(imgSrcList0);
				frontImgSrcList.addAll(imgSrcList1);
				frontImgSrcList.addAll(imgSrcList2);
				frontImgSrcList.addAll(imgSrcList3);
				frontImgSrcList.addAll(imgSrcList4);
				mAdapter5.addFrontSrc(frontImgSrcList);
			}
			break;
		case 6: 
			if (mAdapter6 == null){
				
				mAdapter6 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList6 = getImages(fileNames);
				mAdapter6.addSrc(imgSrcList6);
				galley6.setAdapter(mAdapter6);
				mAdapter6.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
					frontImgSrcList.addAll(imgSrcList0);
					frontImgSrcList.addAll(imgSrcList1);
					frontImgSrcList.addAll(imgSrcList2);
					frontImgSrcList.addAll(imgSrcList3);
					frontImgSrcList.addAll(imgSrcList4);
					frontImgSrcList.addAll(imgSrcList5);
				mAdapter6.addFrontSrc(frontImgSrcList);
			}
			break;
		case 7: 
			if (mAdapter7 == null){
				
				mAdapter7 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList7 = getImages(fileNames);
				mAdapter7.addSrc(imgSrcList7);
				galley7.setAdapter(mAdapter7);
				mAdapter7.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
				frontImgSrcList.addAll(imgSrcList0);
				frontImgSrcList.addAll(imgSrcList1);
				frontImgSrcList.addAll(imgSrcList2);
				frontImgSrcList.addAll(imgSrcList3);
				frontImgSrcList.addAll(imgSrcList4);
				frontImgSrcList.addAll(imgSrcList5);
				frontImgSrcList.addAll(imgSrcList6);
				mAdapter7.addFrontSrc(frontImgSrcList);
			}
			break;
		case 8: 
			if (mAdapter8 == null){
				
				mAdapter8 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList8 = getImages(fileNames);
				mAdapter8.addSrc(imgSrcList8);
				galley8.setAdapter(mAdapter8);
				mAdapter8.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
				frontImgSrcList.addAll(imgSrcList0);
				frontImgSrcList.addAll(imgSrcList1);
				frontImgSrcList.addAll(imgSrcList2);
				frontImgSrcList.addAll(imgSrcList3);
				frontImgSrcList.addAll(imgSrcList4);
				frontImgSrcList.addAll(imgSrcList5);
				frontImgSrcList.addAll(imgSrcList6);
				frontImgSrcList.addAll(imgSrcList7);
				mAdapter8.addFrontSrc(frontImgSrcList);
			}
			break;
		case 9: 
			if (mAdapter9 == null){
				
				mAdapter9 = new HorizontalScrollViewAdapter(this,"NET");
				imgSrcList9 = getImages(fileNames);
				mAdapter9.addSrc(imgSrcList9);
				galley9.setAdapter(mAdapter9);
				mAdapter9.notifyDataSetChanged();
			
				List<String> frontImgSrcList = new ArrayList<String>();
				frontImgSrcList.addAll(imgSrcList0);
				frontImgSrcList.addAll(imgSrcList1);
				frontImgSrcList.addAll(imgSrcList2);
				frontImgSrcList.addAll(imgSrcList3);
				frontImgSrcList.addAll(imgSrcList4);
				frontImgSrcList.addAll(imgSrcList5);
				frontImgSrcList.addAll(imgSrcList6);
				frontImgSrcList.addAll(imgSrcList7);
				frontImgSrcList.addAll(imgSrcList8);
				mAdapter9.addFrontSrc(frontImgSrcList);
			}
			break;
		}
	}
	
	private List<String> listPhotoNames = null;
	private String fileName = ""; // 文件名字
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
	 * Turns ";"-separated names into image URLs under the server's upload/img path. Example:
	 * "p1.jpg;p2.jpg" gives two URLs ending in upload/img/p1.jpg and upload/img/p2.jpg. The result
	 * is also stored in listPhotoNames, which each call replaces.
	 */
	private List<String> getImages(String fileName) {

		// 存放返回的结果
		listPhotoNames = new ArrayList<String>();
		
		// String.split drops trailing empty pieces, so "a.jpg;" yields one URL, while
		// "a.jpg;;b.jpg" yields an entry with an empty name in the middle.
		if (fileName != null && !"".equals(fileName))
		{
			String[] imageArr = fileName.split(";");
			for(int i=0;i<imageArr.length;i++)
			{
				listPhotoNames.add(HttpUtil.SERVER_ADDRESS + "upload/img/" + imageArr[i]);
			}
		}
		else
		{
			// A null or empty input gives a one-element list holding "", not an empty list.
			listPhotoNames.add("");
		}
		
		return listPhotoNames;
	}

	/**
	 * Shows mess in a modal alert whose single button only closes it.
	 */
	private void showDialog(String mess)
	{
		new AlertDialog.Builder( context )
           .setTitle("提示信息")
           .setMessage( mess )
           .setNegativeButton("确定",
        	   	     new DialogInterface.OnClickListener() {
			   	         public void onClick(DialogInterface dialog, int which) {
			   	         }
           })
           .show();
	}
	
    // 关闭加载进度条
	public void progressDialogCancel() {
		// Cancels only when a progress dialog has been assigned.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
		 
    /** 返回 */
    @OnClick({
    	// ViewUtils.inject in onCreate binds this handler to the retu view; it closes the screen
    	// with finish().
    	R.id.retu
    })
    private void goback(View view) {
    	finish();
    }
}
