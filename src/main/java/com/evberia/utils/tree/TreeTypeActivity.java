/*
 * Shows a checkable tree of organisation nodes built from a JSON array, and returns the names and
 * codes of the checked leaf nodes to the caller. onCreate reads the comma-separated codes passed
 * in, builds the toolbar and starts GetDataTask. On a background thread, GetDataTask takes the
 * array cached in MyApp, or fetches it from the server and caches it. onPostExecute then calls
 * doFillTree on the UI thread. doFillTree builds Node trees through the recursive createTreeNode,
 * checks the preselected codes and installs a TreeAdapter. The confirm button reads that adapter's
 * selected nodes.
 */
package com.evberia.utils.tree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.evberia.zbajqy.MyApplicationExit;
import com.evberia.zbajqy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the tree list and a four-slot toolbar. It shares treeJsonArray and selectedHM between the
 * loading task and the tree builders.
 */
public class TreeTypeActivity extends Activity implements AdapterView.OnItemClickListener{
	private TreeTypeActivity oThis = this;
	private ListView code_list;
	private ProgressDialog progressDialog;
	private MyApp myApp;
	private JSONArray treeJsonArray;
	private LinearLayout toolBar;
	/**
	 * Used as a set of codes to pre-check; each key is also its own value, and a lookup costs one
	 * containsKey.
	 */
	private HashMap<String, String> selectedHM;//已经选中的用户
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treetype);
		MyApplicationExit.getInstance().addActivity(this);
		myApp = (MyApp) getApplicationContext();
		Intent intent = getIntent();
		// The starting intent must carry an extras bundle; only the selectedUserCodes string
		// inside it may be absent or empty.
		String selectedUserCodes = intent.getExtras().getString("selectedUserCodes");
		selectedHM = new HashMap<String, String>();
		if(selectedUserCodes!=null&&!selectedUserCodes.equals("")){
			// For example, "u1,u2" yields the keys "u1" and "u2", so nodes with either code start
			// checked.
			String[] selectedUserCodesArray = selectedUserCodes.split(",");
			for(String selectedUserCode: selectedUserCodesArray){
				selectedHM.put(selectedUserCode, selectedUserCode);
			}
		}
		toolBar = (LinearLayout) findViewById(R.id.toolBar);
		code_list = (ListView) findViewById(R.id.code_list);
		code_list.setOnItemClickListener(this);
		progressDialog = new ProgressDialog(oThis);
		String[] toolbarNames = { "确定", "", "", "返回" };
		// Holds 0 by default and 3, the indexes of the only two non-empty labels, which are also
		// the only positions the click handler acts on.
		int[] toolbarPositions = new int[2];
		toolbarPositions[1] = 3;
		setToolBar(toolbarNames, toolbarPositions);
		
		fillTree();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((TreeAdapter) parent.getAdapter()).ExpandOrCollapse(position);
		
	}
	
	/**
	 * 执行树获取数组任务
	 */
	private void fillTree(){
		RunGetDataTask();
	}

	/**
	 * 后台获取数据，进行异步任务处理
	 */
	private void RunGetDataTask() {
		// Creates a new dialog only when none is visible, so repeated loads do not stack dialogs.
		if (!progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(oThis, "请稍等...", "数据加载中...", true);
		}
		// The argument is ignored; doInBackground passes its result through the treeJsonArray
		// field rather than its return value.
		new GetDataTask(this).execute("");
	}
	
	/**
	 * 后台加载数据时与服务器交互
	 */
	class GetDataTask extends AsyncTask<String, Integer, String> {
		public GetDataTask(Context context) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
		}

		// 子线程运行完会调用此方法
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so building the adapter and closing the
			// dialog can touch views.
			doFillTree();
		}

		@Override
		protected String doInBackground(String... params) {
			// After the first successful fetch the array comes from the MyApp cache and no network
			// call is made.
			treeJsonArray = myApp.getTreeJsonArray();
			if(treeJsonArray==null){
				treeJsonArray = getTreeJsonArray();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	/**
	 * Issues a blocking GET with the user's code, so it must run off the UI thread. Only a 200
	 * reply that parses as a JSON array is cached; any other status or any exception yields an
	 * empty array that is not cached, so the next open fetches again.
	 */
	public JSONArray getTreeJsonArray() {
		JSONArray jsonArray = new JSONArray();
		String uriAPI = HttpUtil.SERVER_ADDRESS
				+ "appStatic/enterprise/getMobileEnterpriseType?userCode="
				+ myApp.getUserCode();
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseText = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(responseText);
				if(responseText!=null){
					jsonArray = new JSONArray(responseText);
					myApp.setTreeJsonArray(jsonArray);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * Builds one root Node per top-level array element. If an element is malformed, a message
	 * dialog is shown and the roots already built are still displayed.
	 */
	private void doFillTree() {
		// 创建一个根节点列表
		List<Node> rootList = new ArrayList<Node>();
		try {
			for (int i = 0; i < treeJsonArray.length(); i++) {
				JSONObject json = (JSONObject) treeJsonArray.get(i);
				String name = json.getString("name");
				String code = json.getString("code");
				String type = json.getString("type");
				boolean hasChildren = json.getBoolean("hasChildren");
				Node rootNode = new Node(name, code, type);
				// Type "1" gets the department icon; every other type gets the police icon.
				if("1".equals(type)){
					rootNode.setIcon(R.drawable.icon_department);
				}else{
					rootNode.setIcon(R.drawable.icon_police);
				}
				// 递归创建树节点
				if (hasChildren) {
					// createTreeNode returns the same node with its descendants attached.
					rootNode = createTreeNode(json, rootNode);
				}
				if(selectedHM.containsKey(code)){
					rootNode.setChecked(true);
				}
				rootList.add(rootNode);
			}
		} catch (Exception e) {
			showDialog("数据格式错误！");
			e.printStackTrace();
		}

		TreeAdapter ta = new TreeAdapter(oThis, rootList);
		ta.setCheckBox(true);
		ta.setExpandedCollapsedIcon(R.drawable.tree_ex,R.drawable.tree_ec);
		// 设置展开层次
		ta.setExpandLevel(2);
		code_list.setAdapter(ta);
		// Reached on parse errors too, so the loading dialog always closes once the adapter is
		// set.
		progressDialogClose();
	}

	/**
	 * 根据Json数据创建树节点
	 * 
	 * @param json
	 * @param parentNode
	 * @return Node
	 * @throws Exception
	 */
	public Node createTreeNode(JSONObject json, Node parentNode) throws Exception {
		// A hasChildren flag of true requires a "children" array; if it is missing, the
		// JSONException propagates up to doFillTree's catch. Recursion depth follows the JSON
		// nesting, and the method returns parentNode itself.
		JSONArray children = json.getJSONArray("children");
		for (int i = 0; i < children.length(); i++) {
			JSONObject child = (JSONObject) children.get(i);
			String name = child.getString("name");
			String code = child.getString("code");
			String type = child.getString("type");
			boolean hasChildren = child.getBoolean("hasChildren");
			Node node = new Node(name, code, type);
			if("1".equals(type)){
				node.setIcon(R.drawable.icon_department);
			}else{
				node.setIcon(R.drawable.icon_police);
			}
			if (hasChildren) {
				// 递归调用，创建树节点
				node = createTreeNode(child, node);
			}
			// The child is linked both ways, attached to its parent and given that parent as its
			// own parent.
			parentNode.add(node);
			node.setParent(parentNode);
			// 已选中的节点
			if(selectedHM.containsKey(code)){
				node.setChecked(true);
			}
		}
		return parentNode;
	}
	
	/**
	 * Replaces anything already in the toolbar with a four-column grid; click positions map to
	 * label indexes 0 to 3.
	 */
	private void setToolBar(String[] name_array, int[] pos_array) {
		toolBar.removeAllViews();
		GridView toolbarGrid = new GridView(this);
		toolbarGrid.setNumColumns(4); // 设置列数量
		toolbarGrid.setGravity(Gravity.CENTER);
		ToolbarAdapter adapter = new ToolbarAdapter(this, name_array, null, pos_array);
		toolbarGrid.setAdapter(adapter);
		toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				// 确定
				case 0:
					// Only leaves are collected. For example, a checked department whose checked
					// leaves are A with code 1 and B with code 2 yields the names "A,B" and the
					// codes "1,2".
					List<Node> nodes = ((TreeAdapter)code_list.getAdapter()).getSelectedNodes();
					String msg = "";
					StringBuffer selectUserNames = new StringBuffer();
					StringBuffer selectUserCodes = new StringBuffer();
					for (int i = 0; i < nodes.size(); i++) {
						Node node = nodes.get(i);
						//判断是叶子节点
						if(node.isLeaf()){
							if(!msg.equals("")){
								msg += ",";
							}
							msg += node.getText()+"("+node.getValue()+")";
							if(selectUserNames.length()==0){
								selectUserNames.append(node.getText());
								selectUserCodes.append(node.getValue());
							}else{
								selectUserNames.append(",");
								selectUserCodes.append(",");
								selectUserNames.append(node.getText());
								selectUserCodes.append(node.getValue());	
							}
						}
					}
					// With no checked leaf, a toast is shown and the activity stays open.
					if(msg.equals("")){
						Toast.makeText(oThis, "没有选中任何项", Toast.LENGTH_SHORT).show();
						return;
					}
					
					Intent backIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("selectUserNames", selectUserNames.toString());
					bundle.putString("selectUserCodes", selectUserCodes.toString());
					backIntent.putExtras(bundle);
					// The caller receives result code 19 with both comma-joined strings.
					setResult(19, backIntent);
					oThis.finish();
					break;
				case 1: 
					break;
				case 2: 
					break;
				case 3:
					// Back closes the activity without setting a result.
					oThis.finish();
					break;
				}
			}
		});
		toolBar.addView(toolbarGrid);
	}

	private void showDialog(String message) {
		new AlertDialog.Builder(oThis).setTitle("消息提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					// The empty listener still closes the dialog, because AlertDialog buttons
					// dismiss it by default.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	public void progressDialogClose(){
		if(progressDialog.isShowing()){
			progressDialog.cancel();
		}
	}

}
