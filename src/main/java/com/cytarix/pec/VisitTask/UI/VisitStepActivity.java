/*
 * Runs one visit task for one customer. It builds the customer's targets as grouped grids, lets
 * the user choose between normal execution and a cancellation reason, and then finishes, revokes
 * or leaves the visit. The task and customer come from intent extras or saved state, and
 * TaskManageLogic supplies target lists, checks and the writes that complete a visit. Finishing
 * follows a fixed chain: menu item 2 checks for a picture and a network, chkServiceTime asks the
 * server for its time, ChkTimeHandler calls endVisit when the dates match, and endVisit's dialogs
 * lead to saveBasedOnNotSpot, getGps or end. Fields such as tradeState, end_reason,
 * end_description and taskStatusFlag carry the user's choices between these asynchronous steps.
 */
package com.cytarix.pec.VisitTask.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.MyGridView;
import com.cytarix.pec.common.NetUtils;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.common.TargetGridViewAdapter;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.location.LocationGetGPSImplement;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;
import com.cytarix.pec.ui.CostActivity;
import com.cytarix.pec.utils.DateTimeUtils;
import com.cytarix.pec.utils.NetConnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisitStepActivity extends AbstractBaseActivity {

    /**
     * Result code checked in onActivityResult; a child screen returning 9 makes updateTaskStatus
     * move a not-started task to in progress.
     */
    public static final int kpi_OK = 9;
    private final int fromWhereToKPI = 0;
    /**
     * Read from the "opreaType" extra with 3 as the default, and handed unchanged to every
     * TargetGridViewAdapter built in showTarget.
     */
    private int opreaType;
    /**
     * True while the normal-execution radio is selected and false for a cancellation; it picks
     * end_reason, decides whether payment and asset checks run, and is passed to each grid adapter
     * when it is built.
     */
    private boolean tradeState = true;
    /**
     * Stays true until showHistoryState ends, so radio changes made while the saved state is
     * restored do not pop up the cancellation reason dialog.
     */
    private boolean firstSelectState = true;
    private TaskManageLogic logic;
    private TaskDetailEntity taskDetailEntity = null;
    private CustomerEntity customer;
    private LinearLayout targetLinearLayout;
    /**
     * Shared with every grid adapter created in showTarget; showChangeState walks it and toggles
     * the button each map holds under the key "change".
     */
    private List<Map<String, Button>> targetButtonList;
    private TextView chooseLayout;
    private RadioButton radioTrade, radioClose;
    /**
     * Local copy of the task state; updateTaskStatus raises it from 0 to 1 so the status write
     * happens at most once per screen.
     */
    private int mExeTaskState;

    /**
     * A value of "1" hides the pt button in init; any other value, including null, shows it.
     */
    private String type;

    private LoginManager loginManager;
    /**
     * end_reason and end_description are filled by endVisit and read later by the dialog callbacks
     * that actually save, so they must be set before those dialogs are answered.
     */
    String end_reason;
    String end_description;
    /**
     * Set from taskStatusFlag inside end just before it is passed to completedVisit1.
     */
    private String stateFlag;
    private boolean flg;
    /**
     * "1" when the options menu was built for a not-started task, "2" when it was built with the
     * finish and revoke items; end turns it into the saved state flag.
     */
    public String taskStatusFlag;
    private EditText stateExplaEdit;
    private RadioGroup stateGroup;
    private String stateDescription;
    private Button pt;
    /**
     * Position string from the launching intent, passed to each grid adapter.
     */
    private String location = null;

    private String mySeries;
    /**
     * Set when the customer has no coordinates; the reason dialog's cancel button then closes the
     * screen instead of going back to normal execution.
     */
    private boolean distanceGpsException = false;
    /**
     * Time of the first confirmed cancellation; later confirmations keep it, and endVisit uses it
     * as the visit start when the task has none.
     */
    private String dateOnVisitCancel = null;
    /**
     * End reason saved for a normal visit; init and showHistoryState compare the stored reason
     * against the same literal to restore the radio choice.
     */
    private static final String STATE_TRADE = "\u6b63\u5e38\u5f00\u5c55";

    /**
     * Tapping the explanation field opens a multi-line input dialog rather than editing in place.
     */
    private final View.OnClickListener stateExplanOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the explanation field is wired to this listener.
            if (id == R.id.stateExplanation) {
                String strState = "\u8bf7\u4e3a\u6d3b\u52a8\u6267\u884c\u72b6\u6001\u6dfb\u52a0\u5907\u6ce8\u8bf4\u660e";
                showInputDialog(strState, id);
            }
        }
    };
    /**
     * active button change state
     */
    private final RadioGroup.OnCheckedChangeListener tradeStateOnChecked = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            // Ignores any group except the state group.
            if (group == stateGroup) {
                if (id == R.id.stateTrade) {
                    // Choosing normal execution restores the cancel radio's default label,
                    // clearing any reason written by the choice dialog, and re-enables pt.
                    tradeState = true;
                    radioClose.setText("\u6d3b\u52a8\u53d6\u6d88");
                    pt.setEnabled(true);
                    flg = true;

                } else {
                    tradeState = false;
                    // While firstSelectState is still true, as during onCreate, the reason dialog
                    // is held back; afterwards each switch to cancel asks for a reason.
                    if (!firstSelectState)
                        showTradeStateChoice();
                }
                try {
                    // Runs on both branches so the explanation field and the targets' "change"
                    // buttons follow tradeState.
                    showChangeState();
                } catch (Exception e) {
                    Log.e("\u66f4\u6362\u6d3b\u52a8\u6267\u884c\u72b6\u6001\u5f02\u5e38", e);
                }
            }

        }// onCheckedChanged
    };

    /**
     * Held so closeProgress can dismiss it from ChkTimeHandler once the server answers.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Created during field initialisation, so its messages are handled on the thread that builds
     * the activity, where the UI work in handleMessage belongs.
     */
    private ChkTimeHandler chkTimeHandler = new ChkTimeHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitstepview);
        setTitle(R.string.CollTargetList_TITLE);
        // A recreated screen takes task, customer and type from the saved bundle; a fresh launch
        // reads them from the extras "visitEntity", "customer" and "type".
        if (savedInstanceState != null) {
            taskDetailEntity = (TaskDetailEntity) savedInstanceState.getSerializable("taskDetailEntity");
            customer = (CustomerEntity) savedInstanceState.getSerializable("customer");
            type = (String) savedInstanceState.getSerializable("type");
        } else {
            taskDetailEntity = (TaskDetailEntity) getIntent().getSerializableExtra("visitEntity");
            customer = (CustomerEntity) getIntent().getSerializableExtra("customer");
            type = (String) getIntent().getSerializableExtra("type");
        }
        loginManager = new LoginManager(this);
        logic = new TaskManageLogic(this);
        // location and opreaType are read from the intent on every creation, including after a
        // restore.
        location = this.getIntent().getStringExtra("location");
        opreaType = getIntent().getIntExtra("opreaType", 3);
        // Needs a non-null customer, so the extras or the saved bundle must supply one.
        mySeries = logic.getCheckCustomerSeries(customer.getCustCode());

        // init must run first, because showTarget and showHistoryState use the views and the
        // tradeState it sets.
        init();
        // Both coordinates must be non-zero; a zero in either one sends the screen into the
        // cancel-only branch.
        if (customer.getLatitude() != 0 && customer.getLongitude() != 0) {
            showTarget();
            showHistoryState();
        } else {
            // customer has no coordinates: only cancelling the activity is possible
            distanceGpsException = true;
            // Setting radioClose fires the change listener while firstSelectState is still true,
            // so no dialog shows there; the reason dialog opens once, explicitly, after showTarget
            // has built adapters with tradeState false.
            tradeState = false;
            stateExplaEdit.setEnabled(true);
            radioClose.setChecked(true);
            radioTrade.setEnabled(false);
            showTarget();
            showTradeStateChoice();
        }
    }

    /**
     * Binds the views and takes the end reason, end description and state from the task; the cost
     * button it wires depends on the customer and task fields.
     */
    private void init() {
        targetLinearLayout = (LinearLayout) findViewById(R.id.visitLinearLayout);
        chooseLayout = (TextView) findViewById(R.id.chooseLayout);
        
        // Applies a bold typeface and also sets fake bold on the paint, so the customer name
        // renders bold either way.
        chooseLayout.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        TextPaint tp1 = chooseLayout.getPaint();
        tp1.setFakeBoldText(true);

        targetButtonList = new ArrayList<Map<String, Button>>();
        chooseLayout.setText(customer.getCustName());
        chooseLayout.setTextSize(20.0f);
        chooseLayout.setTextColor(Color.BLACK);
        chooseLayout.setGravity(Gravity.CENTER);

        stateGroup = (RadioGroup) findViewById(R.id.stateGroup);
        stateGroup.setOnCheckedChangeListener(tradeStateOnChecked);

        stateExplaEdit = (EditText) findViewById(R.id.stateExplanation);
        stateExplaEdit.setSingleLine(false);

        stateExplaEdit.setOnClickListener(stateExplanOnClick);

        radioTrade = (RadioButton) findViewById(R.id.stateTrade);
        radioClose = (RadioButton) findViewById(R.id.stateClose);
        String strStateTrade = taskDetailEntity.get_End_Reason();
        stateDescription = taskDetailEntity.get_End_Description();
        mExeTaskState = taskDetailEntity.getState();
        // tradeState changes only when the task already has an end reason; an empty reason keeps
        // the field's current value.
        if (!TextUtils.isEmpty(strStateTrade)) {
            if ("\u6b63\u5e38\u5f00\u5c55".equals(strStateTrade)) {
                tradeState = true;
            } else
                tradeState = false;
        }

        pt = (Button) findViewById(R.id.pt);
        // The cost button is hidden for type "1".
        if ("1".equals(type))
            pt.setVisibility(View.GONE);
        else
            pt.setVisibility(View.VISIBLE);
        pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens CostActivity with the customer id, visit start time, task id and current
                // state of this visit.
                Intent intent = new Intent(VisitStepActivity.this, CostActivity.class);

                intent.putExtra("custId", customer.getCustID());
                intent.putExtra("visitSdt", taskDetailEntity.get_Visit_S_DT());
                intent.putExtra("visitTaskId", taskDetailEntity.get_Visit_Task_ID());
                intent.putExtra("visitStatus", taskDetailEntity.getState());
                startActivity(intent);
            }
        });
    }

    /**
     * if task state == 0 then set state == 1
     */
    private void updateTaskStatus() {
        // Only a not-started task (state 0) is updated; the task is reloaded from logic so later
        // reads see the stored row, and mExeTaskState is set to 1 here to block a second update.
        if (mExeTaskState == 0) {
            String visit_task_id = taskDetailEntity.get_Visit_Task_ID();
            logic.updateVisitTaskStatus(visit_task_id);
            taskDetailEntity = logic.GetTaskDetail(visit_task_id);
            mExeTaskState = 1;
        }
    }

    /**
     * show target
     */
    private void showTarget() {
        // Clears the container first, so repeated calls do not stack duplicate sections.
        targetLinearLayout.removeAllViews();
        List<TargetEntity> targetList = new ArrayList<TargetEntity>();
        // The association flag is stored in the shared Settings field, where other code can read
        // it, before it picks the query below.
        Settings.checkAssociation = logic.checkAssociation();
        if (Settings.checkAssociation) {
            // With association on, targets are queried by the department code stored under
            // "DEPE_CODE", or "" when it is missing.
            targetList = logic.getTargetList(customer.getCustTypeID(),
                    settings.getString("DEPE_CODE", ""),
                    taskDetailEntity.get_Visit_Task_ID(), 0);
            // Example: series "1" with type "2105" and no targets turns the type into "2001" and
            // queries again, while "1203" becomes "1001"; the customer object keeps the changed
            // type, so the adapters and saved state get it too.
            if (targetList.size() == 0) {
                // no targets for the exact customer type: fall back to the series' default type
                if ("1".equals(Settings.series)) {
                    // Only the first character of the type id decides the fallback.
                    if (customer.getCustTypeID().substring(0, 1).equals("2")) {
                        customer.setCustTypeID("2001");
                        targetList = logic.getTargetList(customer.getCustTypeID(),
                                settings.getString(
                                        "DEPE_CODE", ""),
                                taskDetailEntity.get_Visit_Task_ID(), 0);
                    } else {
                        customer.setCustTypeID("1001");
                        targetList = logic.getTargetList(customer.getCustTypeID(),
                                settings.getString(
                                        "DEPE_CODE", ""),
                                taskDetailEntity.get_Visit_Task_ID(), 0);
                    }
                } else if ("2".equals(Settings.series)) {
                    if (customer.getCustTypeID().substring(0, 1).equals("1")) {
                        customer.setCustTypeID("1001");
                        targetList = logic.getTargetList(customer.getCustTypeID(),
                                settings.getString(
                                        "DEPE_CODE", ""),
                                taskDetailEntity.get_Visit_Task_ID(), 0);
                    } else {
                        customer.setCustTypeID("2001");
                        targetList = logic.getTargetList(customer.getCustTypeID(),
                                settings.getString(
                                        "DEPE_CODE", ""),
                                taskDetailEntity.get_Visit_Task_ID(), 0);
                    }
                }
            }
        } else {
            // Without association the department argument is a fixed code per series: "0003" for
            // series "1", "0002" for "2" and "0006" for "5"; series "5" has no fallback, and any
            // other series leaves the list empty.
            if ("1".equals(Settings.series)) {
                targetList = logic.getTargetList(customer.getCustTypeID(),
                        "0003", taskDetailEntity.get_Visit_Task_ID(), 0);
                if (targetList.size() == 0) {
                    if (customer.getCustTypeID().substring(0, 1).equals("2")) {
                        customer.setCustTypeID("2001");
                        targetList = logic.getTargetList(customer.getCustTypeID(), "0003",
                                taskDetailEntity.get_Visit_Task_ID(), 0);
                    } else {
                        customer.setCustTypeID("1001");
                        targetList = logic.getTargetList(customer.getCustTypeID(), "0003",
                                taskDetailEntity.get_Visit_Task_ID(), 0);
                    }
                }

            } else if ("2".equals(Settings.series)) {
                targetList = logic.getTargetList(customer.getCustTypeID(),
                        "0002", taskDetailEntity.get_Visit_Task_ID(), 0);
                if (targetList.size() == 0) {
                    if (customer.getCustTypeID().substring(0, 1).equals("1")) {
                        customer.setCustTypeID("1001");
                        targetList = logic.getTargetList(customer.getCustTypeID(),
                                "0002", taskDetailEntity.get_Visit_Task_ID(), 0);
                    } else {
                        customer.setCustTypeID("2001");
                        targetList = logic.getTargetList(customer.getCustTypeID(),
                                "0002", taskDetailEntity.get_Visit_Task_ID(), 0);
                    }
                }
            } else if ("5".equals(Settings.series)) {
                targetList = logic.getTargetList(customer.getCustTypeID(),
                        "0006", taskDetailEntity.get_Visit_Task_ID(), 0);
            }
        }

        // Groups the targets by type: for every type from logic, the matching targets are
        // collected in list order, then one inflated section is built for that type.
        List<TargetTypeEntity> typeList = logic.GetTargetTypeList();
        for (int i = 0; i < typeList.size(); i++) {
            ArrayList<TargetEntity> targLists = new ArrayList<TargetEntity>();
            for (int j = 0; j < targetList.size(); j++) {
                if (targetList.get(j).getM_targetTypeID().equals(typeList.get(i).getTargetTypeID())) {
                    targLists.add(targetList.get(j));
                }
            }
            RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.traget_list,
                    null);
            TextView typeNameTextView = (TextView) rl.findViewById(R.id.targetName);
            MyGridView targetGridView = (MyGridView) rl.findViewById(R.id.target_gridview);

            typeNameTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            TextPaint tp = typeNameTextView.getPaint();
            tp.setFakeBoldText(true);

            String targetTypeName = typeList.get(i).getTargetTypeName();

            typeNameTextView.setText(targetTypeName);

            // A type with no matching targets is inflated but never added, so it shows no section.
            if (targLists.size() != 0) {
                // Each adapter gets the shared button list and the tradeState of the moment, so a
                // later radio change reaches existing grids only through showChangeState.
                targetGridView.setAdapter(new TargetGridViewAdapter(this, targetButtonList,
                        targLists, customer, location, taskDetailEntity, opreaType, typeList.get(i), tradeState));
                targetLinearLayout.addView(rl);
            }
        }
    }

    /**
     * show history state
     */
    private void showHistoryState() {
        // Restores the radio choice, label, explanation and locks from the task's stored end
        // reason and state.
        String stateTrade = taskDetailEntity.get_End_Reason();
        int targetExeState = taskDetailEntity.getState();

        // flg becomes true only when the stored reason equals the normal-execution literal; an
        // empty reason gives false.
        if (!"\u6b63\u5e38\u5f00\u5c55".equals(stateTrade)) {
            flg = false;
        } else {
            flg = true;
        }
        // 0 - not started, 1 - in progress, 2 - finished
        if (targetExeState == 0) {
            // An empty reason or the normal-execution literal counts as normal execution.
            if (TextUtils.isEmpty(stateTrade) || "\u6b63\u5e38\u5f00\u5c55".equals(stateTrade)) {
                radioTrade.setChecked(true);
            } else {
                // Putting the stored reason on the cancel radio lets endVisit read the same reason
                // back when it saves.
                radioClose.setChecked(true);
                radioClose.setText(stateTrade);

                Log.e("tradeState:" + tradeState);

                stateExplaEdit.setText(stateDescription);
                pt.setEnabled(false);

            }
        } else if (targetExeState == 1 || targetExeState == 2) {
            if (TextUtils.isEmpty(stateTrade) || "\u6b63\u5e38\u5f00\u5c55".equals(stateTrade)) {
                radioTrade.setChecked(true);
                stateExplaEdit.setText(stateDescription);
                stateExplaEdit.setEnabled(false);
                radioClose.setEnabled(false);
                radioTrade.setEnabled(false);
            } else { //close
                radioClose.setChecked(true);
                radioClose.setText(stateTrade);
                stateExplaEdit.setText(stateDescription);
                stateExplaEdit.setEnabled(false);
                radioClose.setEnabled(false);
                radioTrade.setEnabled(false);
                pt.setEnabled(false);
            }
        }
        // From here on, switching to cancel opens the reason dialog.
        firstSelectState = false;
    } // end of showHistoryState()


    /**
     * show change state switch
     */
    private void showChangeState() {

        // Cancel mode enables the explanation field and disables every "change" button; normal
        // mode does the reverse, and a map without "change" is skipped.
        if (!tradeState) {
            stateExplaEdit.setEnabled(true);
            for (Map<String, Button> map : targetButtonList) {
                Button targetNotCheck = map.get("change");
                if (targetNotCheck != null) {
                    targetNotCheck.setEnabled(false);
                }
            }
        } else {
            stateExplaEdit.setEnabled(false);
            for (Map<String, Button> map : targetButtonList) {
                Button targetNotCheck = map.get("change");
                if (targetNotCheck != null) {
                    targetNotCheck.setEnabled(true);
                }
            }
        }
    }

    /**
     * Edits the view with the given id through a dialog: the current text is copied in and written
     * back only on the positive button, so cancelling leaves the field as it was.
     */
    private void showInputDialog(String title, int id) {
        final LinearLayout inputLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.activity_input_dialog,
                null);
        // Looked up on the activity, not in the inflated dialog layout.
        final EditText inputEdit = (EditText) findViewById(id);
        final EditText inputValue = (EditText) inputLayout.findViewById(R.id.inputValue);
        inputValue.setText(inputEdit.getText().toString());
        inputValue.setInputType(InputType.TYPE_CLASS_TEXT);
        inputValue.setSingleLine(false);
        new AlertDialog.Builder(this).setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(inputLayout)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputEdit.setText(inputValue.getText().toString());
                    }
                })
                .setNegativeButton("\u53d6\u6d88", null).create().show();
    }

    /**
     * Splits a "|"-separated option string.
     *
     * @param optionValueStr
     * @return String[]
     */
    private String[] getOptionValueArray(String optionValueStr) {
        // Example: "A|B|C" gives ["A","B","C"], "A" gives ["A"] and "" gives an empty array; the
        // pipe is escaped because split takes a regex, and String.split drops trailing empty
        // parts, so "A|B|" gives ["A","B"].
        String[] optionArr = null;
        String splitValue = "\\|";
        if (optionValueStr.indexOf("|") != -1) {
            optionArr = optionValueStr.split(splitValue);
        } else if (optionValueStr.length() > 0) {
            optionArr = new String[]{optionValueStr};
        } else {
            optionArr = new String[]{};
        }
        return optionArr;
    }

    /**
     * Lists the cancellation reasons that logic returns for a fixed option id as single-choice
     * rows with nothing preselected; the dialog cannot be dismissed with Back, so one of its two
     * buttons has to be pressed.
     */
    protected void showTradeStateChoice() {

        String TRADE_STATE_KPI_ID = "8a539a944cb6e172014cbbc38f570036";
        String strStateInfo = logic.getCustStateInfo(TRADE_STATE_KPI_ID);
        final String[] items = getOptionValueArray(strStateInfo);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("\u6d3b\u52a8\u53d6\u6d88\u9009\u62e9\u6846")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the chosen reason becomes the cancel radio's label, which endVisit saves
                        radioClose.setText(items[which]);
                    }
                })
                .setCancelable(false)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // Only the first confirmation records the cancel time; later ones keep it.
                        if (TextUtils.isEmpty(dateOnVisitCancel)) {
                            dateOnVisitCancel = GetDate.GenerateDate();
                        }
                        flg = false;
                        // Confirming disables the cost button and removes the cost records stored
                        // for this task and start time; with no row picked, the cancel radio keeps
                        // the label it already had.
                        pt.setEnabled(false);
                        //delete cost
                        loginManager.deleteCost1(taskDetailEntity.get_Visit_Task_ID(),
                                taskDetailEntity.get_Visit_S_DT());
                    }
                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // Without customer coordinates there is nothing to fall back to, so the
                        // screen closes; otherwise clicking the normal radio runs the listener,
                        // which resets tradeState, the label and the buttons.
                        if (distanceGpsException) {
                            finish();
                        } else
                            radioTrade.performClick();
                    }
                });
        builder.create().show();
    } // showTradeStateChoice()

    /**
     * end visit
     */
    private void endVisit() {
        // Reached only from ChkTimeHandler after the server date has matched the local date.
        String vist_task_id = taskDetailEntity.get_Visit_Task_ID();
        // A cancellation saves the cancel radio's label, trimmed, which is the reason picked in
        // the choice dialog or restored from history.
        if (tradeState) {
            end_reason = STATE_TRADE;
        } else
            end_reason = radioClose.getText().toString().trim();

        end_description = stateExplaEdit.getText().toString();
        int asset_tip_flag = 0;
        int payment_tip_flag = 0;

        // The tip counters stay 0 or 1 and are raised only in normal mode, when the matching check
        // returns CHECKED_NONE.
        boolean hasTaskResult = false;
        if (tradeState) {
            final int CHECKED_NONE = 0;
            String check_series = Settings.series;
            String milk_series = "1";
            String food_series = "2";
            String common_series = "5";
            String none_series = "";
            final String cust_id = taskDetailEntity.get_Cust_ID();
            final String cust_code = customer.getCustCode();
            // Series "1", "5" and "" check payment and assets, series "2" checks payment only, and
            // any other series checks neither.
            if (milk_series.equals(check_series)) {
                int isPaymentChecked = logic.checkIsPaymentChecked(cust_code, vist_task_id);
                if (isPaymentChecked == CHECKED_NONE)
                    payment_tip_flag += 1;

                int isAssetsChecked = logic.checkIsAssetsChecked(cust_id, vist_task_id);
                if (isAssetsChecked == CHECKED_NONE)
                    asset_tip_flag += 1;
            } else if (food_series.equals(check_series)) {
                int isPaymentChecked = logic.checkIsPaymentChecked(cust_code, vist_task_id);
                if (isPaymentChecked == CHECKED_NONE)
                    payment_tip_flag += 1;
            } else if (common_series.equals(check_series) || none_series.equals(check_series)) {
                int isPaymentChecked = logic.checkIsPaymentChecked(cust_code, vist_task_id);
                if (isPaymentChecked == CHECKED_NONE)
                    payment_tip_flag += 1;

                int isAssetsChecked = logic.checkIsAssetsChecked(cust_id, vist_task_id);
                if (isAssetsChecked == CHECKED_NONE)
                    asset_tip_flag += 1;
            }
        }
        // Queried in both modes, though only the normal-mode branch uses it.
        hasTaskResult = logic.hasTaskResult(taskDetailEntity.get_Visit_Task_ID());

        if (tradeState) {
            // With collected results the user confirms through a dialog that lists any unchecked
            // items; with none, showFinDialog4NoCollectSave asks instead.
            if (hasTaskResult) {
                String msg = getEndVisitMessage(asset_tip_flag, payment_tip_flag);
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle("\u662f\u5426\u5b8c\u6210\u4efb\u52a1?");
                if (!TextUtils.isEmpty(msg)) {
                    dlg.setMessage(msg);
                }
                dlg.setPositiveButton("\u5b8c\u6210", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A SPOT_FLAG of "0" saves straight away without a location; any other
                        // value needs a same-day plan and a position check through getGps.
                        if (TextUtils.equals("0", taskDetailEntity.get_SPOT_FLAG())) {
                            saveBasedOnNotSpot(end_reason, end_description);
                        } else {
                            // on-site tasks can only be finished on their planned day
                            if (!TextUtils.isEmpty(taskDetailEntity.get_Plan_S_DT()) &&
                                    !TextUtils.equals(taskDetailEntity.get_Plan_S_DT().subSequence(0, 8),
                                            GetDate.GenerateDate().subSequence(0, 8))) {
                                Toast.makeText(VisitStepActivity.this, "\u4e0d\u662f\u4eca\u5929\u7684\u4efb\u52a1\uff0c\u65e0\u6cd5\u8fdb\u884c\u73b0\u573a\u6307\u6807\u7684\u76d1\u7763!", Toast.LENGTH_SHORT).show();
                            } else {
                                getGps(end_reason, end_description);
                            }
                        }
                    }
                });

                dlg.setNegativeButton("\u8fd4\u56de", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dlg.show();
            } else {
                showFinDialog4NoCollectSave();
            }
        } else {
            // A cancellation applies the same day check, fills a missing start time and then asks
            // for confirmation; it never reaches getGps.
            if (!TextUtils.isEmpty(taskDetailEntity.get_Plan_S_DT()) &&
                    !TextUtils.equals(taskDetailEntity.get_Plan_S_DT().subSequence(0, 8),
                            GetDate.GenerateDate().subSequence(0, 8))) {
                Toast.makeText(VisitStepActivity.this, "\u4e0d\u662f\u4eca\u5929\u7684\u4efb\u52a1\uff0c\u65e0\u6cd5\u8fdb\u884c\u73b0\u573a\u6307\u6807\u7684\u76d1\u7763!", Toast.LENGTH_SHORT).show();
            } else {
                // a cancelled visit that never started uses the cancel time as its start time
                if (TextUtils.isEmpty(taskDetailEntity.get_Visit_S_DT())) {
                    if (!TextUtils.isEmpty(dateOnVisitCancel)) {
                        taskDetailEntity.set_Visit_S_DT(dateOnVisitCancel);
                    }
                }
                showFinDialog4Cancle();
            }
        }

    }  // end of endVisit()

    /**
     * Completes the visit without an on-site location check.
     *
     * @param endReason
     * @param endDescription
     */
    protected void saveBasedOnNotSpot(String endReason, String endDescription) {
        // Saves with state "2", the task's start time, the current time as end time, two empty
        // strings, and the reason and description; an exception is logged and counts as a failed
        // save.
        boolean completedVisitResult = false;
        try {
            completedVisitResult = logic.completedBasedOnNotSpot(taskDetailEntity.get_Visit_Task_ID(),
                    "2", taskDetailEntity.get_Visit_S_DT(),
                    GetDate.GenerateDate(), "", "", endReason, endDescription);
        } catch (Exception e) {
            Log.e("\u4fdd\u5b58\u91c7\u96c6\u7ed3\u679c\u5f02\u5e38", e);
        }
        // Success returns result code 1 to the caller and closes the screen; failure keeps the
        // screen open so the user can try again.
        if (completedVisitResult) {
            Toast.makeText(this, "\u4fdd\u5b58\u6210\u529f!", Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
        } else {
            Toast.makeText(this, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * add endVisit Task warring
     *
     * @param asset_tip_flag
     * @param payment_tip_flag
     * @return message
     */
    private String getEndVisitMessage(int asset_tip_flag, int payment_tip_flag) {
        // Each counter above zero adds one line; when both are zero the empty result makes
        // endVisit show the title alone.
        StringBuilder messageBuilder = new StringBuilder();
        if (asset_tip_flag > 0) {
            messageBuilder.append("\u8d44\u4ea7\u4fe1\u606f\u5c1a\u672a\u67e5\u6838\uff0c\u8bf7\u64cd\u4f5c\uff01\n");
        }
        if (payment_tip_flag > 0) {
            messageBuilder.append("\u4ed8\u8d39\u4fe1\u606f\u5c1a\u672a\u67e5\u6838\uff0c\u8bf7\u64cd\u4f5c\uff01\n");
        }
        return messageBuilder.toString();
    }

    /**
     * The position arrives in a callback; this method only starts the request and saves nothing
     * itself.
     */
    public void getGps(final String end_reason, final String end_description) {
        new LocationGetGPSImplement(this, "\u6b63\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f...",
                new LocationGetGPSImplement.OnGPSReceived() {

                    @Override
                    public void onGPSReceived(BDLocation location) {
                        if (location != null) {
                            // These Location objects are used only for distanceTo; the provider
                            // names are just labels.
                            Location locationA = new Location("point A");
                            locationA.setLatitude(customer.getLatitude());
                            locationA.setLongitude(customer.getLongitude());
                            Location locationB = new Location("point B");
                            locationB.setLatitude(location.getLatitude());
                            locationB.setLongitude(location.getLongitude());
                            // must be within 1000 m of the customer's location
                            float distance = locationA.distanceTo(locationB);
                            // distanceTo returns metres; a fix farther than 1000 m away shows a
                            // toast and saves nothing, so the user has to try again.
                            if (distance <= 1000) {
                                end(location.getLatitude() + "",
                                        location.getLongitude() + "",
                                        end_reason, end_description);
                            } else {
                                Toast.makeText(VisitStepActivity.this, "\u5b9a\u4f4d\u5750\u6807\u4e0e\u5ba2\u6237\u5750\u6807\u8d85\u51fa1000\u7c73\u8303\u56f4\u6216\u8be5\u5e97\u672a\u5b8c\u6210\u5b9a\u4f4d\uff0c\u65e0\u6cd5\u5b8c\u6210\uff01", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // When no position comes back, the user can retry, which calls getGps
                            // again with the same reason and description, or save with empty
                            // coordinates.
                            AlertDialog.Builder builder = new AlertDialog.Builder(VisitStepActivity.this);
                            builder.setTitle("\u63d0\u793a");
                            builder.setMessage("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc...");
                            builder.setPositiveButton("\u91cd\u65b0\u83b7\u53d6", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getGps(end_reason, end_description);
                                }
                            });
                            builder.setNegativeButton("\u6682\u4e0d\u83b7\u53d6", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    end("", "", end_reason, end_description);
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
        );
    }

    /**
     * Saves the visit as completed with the given position.
     *
     * @param lat
     * @param lon
     **/
    private void end(String lat, String lon, String endReason, String endDescription) {
        // Any taskStatusFlag other than "1" or "2" leaves stateFlag at its previous value; an
        // exception in this block is logged and treated as a failed save.
        boolean completedVisitResult = false;
        try {
            if (taskStatusFlag.equals("1")) {
                stateFlag = "1";
            } else if (taskStatusFlag.equals("2")) {
                stateFlag = "2";
            }
            completedVisitResult = logic.completedVisit1(taskDetailEntity.get_Visit_Task_ID(),
                    stateFlag, taskDetailEntity.get_Visit_S_DT(),
                    GetDate.GenerateDate(), "", "", endReason, endDescription, lat, lon);
        } catch (Exception e) {
            Log.e("\u4fdd\u5b58\u91c7\u96c6\u7ed3\u679c\u5f02\u5e38\u5f02\u5e38", e);
        }
        if (completedVisitResult) {
            Toast.makeText(this, "\u4fdd\u5b58\u6210\u529f!", Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
        } else {
            Toast.makeText(this, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A not-started task gets item 2 and flag "1"; otherwise items 2 and 3 with flag "2"
        // appear unless the sync flag is "0" and the state is 2, in which case the menu stays
        // empty and taskStatusFlag keeps its previous value.
        if (taskDetailEntity.getState() == 0) {
            menu.add(0, 2, 1, "\u73b0\u573a\u76d1\u7763\u5b8c\u6210");
            taskStatusFlag = "1";
        } else if (!"0".equals(taskDetailEntity.get_Sync_Flag()) || taskDetailEntity.getState() != 2) {
            menu.add(0, 2, 1, "\u5b8c\u6210\u76d1\u7763");
            menu.add(0, 3, 1, "\u64a4\u9500\u73b0\u573a\u6307\u6807");
            taskStatusFlag = "2";
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeated tap skips the menu action, but updateCostStartTime below still runs.
        if (!Utils.isFastDoubleClick()) {
            switch (item.getItemId()) {
                case 2:
                    String vist_task_id = taskDetailEntity.get_Visit_Task_ID();
                    loginManager.selectCostList(taskDetailEntity.get_Cust_ID(),
                            taskDetailEntity.get_Visit_Task_ID()).size();
                    boolean isHavePopPic = logic.checkIsHavePopPic(vist_task_id);
                    // Normal execution needs checkIsHavePopPic to be true before finishing; a
                    // cancellation skips that check.
                    if ((!isHavePopPic && tradeState)) {
                        Toast.makeText(this, "\u60a8\u597d\uff0c\u5e97\u5934\u7167\u5fc5\u987b\u62cd\u6444\uff0c\u8bf7\u64cd\u4f5c!", Toast.LENGTH_LONG).show();
                    }
                    else {

                        // An APN type of -1 is treated as no connection, and the server time check
                        // only starts when a network is present.
                        if (NetConnection.getAPNType(this) == -1) {
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(VisitStepActivity.this);
                            mBuilder.setTitle("\u63d0\u793a");
                            mBuilder.setMessage("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u3002");
                            mBuilder.setPositiveButton("\u786e\u5b9a", null).show();
                        } else {
                            chkServiceTime();
                        }
                    }
                    break;

                case 3:
                    // Revoking asks the user first; nothing changes until the dialog is confirmed.
                    showSelectAlert();
                    break;
            }
        }

        // Runs after every menu selection, whatever the item or the double-click result.
        loginManager.updateCostStartTime(taskDetailEntity.get_Visit_Task_ID(), taskDetailEntity.get_Visit_S_DT());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks whether the user is on site before revoking the finished state.
     */
    private void showSelectAlert() {
        // Only the positive button revokes; the neutral button just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("\u64a4\u9500\u76d1\u7763");
        alertDialog.setMessage("\u64a4\u9500\u52a8\u4f5c\u9700\u8981\u5728\u73b0\u573a\u8fdb\u884c\uff0c\u5f53\u524d\u4f4d\u7f6e\u662f\u5426\u5728\u73b0\u573a\uff1f");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u662f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                revocationEndTask();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "\u5426",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        alertDialog.show();

    }

    /**
     * Revokes the finished state and reopens this screen.
     */
    private void revocationEndTask() {
        // On success the task is reset to state 0 with SPOT_FLAG "1" and a new instance of this
        // screen opens with only the customer and task extras, so type, location and opreaType
        // fall back to their defaults there.
        boolean result = logic.revocationEndVisit(taskDetailEntity.get_Visit_Task_ID());
        if (result) {
            Toast.makeText(this, "\u5b8c\u6210\u72b6\u6001\u5df2\u64a4\u9500!", Toast.LENGTH_SHORT).show();
            // The stored reason is compared with the same literal the listener writes on the
            // cancel radio.
            if ("\u6d3b\u52a8\u53d6\u6d88".equals(taskDetailEntity.get_End_Reason())) {
                pt.setEnabled(false);
            }

            taskDetailEntity.setState(0);
            taskDetailEntity.set_SPOT_FLAG("1");
            Intent intent = new Intent(VisitStepActivity.this, VisitStepActivity.class);
            intent.putExtra("customer", customer);
            intent.putExtra("visitEntity", taskDetailEntity);
            startActivity(intent);
            finish();
        } else
            Toast.makeText(this, "\u5b8c\u6210\u72b6\u6001\u64a4\u9500\u5931\u8d25!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event of a press is handled; a finished task (state 2) closes at
        // once, any other state asks first, and the event is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (taskDetailEntity.getState() == 2) {
                finish();
            } else {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("\u60a8\u786e\u5b9a\u8fd4\u56de\u5417?")
                        .setPositiveButton(R.string.SURE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result code kpi_OK moves the task to in progress; other codes go straight to the
        // superclass.
        if (resultCode == VisitStepActivity.kpi_OK) {
            updateTaskStatus();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the customer and task, including any type id changed by showTarget; location and
        // opreaType are read from the intent again in onCreate.
        super.onSaveInstanceState(outState);
        outState.putSerializable("customer", customer);
        outState.putSerializable("taskDetailEntity", taskDetailEntity);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the logic's database and nulls the task, so a server reply that arrives later is
        // dropped by ChkTimeHandler's null check.
        customer = null;
        logic.closeDB();
        taskDetailEntity = null;
        targetLinearLayout = null;
        chooseLayout = null;
    }

    /**
     * Confirming a cancellation saves through end with empty coordinates and no distance check.
     */
    private void showFinDialog4Cancle() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("  " + getString(R.string.prompt));
        alertDialog.setMessage("\u662f\u5426\u5b8c\u6210\u4efb\u52a1?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u5b8c\u6210", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                end("", "", end_reason, end_description);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "\u8fd4\u56de", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        alertDialog.show();
    }

    /**
     * Same branching as endVisit's completion dialog, used when the task has no collected results,
     * so no warning lines are shown.
     */
    private void showFinDialog4NoCollectSave() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("  " + getString(R.string.prompt));
        alertDialog.setMessage("\u662f\u5426\u5b8c\u6210\u4efb\u52a1?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u5b8c\u6210", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (TextUtils.equals("0", taskDetailEntity.get_SPOT_FLAG())) {
                    saveBasedOnNotSpot(end_reason, end_description);
                } else {
                    if (!TextUtils.isEmpty(taskDetailEntity.get_Plan_S_DT()) &&
                            !TextUtils.equals(taskDetailEntity.get_Plan_S_DT().subSequence(0, 8),
                            GetDate.GenerateDate().subSequence(0, 8))) {
                        Toast.makeText(VisitStepActivity.this, "\u4e0d\u662f\u4eca\u5929\u7684\u4efb\u52a1\uff0c\u65e0\u6cd5\u8fdb\u884c\u73b0\u573a\u6307\u6807\u7684\u76d1\u7763!", Toast.LENGTH_SHORT).show();
                    } else {
                        getGps(end_reason, end_description);
                    }
                }
            }

        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "\u8fd4\u56de", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        alertDialog.show();
    }

    /**
     * Handles the result of the server time check.
     */
    static class ChkTimeHandler extends Handler {
        private final int TIME_OK = 0;
        private final int TIME_ERR = 1;
        private final int ERRORCODE = 2;
        private final int ERRORTIME = 3;
        WeakReference<VisitStepActivity> myActivity;

        public ChkTimeHandler(VisitStepActivity act) {
            myActivity = new WeakReference<VisitStepActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            VisitStepActivity act = myActivity.get();
            // Drops the message if the activity is gone or already destroyed, since onDestroy
            // nulls taskDetailEntity.
            if (act == null || act.taskDetailEntity == null) {
                return;
            }
            // The spinner closes before any outcome is shown, whatever the result.
            act.closeProgress();
            switch (msg.what) {
                case TIME_OK:
                    // A matching date is the only path into endVisit.
                    act.endVisit();
                    break;
                case TIME_ERR:
                    act.showToastMsg("\u4e0d\u662f\u4eca\u5929\u7684\u4efb\u52a1\uff0c\u65e0\u6cd5\u8fdb\u884c\u73b0\u573a\u6307\u6807\u7684\u76d1\u7763!");
                    break;
                case ERRORCODE:
                    act.showToastMsg("\u670d\u52a1\u5668\u8bbf\u95ee\u5931\u8d25");
                    break;
                case ERRORTIME:
                    act.showToastMsg("\u670d\u52a1\u5668\u6570\u636e\u89e3\u6790\u5931\u8d25");
                    break;
                default:
                    break;
            }
        }
    } // end of ChkTimeHandler class


    /**
     * Builds a new non-cancelable spinner each time and replaces the field, so closeProgress only
     * knows the latest one.
     */
    private void openProgress(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void closeProgress() {
        // Does nothing when no dialog exists or it is already hidden; the field is cleared only
        // after a dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Checks that the server date matches the local date before ending the visit.
     */
    private void chkServiceTime() {
        // The spinner stays up until ChkTimeHandler handles the reply, and the request callbacks
        // report only through the handler.
        openProgress(this);
        DateTimeUtils.getServiceTime(new NetUtils.HttpCallbackListener() {

            @Override
            public void onFinish(String response) {
                Message msg = chkTimeHandler.obtainMessage();
                String strTime = "";
                // The body is parsed as UTF-8 XML into a time string; only a 14-character result
                // is compared, by its first eight characters against the local timestamp's first
                // eight.
                if (!TextUtils.isEmpty(response) && response.length() > 0) {
                    try {
                        InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
                        strTime = DateTimeUtils.parserXmlByDom(is);
                        if (!TextUtils.isEmpty(strTime) && 14 == strTime.length()) {
                            String localDate = DateTimeUtils.GenerateDateLocal().substring(0, 8);
                            strTime = strTime.substring(0, 8);
                            if (localDate.equals(strTime)) {
                                msg.what = chkTimeHandler.TIME_OK;
                            } else {
                                msg.what = chkTimeHandler.TIME_ERR;
                            }
                        } else {
                            // A result of any other length, a parse exception or an empty body all
                            // give ERRORTIME.
                            msg.what = chkTimeHandler.ERRORTIME;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = chkTimeHandler.ERRORTIME;
                    }
                } else {
                    msg.what = chkTimeHandler.ERRORTIME;
                }
                // Posts the message so the outcome is handled by ChkTimeHandler instead of in this
                // callback.
                msg.sendToTarget();
            }

            @Override
            public void onError(boolean isError) {
                // A transport failure gives ERRORCODE, whatever isError holds.
                Message msg = chkTimeHandler.obtainMessage();
                msg.what = chkTimeHandler.ERRORCODE;
                msg.sendToTarget();
            }
        });
    }

    /**
     * Uses the application context and a long duration for handler messages.
     */
    private void showToastMsg(String info) {
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
    }

} // end of VisitStepActivity
