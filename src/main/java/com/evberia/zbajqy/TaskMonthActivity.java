/*
 * Shows a two-entry work-type spinner and, on submit, opens TaskListActivity with the chosen type
 * and a time range fixed to the current month so far. onCreate fills workData and binds it to the
 * spinner. The selection listener copies the chosen entry's typeId into workType, which search
 * reads when the submit button is clicked. The annotated view fields and click methods are wired
 * only once ViewUtils.inject has run inside onCreate.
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
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evberia.utils.tree.EditTextWithAddInterFace;
import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskMonthActivity extends Activity implements EditTextWithAddInterFace {
    @ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
    private TextView titleText;

    private MyApp myApp;
    private ProgressDialog progressDialog;

    @ViewInject(R.id.workSpinner)
    private Spinner workSpinner;

    /**
     * Context used to build the message dialog in showDialog.
     */
    Context mContext = this;
    int REQUEST_CODE = 2;
    private String data = "";

    /**
     * Spinner rows in spinner order, each a map with a typeId that is sent on and a typeName that
     * is displayed.
     */
    private List<Map<String, String>> workData = new ArrayList<Map<String, String>>();

    /**
     * Type id of the current spinner selection; it stays empty until the listener first runs, and
     * search sends whatever it holds.
     */
    private String workType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_month);
        MyApplicationExit.getInstance().addActivity(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        myApp = (MyApp) getApplicationContext();

        // Must run before titleText is touched: until injection the @ViewInject fields are null
        // and the @OnClick methods are not bound.
        ViewUtils.inject(this);
        titleText.setText("\u516b\u5927\u4f5c\u4e1a\u67e5\u8be2");

        Map<String, String> hashmap0 = new HashMap<String, String>();
        hashmap0.put("typeId", "1");
        hashmap0.put("typeName", "\u52a8\u706b");
        workData.add(hashmap0);

        Map<String, String> hashmap1 = new HashMap<String, String>();
        hashmap1.put("typeId", "2");
        hashmap1.put("typeName", "\u6709\u9650\u7a7a\u95f4");
        workData.add(hashmap1);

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


        Intent intent = new Intent();
        intent.setClass(this, TaskListActivity.class);
        Bundle bl = new Bundle();

        Date date = new Date();

        // Query range: from the first day of the current month to the end of today
        SimpleDateFormat sdbegin = new SimpleDateFormat("yyyy-MM-01 00:00");
        // Both formats are applied to the same instant. Digits and spaces are not pattern letters,
        // so "01" and "00:00" are copied literally: on the 17th the range runs from day 01 at
        // 00:00 to day 17 at 23:59 of the same month and year.
        SimpleDateFormat sdend = new SimpleDateFormat("yyyy-MM-dd 23:59");

        bl.putString("workType", workType);
        bl.putString("beginTime", sdbegin.format(date));
        bl.putString("endTime", sdend.format(date));
        // taskNo is always sent empty, so the list screen gets the same four keys that the free
        // search screen sends.
        bl.putString("taskNo", "");
        intent.putExtras(bl);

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
                    // same list in that order; position 1 gives typeId "2".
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
