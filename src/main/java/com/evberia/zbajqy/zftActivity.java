/*
 * Runs the login screen. onCreate opens the local database, dropping and recreating its six tables
 * on a version upgrade, then prefills the name and password from the first stored User row and
 * creates the photo and update folders. The login button sends DES-encrypted credentials by POST
 * and decrypts the JSON reply; a failed login shows a dialog. On success the reply fills the login
 * fields, and ShowMain saves them as the single stored User row and copies them into the shared
 * MyApp object, then starts three services and the home screen. Both request callbacks share the
 * progressDialog field, which showDialog and ShowMain close, and a partial wake lock is held from
 * onCreate until onDestroy.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evberia.entity.DataTable;
import com.evberia.entity.Illegal;
import com.evberia.entity.Question;
import com.evberia.entity.Task;
import com.evberia.entity.TaskItemContent;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.service.DataSyncService;
import com.evberia.utils.service.GPSservice;
import com.evberia.utils.service.InformationService;
import com.evberia.utils.user.User;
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
import com.briretor.ict.ICT;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZftActivity 登录界面
 */
public class zftActivity extends Activity {
	/**
	 * Request code passed to startActivityForResult when ShowMain opens the home screen.
	 */
	int REQUEST_CODE = 2;  
	private Context mContext = zftActivity.this;
	private MyApp myApp;
	
	private DbUtils db;// 声明DbUtils
	/**
	 * Rows read from the User table in onCreate; ShowMain deletes exactly these before saving the
	 * new row, so the table is left holding one user.
	 */
	List<User> listUsers;// 声明User
	
	private ProgressDialog progressDialog;// 进度条
	
	//登录信息
	private String userCode = "";
	/**
	 * This field, userCode above it and the fields below through teamName are overwritten from the
	 * server reply on a successful login, then copied by ShowMain into the stored User and into
	 * MyApp.
	 */
	private String loginName = "";
	private String realName = "";
	private String dpCode = "";
	private String roleName = "";
	
	private String appToken = "";
	private String serverImei = "";
	private String qyid = "";
	private String type = "";
	
	private String enterpriseId = ""; //所属企业ID
	private String workshopId = ""; //所属车间ID
	private String teamId = ""; //所属班组ID
	private String enterpriseName = ""; //所属企业Name
	private String workshopName = ""; //所属车间Name
	private String teamName = ""; //所属班组Name
	
	/**
	 * These three stay null until a successful login, and ShowMain passes them only to MyApp, not
	 * to the stored User.
	 */
	private String email;//电子邮件
	private String mobile;//电话
	private String orgName;//组织机构
	
	/**
	 * Trimmed input from the last login click; pwd is what ShowMain stores when the password is
	 * remembered.
	 */
	private String usernm = "";
	private String pwd = "";
	/**
	 * Sent with every login request, but only getImsiAndImei assigns them; before it runs imsi is
	 * empty and imei is null.
	 */
	private String imsi = "";
	private String imei;
	private boolean isUnicom = false;//是否为联通卡
	
	/**
	 * "1" means remember the password and anything else means do not; onCreate replaces the start
	 * value with the stored row's value, and the remember button toggles it between "1" and "0".
	 */
	private String isRemember = "1";// 记住密码
	private String errorMsg;// 错误信息提示
	
	@ViewInject(R.id.EditTextPwd)
	private EditText editTextPwd;
	@ViewInject(R.id.EditTextUsernm)
	private EditText editTextUsernm;
	private User user;
	
	private NotificationManager mNotificationManager;
	/**
	 * setNotification always posts under this one id, so each new notification replaces the
	 * previous one.
	 */
	private static int NOTIFICATIONS_ID = R.layout.login;
	// 唤醒锁
	private PowerManager.WakeLock wakeLock;
	@ViewInject(R.id.remember)
	private Button mButtRemember;
	
