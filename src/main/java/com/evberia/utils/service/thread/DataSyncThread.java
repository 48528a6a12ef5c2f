/*
 * Runs a background loop that, every five minutes while running and while a network is available,
 * pushes locally stored offline records to a server and shows a summary dialog. Each pass reads
 * the DataTable rows whose tableCount is above zero. For each row it loads the matching Question,
 * Illegal or Task entities and POSTs each one, with its photo files, to the row's url. A record is
 * deleted only after a successful upload, and tableCount is then rewritten. Uploads are
 * asynchronous, so the loop waits on the shared volatile flags isUploading and isSuccess, which
 * the request callbacks set. The constructor also starts a location client whose listener copies
 * each fix into the MyApp application object.
 */
package com.evberia.utils.service.thread;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evberia.entity.DataTable;
import com.evberia.entity.Illegal;
import com.evberia.entity.Question;
import com.evberia.entity.Task;
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * The run loop's lifetime is governed by isRunning() from BaseThread, and mContext is the
 * inherited field assigned in the constructor.
 */
public class DataSyncThread extends BaseThread implements Runnable {
	/**
	 * Holds the DataTable rows of the current pass; each row names an entity table, its upload url
	 * and its pending-record count.
	 */
	private List<DataTable> dataTableList;
	/**
	 * Collects the per-table summary text for one pass; it is recreated at the start of each pass
	 * and read later by showResultRunnable.
	 */
	private StringBuffer msg;
	private double latitude = 0.0, longitude = 0.0;
	private String address = "";

	private MyApp myApp;
	public LocationClient mLocationClient;
	public MyLocationListener myListener;
	/**
	 * 5 * 60 * 1000 = 300000 ms, so passes start about five minutes apart.
	 */
	private static int SLEEP_TIMES = 5 * 60 * 1000;
	private String photoFolder = FileUtil.PHOTO_FOLDER;
	/**
	 * Set to true before each upload and cleared by the callback; volatile so the sync thread sees
	 * the write made by the callback.
	 */
	private volatile boolean isUploading = true;
	/**
	 * The result of the last upload, written by the callback before isUploading is cleared.
	 * Because both fields are volatile and written in that order, the waiting loop reads the
	 * matching value.
	 */
	private volatile boolean isSuccess = false;
	/**
	 * Created while the object is being constructed, so it binds to the Looper of the constructing
	 * thread; the summary dialog is posted there rather than shown on the sync thread.
	 */
	Handler handler = new Handler();
	Runnable showResultRunnable = new Runnable() {
		@Override
		public void run() {
			showDialog(msg.toString());
		}
	};

