/*
 * Second step of a follow-up upload: it loads the locally stored items of one type, arranges them
 * into a tree by parent id, renders that tree as nested form widgets, and on submit turns the
 * answers into records. The records go both to the local database and, as a JSON string, into the
 * follow-up bean handed to the next screen. onCreate runs the steps in a fixed order: read the
 * bean from the intent, build the views and listeners, load the flat item list, build the tree in
 * initDisease, then build the widgets in initDiseaseRecordView. The id-to-widget map built there
 * is the shared state that saveNewData walks later. mChosenDiseaseList holds the records of the
 * latest save pass, so the next pass, or a failed one, can delete them first.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.database.YlDiseaseDataBaseHandler;
import org.obvoria.obvoria_patient.bean.database.YlDiseaseListHandler;
import org.obvoria.obvoria_patient.bean.database.YlPicDataBaseHandler;
import org.obvoria.obvoria_patient.bean.database.bean.DiseaseListBean;
import org.obvoria.obvoria_patient.bean.database.bean.YlDiseaseRecord;
import org.obvoria.obvoria_patient.bean.net.FollowupUploadBean;
import org.obvoria.obvoria_patient.bean.net.RecordJSONExchangeBean;
import org.obvoria.obvoria_patient.util.ActivityManager;
import org.obvoria.obvoria_patient.util.DiseaseTreeNode;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.view.customview.MultiChooseUseDialogLayout;
import org.obvoria.obvoria_patient.view.customview.MutipleChooseLayout;
import org.obvoria.obvoria_patient.view.customview.MutipleInputInfoLayout;
import org.obvoria.obvoria_patient.view.customview.SingleCheckboxLayout;
import org.obvoria.obvoria_patient.view.customview.SingleChooseLayout;
import org.obvoria.obvoria_patient.view.customview.SingleInputInfoLayout;
import org.obvoria.obvoria_patient.view.customview.TimePickerUseDialogLayout;
import org.xutils.ex.DbException;

public class UploadFollowup2Activity extends BaseActionBarActivity {
    /**
     * Deepest level reached while building the tree in initDisease; the root is level 0, so items
     * two steps below the root leave this at 2.
     */
    private int mMaxLevel;
    /**
     * 本地按类型查询得到的所有疾病
     */
    private List<DiseaseListBean> mAllDiseases;

    /**
     * Synthetic root of the item tree, with id -1 and level 0; items whose pid is -1 or -2 become
     * its children.
     */
    private DiseaseTreeNode mRoot;
    private YlDiseaseDataBaseHandler mYlDiseaseDataBaseHandler;
    private YlPicDataBaseHandler mYlPicDataBaseHandler;
    private YlDiseaseListHandler mYlDiseaseListHandler;
    private FollowupUploadBean mFollowupUploadBean;
    private String mRecordId;
    private Context mContext;
    /**
     * Type passed to findByType to select which local items make up this form.
     */
    private int mType = 9;
    /**
     * 存储本次被选择的所有疾病
     */
    private List<YlDiseaseRecord> mChosenDiseaseList;
    /**
     * 按疾病id存储构建出的视图容器
     */
    public HashMap<Integer, ViewGroup> mViewGroupMapPreOperation;
    private TextView tvSubmit;
    private LinearLayout llDiseaseList;
    /**
     * mTmpDiseaseRecord is replaced by a new object for every single-choice answer in saveNewData.
     */
    private YlDiseaseRecord mYlDiseaseRecord, mTmpDiseaseRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_followup2);

        setTextViewCenter("提交随访");
        // Registering under "followup" lets the abandon dialog close everything in that group,
        // this screen included.
        ActivityManager.getInstance().addActToGroup("followup", this);
        mContext = this;
        // The intent must carry the bean under "followupInfo"; without it, the next line throws a
        // NullPointerException.
        mFollowupUploadBean = (FollowupUploadBean) getIntent().getSerializableExtra("followupInfo");
        mRecordId = mFollowupUploadBean.getRecordId();
        initView();
        initListener();
        // initDisease consumes the list loaded here, and initDiseaseRecordView needs both the tree
        // and llDiseaseList, so these three calls must stay after initView and in this order.
        initDataHandler();
        initDisease();
        initDiseaseRecordView();

    }


    private void initView() {
        setImageViewRight(R.mipmap.upload_tip);
        llDiseaseList = (LinearLayout) findViewById(R.id.ll_disease_list);
        tvSubmit = (TextView) findViewById(R.id.tv_submit_step2);
    }

    private void initListener() {
        getImageViewLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        getImageViewRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextActivity(FollowUpGuidelineActivity.class);
            }
        });
        // saveNewData rebuilds mChosenDiseaseList and the stored records on every tap; false means
        // a selected input was left empty, and that pass's records are already deleted by then.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 此处触发操作
                if(!saveNewData(mViewGroupMapPreOperation)){
                    ToastUtils.showLongToast("您选择了其他项，但未输入内容");
                } else if(mChosenDiseaseList.size() == 0){
                    showToast("至少选择一项");
                } else{
                    // The bean now carries the JSON content on to UploadFollowup3Activity under
                    // the same extra key.
                    mFollowupUploadBean.setContent(getDiseaseContent());
                    Intent intent = new Intent(mContext, UploadFollowup3Activity.class);
                    intent.putExtra("followupInfo", mFollowupUploadBean);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取mChosenDiseaseList，本次被选择的内容，
     * 转化为String存储到mFollowupUploadBean的content字段
     * @return
     */
    private String getDiseaseContent(){
        // One exchange bean per chosen record, in mChosenDiseaseList order, which follows HashMap
        // iteration rather than on-screen order.
        List<RecordJSONExchangeBean> recordJSONExchangeBeanList = new ArrayList<>();
        for(int i = 0; i < mChosenDiseaseList.size(); i++){
            RecordJSONExchangeBean recordJSONExchangeBean = new RecordJSONExchangeBean(mChosenDiseaseList.get(i).getNewDiseaseId(),
                    mChosenDiseaseList.get(i).getValue());
            recordJSONExchangeBeanList.add(recordJSONExchangeBean);
        }
        try {
            // saveNewData already inserted these records; a DbException here is only printed, so
            // the JSON is returned either way.
            getDbManager().saveOrUpdate(mChosenDiseaseList);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Two chosen records with ids "12" and "15" and values "" and "37.5" give a JSON array of
        // two objects built from those pairs.
        return JSON.toJSONString(recordJSONExchangeBeanList);

    }

    /**
     * 初始化数据库操作类，并按type获取本地全部疾病列表，用以构建初始化视图
     */
    private void initDataHandler() {
        mYlDiseaseDataBaseHandler = new YlDiseaseDataBaseHandler(getApplication());
        mYlPicDataBaseHandler = new YlPicDataBaseHandler(getApplication());
        mYlDiseaseListHandler = new YlDiseaseListHandler(getApplication());
        // The list must exist before the first submit, because saveNewData starts by deleting its
        // contents.
        mChosenDiseaseList = new ArrayList<>();
        mYlDiseaseRecord = new YlDiseaseRecord();
        mTmpDiseaseRecord = new YlDiseaseRecord();

        // initDisease empties this list as it places items, so it only holds the items left
        // unplaced afterwards.
        mAllDiseases = mYlDiseaseListHandler.findByType(mType);
    }

    /**
     * 将 mAllDiseases
     * 转化为mRoot 树状数据，结构见DiseaseTreeNode
     */
    protected void initDisease() {
        LogUtils.d(TAG, "adapter1 is being to initializing");
        LogUtils.e(TAG, "allDiseases.size() = " + mAllDiseases.size());
        //先声明用于递归的数据，先把自己的root和level暂时取个较有意义的值
        mRoot = new DiseaseTreeNode(-1);
        mRoot.setLevel(0);
        //先按sort排序
        Collections.sort(mAllDiseases, new Comparator<DiseaseListBean>() {
            @Override
            public int compare(DiseaseListBean lhs, DiseaseListBean rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
        // listToIterator holds one level of nodes; each pass of the while loop attaches the next
        // level and stops when a level finds no children.
        List<DiseaseTreeNode> listToIterator = new ArrayList<>();
        listToIterator.add(mRoot);
        while (listToIterator.size() != 0) {
            List<DiseaseTreeNode> tempList = new ArrayList<>();
            for (DiseaseTreeNode diseaseTreeNode : listToIterator) {
                //这里下面那个临时，它真的是本次没有匹配上的元素
                List<DiseaseListBean> tempBeanList = new ArrayList<>();
                for (int i = 0; i < mAllDiseases.size(); i++) {
                    DiseaseListBean diseaseListBean = mAllDiseases.get(i);
                    // A pid of -2 matches whichever node is examined first, and on the first pass
                    // that is only the root, so such items always land at level 1.
                    if ((diseaseListBean.getPid() == diseaseTreeNode.getId()) || (diseaseListBean.getPid() == -2)) {
                        DiseaseTreeNode newNode = new DiseaseTreeNode(diseaseListBean);
                        newNode.setLevel(diseaseTreeNode.getLevel() + 1);
                        diseaseTreeNode.addChildNode(newNode);
                        if (newNode.getLevel() > mMaxLevel) {
                            mMaxLevel = newNode.getLevel();
                        }
                        // fieldType must be non-null here, or equals throws; only type "0" nodes
                        // are marked expanded, not the "-2" inputs that share their widget.
                        if (diseaseListBean.getFieldType().equals("0")) {
                            newNode.setExpand(true);
                        }
                        tempList.add(newNode);
                    } else {
                        tempBeanList.add(diseaseListBean);
                    }
                }
                // After each node the list shrinks to the items not yet placed, so each item joins
                // at most once. Example: A(pid -1), B(pid A), C(pid 99): the root takes A leaving
                // [B, C], A takes B leaving [C], B takes nothing, and the loop ends with C
                // unplaced.
                mAllDiseases.clear();
                // 每次去匹配本层，内部将未找到的数组装载到临时容器tempBeanList中，最后放到allDisease中
                mAllDiseases.addAll(tempBeanList);
            }
            listToIterator.clear();
            listToIterator.addAll(tempList);
            LogUtils.e(TAG, "tempList.size() = " + tempList.size());
        }
    }


    /**
     * 根据从数据库的结构，构建视图
     * (优先操作由mAllDiseases构建好的deseaseTreeNode mRoot)
     */
    private void initDiseaseRecordView() {

        Deque<DiseaseTreeNode> nodeDeque = new ArrayDeque<DiseaseTreeNode>();// 可以从两端出入的队列
        nodeDeque.add(mRoot);// 将root 作为父节点加入到队列
        mViewGroupMapPreOperation = new HashMap<>();
        // Key -1 equals the root id, so first-level widgets are added straight into llDiseaseList.
        mViewGroupMapPreOperation.put(-1, llDiseaseList);// 主体容器

        DiseaseTreeNode node;

        // Breadth-first order guarantees a parent's widget is in the map before any child looks it
        // up with get(id).
        while (!nodeDeque.isEmpty()) {
            node = nodeDeque.peekFirst();
            nodeDeque.removeFirst();
            //保存当前的id为父级，给视图容器操作
            int id = node.getId();
            //然后去add它的所有子节点成档次的
            for (DiseaseTreeNode childNode : node.getChildList()) {
                //将子节点加入到队列
                nodeDeque.add(childNode);
                // The child was queued before this switch, so cases that clear its child list keep
                // its options from being built again as separate widgets when it is dequeued. A
                // type matching no case gets neither a widget nor a map entry, so its own children
                // would find no container.
                switch (childNode.getSelf().getFieldType()) {
                    case "0"://打字
                        SingleInputInfoLayout editItem = new SingleInputInfoLayout(this, childNode.getId());
                        editItem.setTxtTipName(childNode.getName());
                        // A unit of "-1" means none and shows as an empty unit.
                        editItem.setUnitName(childNode.getSelf().getFieldUnit().equals("-1") ? "" : childNode.getSelf().getFieldUnit());
                        mViewGroupMapPreOperation.get(id).addView(editItem);
                        mViewGroupMapPreOperation.put(childNode.getId(), editItem);
                        break;
                    case "1"://单选
                        SingleChooseLayout singleChooseItem;

                        // Level-2 items use a separate row layout; every other level uses the
                        // widget's default.
                        switch (childNode.getLevel()){
                            case 2:
                                singleChooseItem = new SingleChooseLayout(this, childNode.getId(),
                                        R.layout.single_choose_layout_layer_2);
                                break;
                            default:
                                singleChooseItem = new SingleChooseLayout(this, childNode.getId());
                                break;
                        }

                        singleChooseItem.setTipName(childNode.getName());
                        String[] childToChooseType1 = new String[childNode.getChildList().size()];
                        // Maps each option label to its item id so the choice can be stored by id;
                        // two options with the same label keep the later id.
                        HashMap<String, Integer> tmpMap = new HashMap<>();
                        int i = 0;
                        for(DiseaseTreeNode child : childNode.getChildList()){
                            childToChooseType1[i++] = child.getName();
                            LogUtils.d(TAG, "initView()", child.getName()
                            , child.getId());
                            tmpMap.put(child.getName(), child.getId());
                        }

                        // The option nodes are dropped here, so they exist only as labels inside
                        // this widget and get no map entry of their own.
                        childNode.getChildList().removeAll(childNode.getChildList());//整个悬在那没有意义的话先把级联数据删了
                        // getData copies the labels into a list in the same order as the array.
                        singleChooseItem.setItemData(getData(childToChooseType1), tmpMap, R.layout.single_choose_item);
                        mViewGroupMapPreOperation.get(id).addView(singleChooseItem);
                        mViewGroupMapPreOperation.put(childNode.getId(), singleChooseItem);
                        break;
                    case "2"://多选
                        // A pid of -1 or -2 means the group hangs from the root; its children stay
                        // in the tree and are later added into it as their own widgets.
                        if(childNode.getSelf().getPid() == -1 || childNode.getSelf().getPid() == -2) {//如果没有父级，则单开一个
                            MutipleChooseLayout multipleItem = new MutipleChooseLayout(this, childNode.getId());
                            multipleItem.setMutipleName(childNode.getName());
                            mViewGroupMapPreOperation.get(id).addView(multipleItem);
                            mViewGroupMapPreOperation.put(childNode.getId(), multipleItem);
                        } else{
                            MultiChooseUseDialogLayout multipleItem;
                            switch (childNode.getLevel()){
                                case 2:
                                    multipleItem = new MultiChooseUseDialogLayout(this, childNode.getId(),
                                            R.layout.single_choose_layout_layer_2);
                                    break;
                                default:
                                    multipleItem = new MultiChooseUseDialogLayout(this, childNode.getId());
                                    break;
                            }
                            multipleItem.setTipName(childNode.getName());
                            for(int index = 0; index < childNode.getChildList().size(); index++){
                                DiseaseTreeNode child = childNode.getChildList().get(index);
                                // The checkbox is built with the group's id but stored in the map
                                // under the option's own id, and the map key is what saveNewData
                                // records.
                                SingleCheckboxLayout tmp = new SingleCheckboxLayout(this, childNode.getId());
                                tmp.setChooseName(child.getName());
                                multipleItem.valueToId.put(child.getName(), child.getId());
                                multipleItem.listItems.addView(tmp);
                                mViewGroupMapPreOperation.put(child.getId(), tmp);
                            }
                            childNode.getChildList().removeAll(childNode.getChildList());
                            // createDialog runs only after every option has been added to
                            // listItems.
                            multipleItem.createDialog();
                            mViewGroupMapPreOperation.get(id).addView(multipleItem);
                            mViewGroupMapPreOperation.put(childNode.getId(), multipleItem);

                        }
                        break;
                    case "3"://时间
                        TimePickerUseDialogLayout timePicker;
                        switch (childNode.getLevel()){
                            case 2:
                                // Level-2 pickers use the rl_time_picker layout.
                                timePicker = new TimePickerUseDialogLayout(this, childNode.getId(),
                                        R.layout.rl_time_picker);
                                break;
                            default:
                                timePicker = new TimePickerUseDialogLayout(this, childNode.getId());
                                break;
                        }

                        timePicker.setTipName(childNode.getName());
                        mViewGroupMapPreOperation.get(id).addView(timePicker);
                        mViewGroupMapPreOperation.put(childNode.getId(), timePicker);

                        break;
                    case "-1"://多选框
                        SingleCheckboxLayout singleCheckBoxItem = new SingleCheckboxLayout(this, childNode.getId());
                        singleCheckBoxItem.setChooseName(childNode.getName());
                        mViewGroupMapPreOperation.get(id).addView(singleCheckBoxItem);
                        mViewGroupMapPreOperation.put(childNode.getId(), singleCheckBoxItem);
                        break;
                    // "-0" is a string distinct from "0", so it reaches this case and not the
                    // first one.
                    case "-0"://多选输框
                        MutipleInputInfoLayout multipleInputItem = new MutipleInputInfoLayout(this, childNode.getId());
                        multipleInputItem.setMutipleName(childNode.getName());
                        mViewGroupMapPreOperation.get(id).addView(multipleInputItem);
                        mViewGroupMapPreOperation.put(childNode.getId(), multipleInputItem);
                        break;
                    case "-2"://打字-时间制

                        // Builds the same input widget as case "0"; only the expand flag set in
                        // initDisease tells the two types apart.
                        SingleInputInfoLayout editItem1 = new SingleInputInfoLayout(this, childNode.getId());
                        editItem1.setTxtTipName(childNode.getName());
                        editItem1.setUnitName(childNode.getSelf().getFieldUnit().equals("-1") ? "" : childNode.getSelf().getFieldUnit());
                        mViewGroupMapPreOperation.get(id).addView(editItem1);
                        mViewGroupMapPreOperation.put(childNode.getId(), editItem1);

                        break;

                    default:
                        break;
                }
            }
            LogUtils.e(TAG, "nodeDeque.size() = " + nodeDeque.size());
        }

        //现在开始进行收尾工作，对在列表中的进行处理
        //1. 收叠所有的多项选择
        for(ViewGroup viewGroup : mViewGroupMapPreOperation.values()){
            if(viewGroup instanceof MutipleChooseLayout){
                ((MutipleChooseLayout) viewGroup).foldingAllItems();
            }
        }
    }



    /**
     * 逐级搜索需要保存的选项和值。 保存到YlDiseaseRecord
     * 现所有容器下都可以由recordId,newDiseaseId相同标识
     */
    private boolean saveNewData(HashMap<Integer, ViewGroup> map) {
        // Deleting first makes each tap replace the previous pass; without it, repeated taps would
        // store duplicate records.
        deleteChosenRecords();
        // Each key is an item id and becomes newDiseaseId; the iteration order of the HashMap is
        // unspecified.
        for (int i : map.keySet()) {
            YlDiseaseRecord ylDiseaseRecord = new YlDiseaseRecord();
            ViewGroup viewGroup = map.get(i);
            if (viewGroup instanceof SingleCheckboxLayout) {
                SingleCheckboxLayout tmp = (SingleCheckboxLayout) viewGroup;
                // A checked box is stored with an empty value; this also covers the options inside
                // dialog multi-choice groups.
                if (tmp.isSeletected()) {
                    ylDiseaseRecord.setIdylRecord(mRecordId);
                    ylDiseaseRecord.setNewDiseaseId("" + i);
                    ylDiseaseRecord.setValue("");
                    // The key is the current milliseconds followed by Math.random() * 1E9 +
                    // 1.233465973E9. That sum lies in [1233465973, 2233465973), and the int cast
                    // caps anything above 2147483647 at that value, so the suffix always has ten
                    // digits.
                    ylDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mChosenDiseaseList.add(ylDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(ylDiseaseRecord);
                }
            } else if (viewGroup instanceof SingleInputInfoLayout) {
                SingleInputInfoLayout tmp = (SingleInputInfoLayout) viewGroup;
                // An unselected input is skipped whatever its text.
                if(tmp.isSelected){//被选中了
                    if (TextUtils.isEmpty(tmp.getResultStrNoSeperator())) {
                        //如果做过选择，但是没有内容，则禁止提交
                        deleteChosenRecords();
                        return false;
                    }
                    ylDiseaseRecord.setIdylRecord(mRecordId);
                    ylDiseaseRecord.setNewDiseaseId("" + i);
                    // The entered text becomes the stored value.
                    ylDiseaseRecord.setValue(tmp.getResultStrNoSeperator());
                    ylDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mChosenDiseaseList.add(ylDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(ylDiseaseRecord);
                }
            } else if (viewGroup instanceof MutipleChooseLayout) {
                MutipleChooseLayout tmp = (MutipleChooseLayout) viewGroup;
                // A group counts as chosen only when its result string contains a "1"; the checked
                // children are stored through their own map entries.
                if (tmp.getResultStr() == null || TextUtils.isEmpty(tmp.getResultStr()) || !tmp.getResultStr().contains("1")) {
                } else {
                    ylDiseaseRecord.setIdylRecord(mRecordId);
                    ylDiseaseRecord.setNewDiseaseId("" + i);
                    ylDiseaseRecord.setValue("");
                    ylDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mChosenDiseaseList.add(ylDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(ylDiseaseRecord);
                }
            } else if (viewGroup instanceof MutipleInputInfoLayout) {
                MutipleInputInfoLayout tmp = (MutipleInputInfoLayout) viewGroup;
                // Any non-empty result string counts as chosen, and the stored value stays empty.
                if (tmp.getResultStr() == null || TextUtils.isEmpty(tmp.getResultStr())) {
                } else {//无疑只有点过选择框，才会进行处理
                    ylDiseaseRecord.setIdylRecord(mRecordId);
                    ylDiseaseRecord.setNewDiseaseId("" + i);
                    ylDiseaseRecord.setValue("");
                    ylDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mChosenDiseaseList.add(ylDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(ylDiseaseRecord);
                }
            } else if (viewGroup instanceof SingleChooseLayout) {
                SingleChooseLayout tmp = (SingleChooseLayout) viewGroup;
                // A chosen option yields two records: the group under the map key, and the option
                // under getResultId, since the option has no map entry of its own.
                if (tmp.getResultName() == null || TextUtils.isEmpty(tmp.getResultName())) {

                } else {//无疑只有点过选择框的，才进行保存

                    LogUtils.d(TAG, "saveData()", "singleChooseLayout", tmp.getResultName());
                    LogUtils.d(TAG, "saveData()", "singleChooseLayout", "getResultId", tmp.getResultId());
                    // 记录父级疾病
                    ylDiseaseRecord.setIdylRecord(mRecordId);
                    ylDiseaseRecord.setNewDiseaseId("" + i);
                    ylDiseaseRecord.setValue("");
                    ylDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mChosenDiseaseList.add(ylDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(ylDiseaseRecord);

                    // 记录被选中的子项
                    mTmpDiseaseRecord = new YlDiseaseRecord();
                    mTmpDiseaseRecord.setIdylRecord(mRecordId);
                    mTmpDiseaseRecord.setNewDiseaseId("" + tmp.getResultId());
                    mTmpDiseaseRecord.setValue("");
                    mTmpDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(mTmpDiseaseRecord);

                    mChosenDiseaseList.add(mTmpDiseaseRecord);
                }

            } else if (viewGroup instanceof MultiChooseUseDialogLayout) {
                MultiChooseUseDialogLayout tmp = (MultiChooseUseDialogLayout) viewGroup;
                // Only the group is recorded here; the checked options are recorded through their
                // own SingleCheckboxLayout entries.
                if (tmp.resultList.size() != 0) {
                    ylDiseaseRecord.setIdylRecord(mRecordId);
                    ylDiseaseRecord.setNewDiseaseId("" + i);
                    ylDiseaseRecord.setValue("");
                    ylDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mChosenDiseaseList.add(ylDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(ylDiseaseRecord);
                }
            } else if (viewGroup instanceof TimePickerUseDialogLayout) {
                TimePickerUseDialogLayout tmp = (TimePickerUseDialogLayout) viewGroup;
                // Zero means nothing was picked; otherwise the value is stored as its decimal
                // string.
                if (tmp.getValue() != 0) {
                    ylDiseaseRecord.setIdylRecord(mRecordId);
                    ylDiseaseRecord.setNewDiseaseId("" + i);
                    ylDiseaseRecord.setValue(""+tmp.getValue());
                    ylDiseaseRecord.setZhujian(System.currentTimeMillis() + "" + ((int) (Math.random() * 1E09 + 1.233465973E09)));
                    mChosenDiseaseList.add(ylDiseaseRecord);
                    mYlDiseaseDataBaseHandler.insertDiseaseRecord(ylDiseaseRecord);
                }
            }
        }
        // Returns true even when nothing was chosen; the caller checks for an empty list
        // separately.
        return true;
    }


    /**
     * Removes the records stored by the previous pass and empties the chosen list.
     */
    private void deleteChosenRecords() {
        try {
            getDbManager().delete(mChosenDiseaseList);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The list is cleared even if the delete failed.
        mChosenDiseaseList.clear();
    }

    /**
     * Copies the labels in array order; an empty array gives an empty list.
     */
    protected List<String> getData(String[] arr) {
        List<String> data = new ArrayList<String>();
        for(String resId : arr) {
            LogUtils.d(TAG, resId, resId);
            data.add(resId);
        }
        return data;
    }

    /**
     * 询问是否要放弃此次随访上传
     */
    private void showCancelDialog(){
        new AlertDialog.Builder(mContext)
                .setTitle("是否放弃随访？")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes every screen registered under "followup", this one included.
                        ActivityManager.getInstance().destroyGroup("followup");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * super is not called, so back never closes the screen directly and always asks first.
     */
    @Override
    public void onBackPressed() {
        //流程未走完，询问是否放弃
        showCancelDialog();
    }
}