	/**
	 * Year-month pattern: a date in March formats as the four-digit year, a hyphen, then "03".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏title标题栏  
		setContentView(R.layout.login);
		
		//将Activity保存到Activity容器中，以便统一销毁管理。
		MyApplicationExit.getInstance().addActivity(this);
		
		// 保持CPU运行
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may be off; it is released in
		// onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LOCK_zft_TAG");
		wakeLock.acquire();
		// Injection looks up the annotated views by id in the content view, so it has to come
		// after setContentView; it also binds the @OnClick methods below.
		ViewUtils.inject(this); // 注入view和事件
		
		// 获得模板应用程序，通过该对象引用可传递全局变量.
		myApp = (MyApp) getApplicationContext();
		// 创建数据库，版本升级时重建表
		db = DbUtils.create(mContext, FileUtil.DB_Name, FileUtil.DB_Version, new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				LogUtils.i(newVersion + "==" + oldVersion);
				// On an upgrade all six tables are dropped, losing their rows, and then recreated;
				// on a downgrade nothing is dropped and createTable only adds missing tables.
				if(newVersion > oldVersion) {
					try {
						dropTable(db);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				createTable(db);
			}
		});
				
		// 是否记住密码,记住用户信息
		User user = new User();
		try {
			listUsers = db.findAll(Selector.from(User.class));
			if (listUsers != null && listUsers.size() > 0) {
				LogUtils.i("======list=" + listUsers.size());
				// Only the first row is used, since ShowMain keeps at most one.
				user = listUsers.get(0);
			}
			if(user.getLoginName() != null) {
				editTextUsernm.setText(user.getLoginName());
				LogUtils.i("======user.getLoginName()=" + user.getLoginName());
			}
			if(user.getPassword() != null) {
				// When the last login did not remember the password, the stored value is "", so
				// the field is set to empty.
				editTextPwd.setText(user.getPassword());
			}
			if(user.getIsRemember() != null) {
				isRemember = user.getIsRemember();
				LogUtils.i("======isRemember=" + isRemember);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		//显示记住密码，取消记住密码
		if ("1".equals(isRemember)) {
			mButtRemember.setBackgroundResource(R.drawable.remember);// 记住密码
		} else {
			mButtRemember.setBackgroundResource(R.drawable.remember_a);// 取消记住密码
		}
		
		//创建拍照存放文件夹
		File file = new File(FileUtil.PHOTO_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}
		//创建更新文件存放文件夹
		File file2 = new File(FileUtil.UPDATE_FOLDER);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		
		// Gives progressDialogClose a non-null dialog before the first request replaces it.
		progressDialog = new ProgressDialog(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here keeps a progress dialog from staying on screen after the activity leaves
		// the foreground.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	// 登录
	@OnClick(R.id.loginbutton)
	private void mButtonLogin(View view) {
		// Both inputs are trimmed, so input made only of spaces counts as empty and shows the
		// warning.
		usernm = editTextUsernm.getText().toString().trim();
		pwd = editTextPwd.getText().toString().trim();
		if(usernm == null || "".equals(usernm) || pwd == null || "".equals(pwd)) {
			showDialog(mContext, "用户名或密码不能为空！");
		} else {
			login(usernm, pwd);
		}
	}
	
	// 是否记住密码
	@OnClick(R.id.remember)
	private void mButtonRemember(View view) {
		// This only flips the field and the background; the choice is saved when ShowMain writes
		// the user row.
		if ("1".equals(isRemember)) {
			mButtRemember.setBackgroundResource(R.drawable.remember_a);// 取消记住密码
			isRemember = "0";
		} else {
			mButtRemember.setBackgroundResource(R.drawable.remember);// 记住密码
			isRemember = "1";
		}
	}
	
	// 帮助
	@OnClick(R.id.help)
	private void mButtonHelp(View view) {
		// The text ends with the versionName from getVerName, which is empty if the lookup fails.
		String info = "示例科技有限公司 技术支持\n技术支持电话：000000\n版本：" + getVerName();
		showDialog(mContext, info);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 获得版本号
	 * @return 版本名称，获取失败时为空字符串
	 */
	public String getVerName() {
		// Stays "" when the package lookup throws NameNotFoundException.
		String verName = "";
		try {
			verName = mContext.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	public void login(String userName, String password) {
		// 需要传递的参数
		RequestParams params = new RequestParams();
		// Each parameter is DES-encrypted with DESUtils; imsi and imei are sent with whatever
		// getImsiAndImei has left in them.
		params.addBodyParameter("userName", DESUtils.encryptDES(userName.trim()));
		params.addBodyParameter("password", DESUtils.encryptDES(password));
		params.addBodyParameter("imsi", DESUtils.encryptDES(imsi));
		params.addBodyParameter("imei", DESUtils.encryptDES(imei));
		
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT); // 设置链接超时时间
		http.send(HttpRequest.HttpMethod.POST, HttpUtil.LOGIN_URL, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The dialog shown here replaces the field's earlier instance, so later calls to
				// progressDialogClose close this one.
				progressDialog = ProgressDialog.show(mContext, "登录提示", "正在验证用户名和密码...", true);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String loginResult = responseInfo.result;
				// The body is decrypted before any parsing; a null result skips the trim and is
				// left to the isJson check.
				loginResult = DESUtils.decryptDES(loginResult);
				if(loginResult != null){
					loginResult = loginResult.trim();
				}
				if (!JsonParserUtil.isJson(loginResult)) {
					errorMsg = "返回数值数据格式错误！";
					showDialog(mContext, errorMsg);
					return;
				}
				try {
					JSONObject jsons = new JSONObject(loginResult);
					String result = jsons.optString("result");
					// "true" means success and "false" shows the server's msg; any other value,
					// including a missing key (optString gives ""), shows the generic error.
					if ("true".equals(result)) {
						// optString returns "" for absent keys, so missing reply fields become
						// empty strings, not null.
						userCode = jsons.optString("userCode");//员工编号
						loginName = jsons.optString("loginName");
						realName = jsons.optString("realName");
						dpCode = jsons.optString("dpCode");
						
						appToken = jsons.optString("appToken");
						
						email = jsons.optString("email");
						orgName = jsons.optString("orgName");
						mobile = jsons.optString("mobile");
						serverImei = jsons.optString("imei");
						roleName = jsons.optString("roleName");
						
						qyid = jsons.optString("qyid");
						
						type = jsons.optString("type");
						enterpriseId = jsons.optString("enterpriseId");
						workshopId = jsons.optString("workshopId");
						teamId = jsons.optString("teamId");
						enterpriseName = jsons.optString("enterpriseName");
						workshopName = jsons.optString("workshopName");
						teamName = jsons.optString("teamName");
						
						// serverImei is only logged beside the local imei here and is not
						// compared.
						LogUtils.i(serverImei + "==" + imei);
						ShowMain();
					} else if ("false".equals(result)) {
						errorMsg = jsons.optString("msg");
						showDialog(mContext, errorMsg);
					} else {
						// 数据异常
						errorMsg = "数据异常,请重新登录!";
						showDialog(mContext, errorMsg);
					}
				} catch (JSONException e) {
					// 数据异常
					errorMsg = "数据异常,请重新登录!";
					showDialog(mContext, errorMsg);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// 链接异常
				showDialog(mContext, "网络异常，请稍候再试或联系管理员");
			}
		});
	}

	
	public void progressDialogClose() {
		// Relies on progressDialog being non-null, which onCreate ensures.
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	// 提示登录信息
	private void showDialog(Context context, String mess) {
		// The progress dialog is closed first so the alert is not left behind a spinner.
		progressDialogClose();
		new AlertDialog.Builder(context).setTitle("提示信息").setMessage(mess).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	@Override
	public void onDestroy() {
		// Releases the wake lock acquired once in onCreate.
		wakeLock.release();
		super.onDestroy();
	}

	private void setNotification(String tickerText, String title, String content, int drawable) {
		// Tapping the notification opens DonothingActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, DonothingActivity.class), 0);
		Notification notification = new Notification.Builder(this).setSmallIcon(drawable).setTicker(tickerText).setContentTitle(title).setContentText(content).setContentIntent(contentIntent).build();
		// The plain assignment replaces any flags set by build(), then the OR adds no-clear, so
		// the notification is both ongoing and cannot be swiped away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		mNotificationManager.notify(NOTIFICATIONS_ID, notification);
	}

	// 进入首页
	private void ShowMain() {
		// 将其写用入户信息存入数据库
		user = new User();
		// Both branches set the same fields except the password, which is "" when remembering is
		// off, so the next onCreate prefills an empty password.
		if ("1".equals(isRemember)) {// 记住密码，保存密码
			user.setUserCode(userCode);
			user.setLoginName(loginName);
			user.setRealName(realName);
			user.setDpCode(dpCode);
			user.setPassword(pwd);
			user.setQyid(qyid);
		} else {// 不记住密码,不保存密码
			user.setUserCode(userCode);
			user.setLoginName(loginName);
			user.setRealName(realName);
			user.setDpCode(dpCode);
			user.setPassword("");
			user.setQyid(qyid);
		}
		user.setEnterpriseId(enterpriseId);
		user.setEnterpriseName(enterpriseName);
		user.setWorkshopId(workshopId);
		user.setWorkshopName(workshopName);
		user.setTeamId(teamId);
		user.setTeamName(teamName);
		//统一存放的
		user.setAppToken(appToken);
		user.setIsRemember(isRemember);
		
		try {
			// The rows read in onCreate are deleted first and the new one saved after, leaving one
			// row; errors are only printed, so a failed save after the delete leaves no stored
			// user.
			db.deleteAll(listUsers);// 先删除原有记录
			db.save(user);// 保存对象到数据库中
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// 模板应用程序，通过该对象引用可传递全局变量.
		myApp.setUserCode(userCode);
		// MyApp gets the entered password even when it is not remembered, holding it for the
		// current run.
		myApp.setPassword(pwd);
		myApp.setLoginName(loginName);
		myApp.setRealName(realName);
		myApp.setDpCode(dpCode);
		myApp.setAppToken(appToken);
		myApp.setIsRemember(isRemember);
		myApp.setMobile(mobile);
		myApp.setEmail(email);
		myApp.setOrgName(orgName);
		myApp.setRoleName(roleName);
		myApp.setQyid(qyid);
		myApp.setEnterpriseId(enterpriseId);
		myApp.setEnterpriseName(enterpriseName);
		myApp.setWorkshopId(workshopId);
		myApp.setWorkshopName(workshopName);
		myApp.setTeamId(teamId);
		myApp.setTeamName(teamName);
		
		//默认显示当前月份
		String currentMonth = sdf.format(new java.util.Date());//当前年月
		myApp.setCurrentMonth(currentMonth);
		
		// 启动数据同步服务
		Intent dataSyncServiceIntent = new Intent(zftActivity.this, DataSyncService.class);
        startService(dataSyncServiceIntent);
        // Each started service intent is also added to MyApp's service intent list.
        myApp.getServiceIntentList().add(dataSyncServiceIntent);
		Intent gpsServiceIntent = new Intent(zftActivity.this, GPSservice.class);
		startService(gpsServiceIntent);
		myApp.getServiceIntentList().add(gpsServiceIntent);
		Intent informationServiceIntent = new Intent(zftActivity.this, InformationService.class);
		// Only the information service receives userCode as an extra.
		informationServiceIntent.putExtra("userCode", userCode);
		startService(informationServiceIntent);
		myApp.getServiceIntentList().add(informationServiceIntent);
        
		// 进入首页
		Intent intent = new Intent();
		// A type of "qy" opens DesktopActivity; any other value, including "", opens MainActivity.
		intent.setClass(zftActivity.this, "qy".equals(type) ? DesktopActivity.class : MainActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
		
		// Ongoing notification titled with the app name and showing the user's real name.
		setNotification(mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.app_name), realName, R.drawable.icon);
		progressDialogClose();
		
		ICT.mdm(mContext, HttpUtil.ICT_IP, "YOUR_ICT_APP_ID", userCode, "1");
		// 销毁登录页面
		finish();
	}

	/**
	 * 显示修改对话框
	 */
	public void updateImei() {
		// Pressing OK uploads the current imei through updateImei2Server; pressing Cancel closes
		// the dialog and finishes the activity.
		final AlertDialog isOpen = new AlertDialog.Builder(this).create();
		isOpen.setTitle("设备更换提示");
		isOpen.setMessage("系统检测到您已更换手机。\n如需修改已绑定的手机信息请点击“确定”后联系管理员。");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// setButton registers BUTTON1 and setButton2 registers BUTTON2, so these cases
				// match the two buttons set below.
				case DialogInterface.BUTTON1://确定
					updateImei2Server();//上传信息
					break;
				case DialogInterface.BUTTON2://取消
					isOpen.cancel();
					finish();
					break;
				}
			}
		};
		isOpen.setButton("确定", listener);
		isOpen.setButton2("取消", listener);
		isOpen.show();
	}
	
