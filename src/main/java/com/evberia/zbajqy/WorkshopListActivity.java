/*
 * Shows a paged list of workshop or team records fetched from the server, with previous, next and
 * jump-to-page controls and a button that opens an add screen. onCreate reads the "type" extra,
 * which picks the title and is sent with every request, then loads page 1 with 8 rows; onRestart
 * reloads page 1 the same way. getData sends the user code, type and enterprise id through
 * GetDataUtils. Its listener decrypts the reply into the shared data field and calls FillData,
 * which binds the rows and passes the page map to setPageInfo. The paging handlers parse the
 * pageNo string that setPageInfo stores, so they need one successful load first.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.utils.db.DataFinishListener;
import com.evberia.utils.db.GetDataUtils;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class WorkshopListActivity extends Activity {
	private Context context = this;

	@ViewInject(R.id.lvList)
	private ListView list; // 列表

	@ViewInject(R.id.titleText)
	private TextView titleText;// 标题

	@ViewInject(R.id.ButtNxt)
	private Button mButtNxt;

	@ViewInject(R.id.ButtPre)
	private Button mButtPre;

	@ViewInject(R.id.ButtGo)
	private Button mButtGo;

	private String data; // 获取的数据
	private ProgressDialog progressDialog;

	private String url; // 获取的路径
	private MyApp myApp; // 公用的代码
	private String personStaffId; // 人员ID

	private String pageNo; // 当前页
	private String totalPages; // 总页数
	private String totalCount;// 总个数
	private HashMap<String, String> page; // 分页信息
	private ArrayList<HashMap<String, String>> listData; // 所有数据

	private AlertDialog alertDialog;
	private String sql;
	private String sys;
	private String userId;
	int requestCode = 2;
	/**
	 * Passed to startActivityForResult for the add screen and matched again in onActivityResult.
	 */
	private int REQUEST_CODE = 2;
	/**
	 * "workshop" selects the workshop title and any other value the team title. It is also sent as
	 * a request parameter and forwarded to the add screen.
	 */
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workshop_list);

		MyApplicationExit.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		myApp = (MyApp) getApplicationContext();
		// Requires the starting intent to carry extras; a missing "type" key just falls through to
		// the team title.
		type = bl.getString("type");
		if ("workshop".equals(type)) {
			titleText.setText("车间列表");
		} else {
			titleText.setText("班组列表");
		}
		listData = new ArrayList<HashMap<String, String>>();
		page = new HashMap<String, String>();
		data = "";

		progressDialog = new ProgressDialog(context);
		// Every page request uses this one address; the page number and size go to GetDataUtils as
		// separate arguments.
		url = HttpUtil.SERVER_ADDRESS
				+ "appStatic/enterpriseWorkShop/queryWorkshop?1=1";

		// Page size 8 is repeated in every paging call, so change them all together.
		getData(1, 8);
	}

	@Override
	protected void onRestart() {
		// Any return to this screen, including from the add screen, reloads page 1 instead of the
		// page that was being viewed.
		listData = new ArrayList<HashMap<String, String>>();
		getData(1, 8);
		super.onRestart();
	}

	public void getData(int pageNo, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userCode", myApp.getUserCode());
		map.put("type", type);
		map.put("enterpriseId", myApp.getEnterpriseId()); // 机构代码
		GetDataUtils gdu = new GetDataUtils(context);
		gdu.setFinishListener(new DataFinishListener() {
			@Override
			public void dataFinishSuccessfully(Object value) {
				// The reply arrives DES-encrypted. FillData reads this field rather than taking a
				// parameter, so this assignment must happen before the call.
				data = DESUtils.decryptDES(value.toString());
				// 填充数据
				LogUtils.i("--00--" + data);

				FillData();
			}
		});
		gdu.getData(map, pageNo, pageSize, url, sql);

		// Because data is only assigned inside the listener, this may still log the previous
		// response.
		LogUtils.i("data2=" + data);

	}

	/**
	 * 对页面上的控件进行赋值
	 */

	private void FillData() {
		// A reply that is not JSON shows an error and leaves the list and the paging state
		// untouched.
		if (!JsonParserUtil.isJson(data)) {
			showDialog("返回数值数据格式错误！");
		} else {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			// Only the exact string "false" counts as failure; any other result, null included, is
			// treated as success.
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {

				listData = new ArrayList<HashMap<String, String>>();
				listData = jpu.getData();
				ArrayList<HashMap<String, String>> listTitle = new ArrayList<HashMap<String, String>>();
				page = jpu.getPage();
				listTitle.addAll(listData);
				// The keys name, statusStr, typeStr and charge fill text1 to text4 of each row, in
				// that order.
				WorkshopListAdapter mSchedule = new WorkshopListAdapter(this,
						listTitle, R.layout.workshop_list_row, new String[] {
								"name", "statusStr", "typeStr", "charge" },
						new int[] { R.id.text1, R.id.text2, R.id.text3,
								R.id.text4 });
				list.setAdapter(mSchedule);
				mSchedule.notifyDataSetChanged();
				setPageInfo();
			}
		}
	}

	/**
	 * The page map values stay strings and are compared as strings. With pageNo "3" and last "5"
	 * both buttons are enabled and the label reads "3 /5  跳转"; with pageNo "1" and last "1" both
	 * are disabled.
	 */
	private void setPageInfo() {
		selectedRowNum = 0;
		pageNo = page.get("pageNo");
		totalPages = page.get("last");
		totalCount = page.get("count");
		mButtPre.setEnabled(true);
		mButtNxt.setEnabled(true);
		if (pageNo.equals("1")) {
			mButtPre.setEnabled(false);
		}
		if (pageNo.equals(totalPages)) {
			mButtNxt.setEnabled(false);
		}
		mButtGo.setText(pageNo + " /" + totalPages + "  跳转");

	}

	@OnClick(R.id.addButt)
	private void add(View view) {
		Intent intent = new Intent();
		intent.setClass(this, WorkshopAddActivity.class);
		Bundle bl = new Bundle();
		bl.putString("type", type);
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 绑定返回事件
	 * 
	 */
	@OnClick(R.id.ButtGoback)
	private void goback(View view) {

		finish();

	}

	/**
	 * 绑定上一页事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.ButtPre)
	private void mButtPre(View view) {
		// The previous button is disabled on page 1, so this path never asks for page 0.
		int pageNow = Integer.valueOf(pageNo);
		getData((pageNow - 1), 8);
	}

	/**
	 * 绑定下一页事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.ButtNxt)
	private void mButtNxt(View view) {
		int pageNow = Integer.valueOf(pageNo);
		// The next button is disabled once pageNo equals last, so this only moves forward while
		// more pages exist.
		getData((pageNow + 1), 8);
	}

	@OnClick(R.id.ButtGo)
	private void mButtGo(View view) {
		etGo();

	}

	private String prePages = "";
	private String nextPages = "";
	private String textPages = "";

	/**
	 * Empty input, or the page already shown, does nothing. Input that fails isNumeric shows a
	 * toast, and anything else loads that page with 8 rows.
	 */
	public void etGo() {
		final EditText inputPage = new EditText(this);
		inputPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入翻转页").setIcon(android.R.drawable.ic_dialog_info)
				.setView(inputPage).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				textPages = inputPage.getText().toString();
				if (textPages != null && !"".equals(textPages)
						&& !textPages.equals(pageNo)) {
					if (isNumeric(textPages)) {
						getData((Integer.valueOf(textPages)), 8);
					} else {
						Toast.makeText(context, "请输入正确的数字！",
								Toast.LENGTH_LONG).show();
					}
				}
			}

		});
		builder.show();

	}

	/**
	 * Accepts an optional "+", then 1 to 9 digits with no leading zero, so "0", "007" and "-2"
	 * fail and "+12" passes. Nine digits stay below the int limit, so Integer.valueOf cannot
	 * overflow.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("^\\+?[1-9][0-9]{0,8}$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Adds no behaviour of its own; getView defers entirely to SimpleAdapter.
	 */
	class WorkshopListAdapter extends SimpleAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		public WorkshopListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

	}

	private int currentPos = 3;
	private int selectedRowNum = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the add screen closes without a result intent; otherwise its "msg"
		// extra is shown.
		if (requestCode == REQUEST_CODE && data != null) {
			// 这里的requestCode是我们之前写好的

			showDialog(data.getExtras().getString("msg"));

		}
	}

	/**
	 * The button only dismisses the dialog.
	 */
	private void showDialog(String mess) {
		new Builder(context).setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void showDialog(Context ctx, String mess) {
		new Builder(ctx).setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

}
