/*
 * Collects task search criteria and opens TaskListActivity with them. onCreate wires two buttons
 * to date-time picker dialogs that fill the begin and end fields, and it loads eight work types
 * into the spinner. The selection listener keeps the chosen typeId in workType. On submit, search
 * copies workType and the three text fields into a bundle exactly as they stand, with no parsing
 * in this class. Views and click handlers are usable only after ViewUtils.inject runs in onCreate.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evberia.utils.tree.EditTextWithAddInterFace;
import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.DateTimePickDialogUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskSearchActivity extends Activity implements EditTextWithAddInterFace {
    @ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
    private TextView titleText;

    private MyApp myApp;
    private ProgressDialog progressDialog;

    @ViewInject(R.id.workSpinner)
    private Spinner workSpinner;

    /**
     * Filled by the picker opened from hitDate; its text goes into the beginTime extra unchanged.
     */
    @ViewInject(R.id.beginTime)
    public EditText beginTime;

    /**
     * Filled by the picker opened from hitDate1; its text goes into the endTime extra unchanged.
     */
    @ViewInject(R.id.endTime)
    public EditText endTime;

    /**
     * Task number typed by the user; an empty field sends an empty taskNo.
     */
    @ViewInject(R.id.taskno)
    public EditText taskno;

    /**
     * Context used to build the message dialog in showDialog.
     */
    Context mContext = this;
    int REQUEST_CODE = 2;
    private String data = "";

    /**
     * Spinner rows in spinner order, with typeId "1" to "8" and a typeName for display.
     */
    private List<Map<String, String>> workData = new ArrayList<Map<String, String>>();

    /**
     * Type id of the current spinner selection; it stays empty until the listener first runs, and
     * search sends whatever it holds.
     */
    private String workType = "";

    @ViewInject(R.id.hitDate)
    private Button hitDate;

    @ViewInject(R.id.hitDate1)
    private Button hitDate1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_task_search);
        MyApplicationExit.getInstance().addActivity(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        myApp = (MyApp) getApplicationContext();

        // Must run before titleText, hitDate and hitDate1 are used, since those fields stay null
        // until injection binds them and the @OnClick methods.
        ViewUtils.inject(this);
        titleText.setText("\u516b\u5927\u4f5c\u4e1a\u67e5\u8be2");

        // Each click builds a fresh picker bound to beginTime, so the date and time the user picks
        // are written into that field.
        hitDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(TaskSearchActivity.this, null);
                dateTimePickDialog.dateTimePickDialog(beginTime);
            }
        });

        // Same as above, but the picker writes into endTime.
        hitDate1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(TaskSearchActivity.this, null);
                dateTimePickDialog.dateTimePickDialog(endTime);
            }
        });

        Map<String, String> hashmap0 = new HashMap<String, String>();
        hashmap0.put("typeId", "1");
        hashmap0.put("typeName", "\u52a8\u706b");
        workData.add(hashmap0);

        Map<String, String> hashmap1 = new HashMap<String, String>();
        hashmap1.put("typeId", "2");
        hashmap1.put("typeName", "\u6709\u9650\u7a7a\u95f4");
        workData.add(hashmap1);

        Map<String, String> hashmap2 = new HashMap<String, String>();
        hashmap2.put("typeId", "3");
        hashmap2.put("typeName", "\u76f2\u677f\u62bd\u5835");
        workData.add(hashmap2);

        Map<String, String> hashmap3 = new HashMap<String, String>();
        hashmap3.put("typeId", "4");
        hashmap3.put("typeName", "\u9ad8\u5904");
        workData.add(hashmap3);

        Map<String, String> hashmap4 = new HashMap<String, String>();
        hashmap4.put("typeId", "5");
        hashmap4.put("typeName", "\u540a\u88c5");
        workData.add(hashmap4);

        Map<String, String> hashmap5 = new HashMap<String, String>();
        hashmap5.put("typeId", "6");
        hashmap5.put("typeName", "\u4e34\u65f6\u7528\u7535");
        workData.add(hashmap5);

        Map<String, String> hashmap6 = new HashMap<String, String>();
        hashmap6.put("typeId", "7");
        hashmap6.put("typeName", "\u52a8\u571f");
        workData.add(hashmap6);

        Map<String, String> hashmap7 = new HashMap<String, String>();
        hashmap7.put("typeId", "8");
        hashmap7.put("typeName", "\u65ad\u8def");
        workData.add(hashmap7);

        // Only typeName is mapped into each row's text1 view; typeId is read back from workData by
        // position in the listener.
        SimpleAdapter workAdapter = new SimpleAdapter(
                this, workData,R.layout.spinnerstyle,
                new String[]{"typeName"},
                new int[]{R.id.text1});

        workSpinner.setAdapter(workAdapter);
        workSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
    }

    /**
     * The single button has an empty listener, so pressing it just closes the dialog.
     */
    private void showDialog(String mess) {
        new AlertDialog.Builder(mContext)
                .setTitle("\u63d0\u793a\u4fe1\u606f").setMessage(mess)
                .setNegativeButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    @OnClick(R.id.btn_submit)
    private void search(View view) {


        // The keys match those TaskMonthActivity sends, so TaskListActivity receives one bundle
        // shape from both screens.
        Intent intent = new Intent();
        intent.setClass(this, TaskListActivity.class);
        Bundle bl = new Bundle();

        bl.putString("workType", workType);
        // Field texts are passed as typed; an untouched time field sends an empty string.
        bl.putString("beginTime", beginTime.getText().toString());
        bl.putString("endTime", endTime.getText().toString());
        bl.putString("taskNo", taskno.getText().toString());
        intent.putExtras(bl);

        // The list screen is started under REQUEST_CODE 2.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @OnClick(R.id.topBack)
    public void goBack(View view) {
        finish();
    }

    private class OnItemSelectedListenerImpl implements
            AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            switch (parent.getId()) {
                case R.id.workSpinner:
                    // position indexes workData directly because the adapter was built over that
                    // same list in that order; position 4 gives typeId "5".
                    workType = workData.get(position)
                            .get("typeId");
                    LogUtils.i("workSpinner=" + workType);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }


    /**
     * Opens TreeTypeActivity with an empty bundle under request code 19, which is separate from
     * the REQUEST_CODE used for the task list.
     */
    @Override
    public void addButtonListener() {
        Intent intent = new Intent();
        intent.setClass(this, TreeTypeActivity.class);
        Bundle bl = new Bundle();
        intent.putExtras(bl);

        startActivityForResult(intent, 19);
    }

    /**
     * Cancels only when a dialog has been assigned; otherwise the call does nothing.
     */
    public void progressDialogCancel() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }


}