	/**
	 * 上传IMEI
	 */
	private void updateImei2Server() {
		RequestParams params = new RequestParams();
		// userCode and appToken come from the last successful login and are empty strings before
		// one.
		params.addBodyParameter("userCode", DESUtils.encryptDES(userCode));
		params.addBodyParameter("imei", DESUtils.encryptDES(imei));	
		params.addBodyParameter("appToken", DESUtils.encryptDES(appToken));
		
		//需要将更改发送到服务器
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, HttpUtil.SERVER_ADDRESS + "appStatic/mobilelogin/updateImei", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				progressDialog = ProgressDialog.show(mContext, "提示", "正在提交数据...", true);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;//返回的值
				data = DESUtils.decryptDES(data);
				if (!JsonParserUtil.isJson(data)) {
					errorMsg = "返回数值数据格式错误！";
					showDialog(mContext, errorMsg);
					return;
				} else {
					try {
						JSONObject jsons = new JSONObject(data);
						String result = jsons.optString("result");
						// Either result shows the server's msg in a dialog; no field is changed.
						if ("true".equals(result)) {
							errorMsg = jsons.optString("msg");
							showDialog(mContext, errorMsg);
						} else {
							errorMsg = jsons.optString("msg");
							showDialog(mContext, errorMsg);
						}
					} catch (Exception e) {
						errorMsg = "返回数值数据格式错误！";
						showDialog(mContext, errorMsg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showDialog(mContext, "网络异常，请稍候再试或联系管理员");
			}
		});
	}
	