	public DataSyncThread(Context context) {
		super();
		// This policy applies to the thread calling the constructor, not to the thread that later
		// executes run().
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mContext = context;
		myApp = (MyApp) mContext.getApplicationContext();
		// The location client is started here, independently of the sync loop. Fixes keep flowing
		// to MyApp even between sync passes.
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener); 
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");  
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// A scan span of 30000 ms requests a location update about every 30 seconds.
		option.setScanSpan(30000);
		// Address lookup is enabled so that getAddrStr() in the listener can return a street
		// address.
		option.setIsNeedAddress(true);

		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void run() {
		// Each iteration is one sync pass. The finally block sleeps between passes, including when
		// the pass ends early through continue or an exception.
		while (isRunning()) {
			try {
				// When no network is active the pass does nothing and falls straight through to
				// the sleep.
				if (checkNetworkState()) {
					DbUtils db = DbUtils.create(mContext, FileUtil.DB_Name);
					// Only tables with pending records are selected. Once every record of a table
					// has been uploaded, its tableCount reaches 0 and it drops out of later
					// passes.
					dataTableList = db.findAll(Selector.from(DataTable.class)
							.where("tableCount", ">", Integer.valueOf(0)));
					
					// When nothing is pending, continue still runs the finally block, so the
					// thread sleeps rather than spinning.
					if (dataTableList == null || dataTableList.size() <= 0) {
						continue;
					}

					msg = new StringBuffer("");
					for (DataTable dataTable : dataTableList) {
						String tableName = dataTable.getTableName();
						String url = dataTable.getUrl();
						int successNum = 0;
						int failNum = 0;
						// This captures the count at the start of the pass, so the summary reports
						// the pending total before uploading. For example, it reads 3 pending, 2
						// synced and 1 failed.
						long totalNum = dataTable.getTableCount();
 
						// The tableName string selects which entity class to load and which upload
						// method to use. A row whose name matches none of the three branches adds
						// nothing to the summary.
						if ("question".equals(tableName)) {
							List<Question> questionList = db.findAll(Selector.from(Question.class));
							for (Question question : questionList) {
								// The flag is raised before the request is sent, so a callback
								// that arrives quickly cannot be overwritten afterward.
								isUploading = true;
								UploadQuestion(question, url);
								// wait for the upload callback
								while (isUploading) {

								}

								// The record is deleted only on success. A failed record stays
								// stored and is retried on a later pass.
								if (isSuccess) {
									db.delete(question);
									// tableCount is recomputed from the remaining rows rather than
									// decremented, so it always matches what is still stored.
									long questionCount = db.count(Selector.from(
													Question.class));
									dataTable.setTableCount(questionCount);
									db.update(dataTable, "tableCount");
									successNum++;
								} else {
									failNum++;
								}
							}
							// The summary line records the label, the starting total and the
							// success count. A failure count is added only when it is above zero.
							msg.append("隐患排查离线记录").append(totalNum).append("条,同步成功")
							.append(successNum).append("条");
							if (failNum > 0) {
								msg.append(",失败").append(failNum).append("条;");
							}else{
								msg.append(";");
							}
						}

						// This branch follows the same upload, wait, delete and recount sequence
						// as the question branch, applied to Illegal records.
						if ("illegal".equals(tableName)) {
							List<Illegal> illegalList = db.findAll(Selector.from(Illegal.class));
							for (Illegal illegal : illegalList) {
								isUploading = true;
								UploadIllegal(illegal, url);
								// wait for the upload callback
								while (isUploading) {
									
								}
								if (isSuccess) {
									db.delete(illegal);
									long illegalCount = db.count(Selector.from(
													Illegal.class));
									dataTable.setTableCount(illegalCount);
									db.update(dataTable, "tableCount");
									successNum++;
								} else {
									failNum++;
								}
							}
							msg.append("企业违章离线记录").append(totalNum).append("条,同步成功")
							.append(successNum).append("条");
							if (failNum > 0) {
								msg.append(",失败").append(failNum).append("条;");
							}else{
								msg.append(";");
							}
						}

						// This branch does the same for Task records, which UploadTask sends with
						// up to ten separate photo groups.
						if ("task".equals(tableName)) {
							List<Task> taskList = db.findAll(Selector.from(Task.class));
							for (Task task : taskList) {
								isUploading = true;
								UploadTask(task, url);
								// wait for the upload callback
								while (isUploading) {

								}
								if (isSuccess) {
									db.delete(task);
									long taskCount = db.count(Selector.from(
											Task.class));
									dataTable.setTableCount(taskCount);
									db.update(dataTable, "tableCount");
									successNum++;
								} else {
									failNum++;
								}
							}
							msg.append("动火作业离线记录").append(totalNum).append("条,同步成功")
							.append(successNum).append("条");
							if (failNum > 0) {
								msg.append(",失败").append(failNum).append("条");
							}
						}
					}
					//显示同步完成框
					handler.post(showResultRunnable);
				}
			} catch (Exception e) {
				// Any exception from the database or from the uploads ends the current pass early.
				// The loop still continues after the sleep.
				e.printStackTrace();
			} finally {
				try {

					// The sleep is skipped once the thread is no longer running, so a stop request
					// does not wait out the five-minute interval.
					if (Thread.currentThread().isAlive() && isRunning()) {
						Thread.sleep(SLEEP_TIMES);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The interrupt status is restored so that BaseThread or other callers can
					// still see it.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Builds a multipart POST from the task fields and sends it asynchronously. It returns
	 * immediately, and the outcome is reported only through isSuccess and isUploading. If task is
	 * null, nothing is sent and the flags are never cleared.
	 */
	public void UploadTask(Task task, final String url) {
		if (task != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", task.getUserCode());
			params.addBodyParameter("appToken", task.getAppToken());
			params.addBodyParameter("orgName", task.getOrgName());
			params.addBodyParameter("teamName", task.getTeamName());
			params.addBodyParameter("typeCode", task.getTypeCode());
			params.addBodyParameter("findTime", task.getFindTime());

			// Each photo group is sent only when its name list is non-empty. The group index is
			// used both in the fileName/contentId keys and as the prefix of its file parts.
			String fileName = task.getFileName();
			if (fileName != null && !"".equals(fileName)) {
				params.addBodyParameter("fileName", fileName);
				params.addBodyParameter("contentId0", task.getContentId0());
				// Names are separated by semicolons. Each one is resolved against photoFolder, so
				// "a.jpg;b.jpg" in group 0 becomes parts file00 and file01.
				String[] fileNames = fileName.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file0" + i, file);
				}
			}
			String fileName1 = task.getFileName1();
			if (fileName1 != null && !"".equals(fileName1)) {
				params.addBodyParameter("fileName1", fileName1);
				params.addBodyParameter("contentId1", task.getContentId1());
				String[] fileNames = fileName1.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file1" + i, file);
				}
			}
			String fileName2 = task.getFileName2();
			if (fileName2 != null && !"".equals(fileName2)) {
				params.addBodyParameter("fileName2", fileName2);
				params.addBodyParameter("contentId2", task.getContentId2());
				String[] fileNames = fileName2.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file2" + i, file);
				}
			}
			String fileName3 = task.getFileName3();
			if (fileName3 != null && !"".equals(fileName3)) {
				params.addBodyParameter("fileName3", fileName3);
				params.addBodyParameter("contentId3", task.getContentId3());
				String[] fileNames = fileName3.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file3" + i, file);
				}
			}
			String fileName4 = task.getFileName4();
			if (fileName4 != null && !"".equals(fileName4)) {
				params.addBodyParameter("fileName4", fileName4);
				params.addBodyParameter("contentId4", task.getContentId4());
				String[] fileNames = fileName4.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file4" + i, file);
				}
			}
			String fileName5 = task.getFileName5();
			if (fileName5 != null && !"".equals(fileName5)) {
				params.addBodyParameter("fileName5", fileName5);
				params.addBodyParameter("contentId5", task.getContentId5());
				String[] fileNames = fileName5.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file5" + i, file);
				}
			}
			String fileName6 = task.getFileName6();
			if (fileName6 != null && !"".equals(fileName6)) {
				params.addBodyParameter("fileName6", fileName6);
				params.addBodyParameter("contentId6", task.getContentId6());
				String[] fileNames = fileName6.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file6" + i, file);
				}
			}
			String fileName7 = task.getFileName7();
			if (fileName7 != null && !"".equals(fileName7)) {
				params.addBodyParameter("fileName7", fileName7);
				params.addBodyParameter("contentId7", task.getContentId7());
				String[] fileNames = fileName7.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file7" + i, file);
				}
			}
			String fileName8 = task.getFileName8();
			if (fileName8 != null && !"".equals(fileName8)) {
				params.addBodyParameter("fileName8", fileName8);
				params.addBodyParameter("contentId8", task.getContentId8());
				String[] fileNames = fileName8.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file8" + i, file);
				}
			}
			String fileName9 = task.getFileName9();
			if (fileName9 != null && !"".equals(fileName9)) {
				params.addBodyParameter("fileName9", fileName9);
				params.addBodyParameter("contentId9", task.getContentId9());
				String[] fileNames = fileName9.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file9" + i, file);
				}
			}
			
			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			// The request runs on the HTTP library's own worker, and the callback's only job is to
			// set the two shared flags.
			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// A response body of exactly "-1" is treated as a rejection. Any other
							// body counts as success.
							if(responseInfo.result.equals("-1")){
								isSuccess = false;
							}else{
								isSuccess = true;
							}
							// Clearing this flag last releases the waiting loop only after
							// isSuccess has been set.
							isUploading = false;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a transport failure, such as a timeout or an unreachable server,
							// the record is marked failed and left stored for the next pass.
							isSuccess = false;
							isUploading = false;
						}
					});
		}
	}

	/**
	 * Sends an Illegal record with its location, text fields and photos in the same asynchronous,
	 * flag-reporting way as UploadTask.
	 */
	public void UploadIllegal(Illegal illegal, final String url) {
		if (illegal != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", illegal.getUserCode());
			params.addBodyParameter("appToken", illegal.getAppToken());
			params.addBodyParameter("address", illegal.getAddress());
			params.addBodyParameter("resume", illegal.getResume());
			params.addBodyParameter("findTime", illegal.getFindTime());
			params.addBodyParameter("selectUserCodes", illegal.getSelectUserCodes());
			params.addBodyParameter("content", illegal.getContent());
			params.addBodyParameter("longitude", illegal.getLongitude());
			params.addBodyParameter("latitude", illegal.getLatitude());

			String fileName = illegal.getFileName();
			if (fileName != null && !"".equals(fileName)) {
				params.addBodyParameter("fileName", fileName);
				// Here all photos share a single group, so part names are file0, file1 and so on,
				// with no group index.
				String[] fileNames = fileName.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file"+i, file);
				}
			}

			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo.result.equals("-1")){
								isSuccess = false;
							}else{
								isSuccess = true;
							}
							isUploading = false;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							isSuccess = false;
							isUploading = false;
						}
					});
		}
	}

	/**
	 * Sends a Question record using the same fields as Illegal except selectUserCodes, with the
	 * same photo naming and callback handling.
	 */
	public void UploadQuestion(Question question, final String url) {
		if (question != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", question.getUserCode());
			params.addBodyParameter("appToken", question.getAppToken());
			params.addBodyParameter("address", question.getAddress());
			params.addBodyParameter("resume", question.getResume());
			params.addBodyParameter("findTime", question.getFindTime());
			params.addBodyParameter("content", question.getContent());
			params.addBodyParameter("longitude", question.getLongitude());
			params.addBodyParameter("latitude", question.getLatitude());

			String fileName = question.getFileName();
			if (fileName != null && !"".equals(fileName)) {
				params.addBodyParameter("fileName", fileName);
				String[] fileNames = fileName.split(";");
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(photoFolder + File.separator + fileNames[i]);
					params.addBodyParameter("file"+i, file);
				}
			}

			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo.result.equals("-1")){
								isSuccess = false;
							}else{
								isSuccess = true;
							}
							isUploading = false;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							isSuccess = false;
							isUploading = false;
						}
					});
		}
	}

	/**
	 * Shows the pass summary. The button listener is empty, so pressing it only dismisses the
	 * dialog.
	 */
	private void showDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("离线数据同步完成").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// The system-alert window type lets the dialog appear without an Activity window, since
		// mContext may be any context.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * Returns true only when there is an active network and it reports itself available. If there
	 * is no active network, the result is false.
	 */
	private boolean checkNetworkState() {
		boolean available = false;
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			available = manager.getActiveNetworkInfo().isAvailable();
		}

		return available;
	}
	
	/**
	 * Receives fixes from mLocationClient and publishes them to MyApp, where other parts of the
	 * app can read the latest coordinates and address.
	 */
	public class MyLocationListener implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so MyApp keeps the previous position.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				// A missing address is replaced by an empty string, so MyApp never receives a null
				// address.
				if (address == null) {
					address = "";
				}
				myApp.setLatitude(latitude);
				myApp.setLongitude(longitude);
				myApp.setAddress(address);
			}
		}
	}
}