	/**
	 * 获取IMSI和IMEI
	 */
	public void getImsiAndImei() {
		// The reads below may throw, for example a SecurityException without phone-state
		// permission; the catch prints it and leaves the earlier values.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
		try {
			imsi = tm.getSubscriberId();
			imei = tm.getDeviceId();
			// Only the first problem found is reported: a missing IMSI is checked first, so a
			// missing IMEI is neither replaced nor reported in the same call.
			if (imsi == null || "".equals(imsi) ) {
				//未获取IMSI
				imsi = "未知";
				showDialog(mContext, "未获取到SIM卡信息，如确定已安装联通SIM卡请检查SIM卡或关闭杀毒软件后重试！");
			} else if (imei == null || "".equals(imei)) {
				//未获取IMEI
				imei = "未知";
				showDialog(mContext, "未获取到设备IMEI信息，请重试或关闭杀毒软件后重试！");
			} else if (imsi.startsWith("46001")) {
				isUnicom = true;
				LogUtils.i(imsi + "-" + imei + "-" + isUnicom);
			} else {
				showDialog(mContext, "请使用联通SIM卡登录系统，如确定已安装联通SIM卡请检查SIM卡或关闭杀毒软件后重试！");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重写Enter按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Enter and D-pad center are consumed here and never reach the views, so they cannot press
		// a button or add a newline; every other key goes through normal dispatch.
		boolean handled = false;  
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			handled = true;  
            break; 
		default:
			handled = super.dispatchKeyEvent(event);  
			break;
		}
		return handled;
	}

	

	/**
	 * 删除数据库表
	 * 
	 * @param db
	 */
	public void dropTable(DbUtils db) throws DbException {
		System.out.println("那个是空" + db);
		// Drops the same six entity tables that createTable creates; a DbException stops the
		// remaining drops, and onUpgrade still calls createTable afterwards.
		db.dropTable(User.class);
		db.dropTable(DataTable.class);
		
		db.dropTable(Illegal.class);
		
		db.dropTable(Question.class);
		db.dropTable(Task.class);
		db.dropTable(TaskItemContent.class);
	}
	
	/**
	 * 建表
	 * 
	 * @param db
	 */
	public void createTable(DbUtils db) {
		try {
			// Existing tables are left as they are; because one try wraps every call, a failure
			// skips the tables after it.
			db.createTableIfNotExist(User.class);
			db.createTableIfNotExist(DataTable.class);
			
			db.createTableIfNotExist(Illegal.class);
			
			db.createTableIfNotExist(Question.class);
			db.createTableIfNotExist(Task.class);
			db.createTableIfNotExist(TaskItemContent.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
