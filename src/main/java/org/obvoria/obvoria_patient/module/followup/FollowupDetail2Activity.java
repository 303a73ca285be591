/*
 * Displays one follow-up record: the doctor's reply, start time, patient description, INR value,
 * pictures, and the patient's disease answers drawn as nested views. The record id and an optional
 * reply come from the intent. The detail arrives from a network call whose success handler runs
 * four steps in a fixed order, because each step reads state the previous one leaves behind. The
 * stored disease list is pruned to the answered entries and their ancestors, built into a tree
 * level by level, then walked breadth-first to add views. Tapping the consultant label fetches a
 * price and either opens a team chat or shows a dialog.
 */
package org.obvoria.obvoria_patient.module.followup;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.util.DateUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.adapter.FollowupDetailPicsAdapter;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.DocPriceBean;
import org.obvoria.obvoria_patient.bean.database.YlDiseaseListHandler;
import org.obvoria.obvoria_patient.bean.database.bean.DiseaseListBean;
import org.obvoria.obvoria_patient.bean.database.bean.YlDiseaseRecord;
import org.obvoria.obvoria_patient.bean.net.CheckNewTuWenBean;
import org.obvoria.obvoria_patient.response.FollowupDetailBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.DiseaseTreeNode;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.view.ViewItemsFollowupDetail.DiseaseSingleItemLayout;
import org.obvoria.obvoria_patient.view.ViewItemsFollowupDetail.DiseaseTopViewLayout;
import org.obvoria.obvoria_patient.view.dialog.TuwenDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowupDetail2Activity extends BaseActionBarActivity {

    /**
     * Discount, gift amount and health-pea count parsed from the last price response; getDocPrice
     * derives mPrice from them.
     */
    double mDiscount;
    int mGiftAmount;
    int mHealthpea;
    private Context mContext = this;
    /**
     * Disease type passed to findByType, which selects the stored disease list that is loaded.
     */
    private int mType = 9;
    private String recordId;
    private LinearLayout llDocReply;
    private String docReply;
    private TextView tvContentDocReply, tvConsultant, tvFinishTime, tvInrValue;
    private LinearLayout llDiseaseRecord;
    private RecyclerView rvPics;

    private YlDiseaseListHandler mYlDiseaseListHandler;
    /**
     * Stored diseases of mType. handleDiseaseView removes entries that are not needed, and
     * initDiseaseTree then moves each entry it attaches out of this list. After the tree is built,
     * the list holds only entries that no node claimed.
     */
    private List<DiseaseListBean> mAllDiseases;
    /**
     * Maps a tree node id to the view group that its children's views are added into; -1 maps to
     * llDiseaseRecord, and other entries are added as nodes are rendered.
     */
    private HashMap<Integer, ViewGroup> mViewGroupMapPreOperation;
    private List<String> mUrls;
    private FollowupDetailPicsAdapter mPicsAdapter;
    private List<FollowupDetailBean.VisitMessageBean.YlTheOtherBean> mYlTheOtherBeanList;
    private List<YlDiseaseRecord> ylDiseaseRecordsList;
    private FollowupDetailBean.VisitMessageBean.YlTheOtherBean mYlTheOtherBean;
    private LinearLayout llPatDescrip;
    private TextView tvPatDescrip;

    //特别注意 这个值是结点深度是从0开始算的
    private int mMaxLevel;

    /**
     * Root of the disease tree; initDiseaseTree rebuilds it on each successful detail response and
     * initDiseaseRecordView reads it.
     */
    private DiseaseTreeNode mRoot;
    private UserDataCacheController mUserDataCacheController = UserDataCacheController.getInstance();

    /**
     * Price kept until a price response arrives; getDocPrice recomputes it and caches it as text.
     */
    int mPrice = 5;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_detail2);
        docReply = getIntent().getStringExtra("docReply");
        recordId = getIntent().getStringExtra("recordId");
        // initRv and initDataHandler run before getData, so mUrls, the adapter and mAllDiseases
        // already exist when the response handler uses them.
        initView();
        initRv();
        initListener();
        initViewData();
        initDataHandler();
        getData();
    }

    private void initView() {
        setTextViewCenter("我的随访");
        llDocReply = (LinearLayout) findViewById(R.id.ll_doctor_reply);
        tvContentDocReply = (TextView) findViewById(R.id.tv_content_doc_reply);
        tvConsultant = (TextView) findViewById(R.id.tv_consultant);
        tvFinishTime = (TextView) findViewById(R.id.tv_finish_time);
        llDiseaseRecord = (LinearLayout) findViewById(R.id.ll_disease_record);
        rvPics = (RecyclerView) findViewById(R.id.rv_pics_followup_detail);
        llPatDescrip = (LinearLayout) findViewById(R.id.ll_pat_descrip);
        tvPatDescrip = (TextView) findViewById(R.id.tv_pat_descrip);
        tvInrValue = (TextView) findViewById(R.id.tv_inr_value);
    }

    private void initRv() {
        mUrls = new ArrayList<>();
        mPicsAdapter = new FollowupDetailPicsAdapter(this, mUrls);
        // Four picture columns; nested scrolling is turned off so the grid takes no nested scroll
        // events of its own.
        rvPics.setLayoutManager(new GridLayoutManager(this, 4));
        rvPics.setNestedScrollingEnabled(false);
        rvPics.setAdapter(mPicsAdapter);
    }

    private void initListener() {
        tvConsultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both requests start together and finish independently, so the price cached by
                // getDocPrice may not be stored yet when startNewTuWen's response arrives.
                getDocPrice("0");
                startNewTuWen();
            }
        });
    }

    private void initViewData() {
        // The reply section stays as the layout declares it unless the intent carried a non-empty
        // reply.
        if (!StringUtil.isEmpty(docReply)) {
            llDocReply.setVisibility(View.VISIBLE);
            tvContentDocReply.setText(docReply);
        }
    }

    private void initDataHandler() {
        mYlDiseaseListHandler = new YlDiseaseListHandler(getApplication());
        // Synchronous database read; handleDiseaseView uses the result once the detail arrives.
        mAllDiseases = mYlDiseaseListHandler.findByType(mType);
    }

    private void getData() {
        // Results are delivered on the main thread, so the view updates in onSuccess run on the UI
        // thread.
        PatientApi.getInstance()
                .getFollowupDetail(recordId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<FollowupDetailBean>(mContext) {
                    @Override
                    public void onSuccess(FollowupDetailBean bean) {

                        FollowupDetailBean.VisitMessageBean visitMessageBean = bean.getVisitMessage();

                        // Order matters: handleDiseaseView prunes mAllDiseases and sets
                        // mYlTheOtherBeanList; initDiseaseTree consumes the pruned list into
                        // mRoot; initDiseaseRecordView walks mRoot and looks values up in
                        // mYlTheOtherBeanList.
                        updateView(visitMessageBean);
                        handleDiseaseView(visitMessageBean);
                        initDiseaseTree();
                        initDiseaseRecordView();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    private void updateView(FollowupDetailBean.VisitMessageBean visitMessage) {
        // The response's reply replaces the intent's reply text, with the quick reply first and
        // the custom reply on a new line.
        tvContentDocReply.setText(visitMessage.getDoctorQuickReply() + '\n' + visitMessage.getDoctorCustomReply());
        tvFinishTime.setText(DateUtil.formateDate2(visitMessage.getStartTime()));
        if (StringUtil.isEmpty(visitMessage.getPatientDescrip())) {
            llPatDescrip.setVisibility(View.GONE);
        } else {
            tvPatDescrip.setText(visitMessage.getPatientDescrip());
            llPatDescrip.setVisibility(View.VISIBLE);
        }
        String inrValue = visitMessage.getInrValue();
        // "-1" is treated like an absent value: only other non-empty values make the INR line
        // visible, and nothing here hides it again.
        if (!StringUtil.isEmpty(inrValue)&&!inrValue.equals("-1")) {
            tvInrValue.setVisibility(View.VISIBLE);
            tvInrValue.setText("inr检查值：" + visitMessage.getInrValue());
        }

        // mUrls collects the server paths in response order. The adapter's own list is then
        // cleared and refilled from it before the grid is notified.
        mUrls.clear();
        for (FollowupDetailBean.VisitMessageBean.PicsBean bean : visitMessage.getPics()) {
            mUrls.add(bean.getServerPath());
        }
        mPicsAdapter.mUrls.clear();
        mPicsAdapter.mUrls.addAll(mUrls);
        mPicsAdapter.notifyDataSetChanged();
    }

    private void handleDiseaseView(FollowupDetailBean.VisitMessageBean visitMessage) {

        //处理疾病选项列表 和 数据库疾病列表相对比, 找到对应的疾病关系链存入新建的集合
        mYlTheOtherBeanList = visitMessage.getYlTheOther();
        // One YlDiseaseRecord is made per answered item, carrying the disease id as text, its
        // value and its record id. The key passed to setZhujian is the current time in
        // milliseconds followed by a random number.
        ylDiseaseRecordsList = new ArrayList<>();
        if (mYlTheOtherBeanList.size() != 0) {
            mYlTheOtherBean = new FollowupDetailBean.VisitMessageBean.YlTheOtherBean();
            for (int i = 0; i < mYlTheOtherBeanList.size(); i++) {
                YlDiseaseRecord tmpYlDiseaseRecord = new YlDiseaseRecord();
                tmpYlDiseaseRecord.setZhujian(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 1000000000 + 1233465973)));
                tmpYlDiseaseRecord.setNewDiseaseId(mYlTheOtherBeanList.get(i).getDiseaseId() + "");
                tmpYlDiseaseRecord.setValue(mYlTheOtherBeanList.get(i).getValue());
                tmpYlDiseaseRecord.setIdylRecord(mYlTheOtherBeanList.get(i).getIdylRecord());
                ylDiseaseRecordsList.add(tmpYlDiseaseRecord);
            }
        }
        //只展示用户填写的疾病相关的节点, 起始步骤如下, 以便找到节点
        //建立疾病列表Id-pid映射  键为id  值为父节点
        HashMap<Integer, Integer> dictionary = new HashMap<>();
        // Builds the id-to-pid dictionary from the whole stored list, before any pruning.
        for (DiseaseListBean tmpBean : mAllDiseases) {
            dictionary.put(tmpBean.getId(), tmpBean.getPid());
        }
        //填充表示有疾病的疾病序号的集合 所有在其中的节点都需要显示
        List<Integer> tmpList = new ArrayList<>();
        //遍历疾病选项列表
        for (int i = 0; i < ylDiseaseRecordsList.size(); i++) {
            YlDiseaseRecord tmp = ylDiseaseRecordsList.get(i);
            // Climbs from the answered id through its parents, adding each visited id. It stops at
            // an id with no entry, an id whose parent is -1 or -2, or an id already collected, so
            // shared ancestors are walked only once. Example: for 30→20→10 with pid(10) = -1, the
            // loop adds 30 and 20, and 10 is added after it. A later answer 31 with parent 20 adds
            // 31 and stops at 20.
            int tmpNewDiseaseId = Integer.parseInt(tmp.getNewDiseaseId());
            //遍历查询父节点的循环 当映射中的值为下列情况时停止
            while (true) {
                if ((dictionary.get(tmpNewDiseaseId) == null) ||
                        (dictionary.get(tmpNewDiseaseId) == -1) ||
                        (dictionary.get(tmpNewDiseaseId) == -2) ||
                        tmpList.contains(tmpNewDiseaseId)) {
                    break;
                }
                tmpList.add(tmpNewDiseaseId);
                tmpNewDiseaseId = dictionary.get(tmpNewDiseaseId);
            }
            //记录发现过有疾病条目的节点
            if (!tmpList.contains(tmpNewDiseaseId)) {
                // The id where the climb stopped is kept as well: the top ancestor, an id missing
                // from the dictionary, or one already present (then skipped).
                tmpList.add(tmpNewDiseaseId);
            }
        }
        //从列表中删除已根据数据库录入情况所有的不需要显示的节点
        if (mAllDiseases != null) {
            // Removing an item shifts later items down, so i steps back to recheck the same index.
            // If no answers came back, tmpList is empty and every entry is removed.
            for (int i = 0; i < mAllDiseases.size(); i++) {
                if (!tmpList.contains(mAllDiseases.get(i).getId())) {
                    mAllDiseases.remove(i);
                    i--;
                }
            }
        }
    }

    private String getValueById(int id) {
        // Linear scan. When several entries share the id, the last one wins; an id with no entry
        // yields "".
        String value = "";
        for (FollowupDetailBean.VisitMessageBean.YlTheOtherBean bean : mYlTheOtherBeanList) {
            if (bean.getDiseaseId() == id)
                value = bean.getValue();
        }
        return value;
    }


    /**
     * 初始化疾病树形结构
     */
    protected void initDiseaseTree() {
        // Sorting first makes each level scan the list in ascending sort order, so children are
        // attached, and later drawn, in that order.
        Collections.sort(mAllDiseases, new Comparator<DiseaseListBean>() {
            @Override
            public int compare(DiseaseListBean lhs, DiseaseListBean rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });

        //两个节点对齐，实现一层一层遍历疾病树节点的目的
        mRoot = new DiseaseTreeNode(-1);
        // The root is created with -1, the pid that top-level entries carry, and takes level 0, so
        // top-level nodes get level 1.
        mRoot.setLevel(0);
        List<DiseaseTreeNode> listToIterator = new ArrayList<>();
        listToIterator.add(mRoot);
        // Each pass makes every remaining entry whose pid equals a current node's id a child of
        // that node. An entry with pid -2 matches the first node checked, which is the root.
        // Entries not attached carry over; the loop ends when a level produces no children.
        while (listToIterator.size() != 0) {
            List<DiseaseTreeNode> tempList = new ArrayList<>();
            for (DiseaseTreeNode diseaseTreeNode : listToIterator) {
                List<DiseaseListBean> tempBeanList = new ArrayList<>();
                for (int i = 0; i < mAllDiseases.size(); i++) {
                    DiseaseListBean diseaseListBean = mAllDiseases.get(i);
                    if (diseaseListBean.getPid()
                            == diseaseTreeNode.getId() || diseaseListBean.getPid() == -2) {
                        DiseaseTreeNode childNode = new DiseaseTreeNode(diseaseListBean);
                        childNode.setLevel(diseaseTreeNode.getLevel() + 1);
                        diseaseTreeNode.addChildNode(childNode);

                        if (childNode.getLevel() > mMaxLevel) {
                            mMaxLevel = childNode.getLevel();
                        }
                        //字段类型为0的节点展开
                        if (diseaseListBean.getFieldType().equals("0")) {
                            // Nodes of field type "0" are flagged as expanded.
                            childNode.setExpand(true);
                        }

                        tempList.add(childNode);
                    } else {
                        tempBeanList.add(diseaseListBean);
                    }
                }
                // Attached entries leave mAllDiseases after each node, so no entry is attached
                // twice and later nodes scan a shorter list.
                mAllDiseases.clear();
                mAllDiseases.addAll(tempBeanList);
            }
            listToIterator.clear();
            listToIterator.addAll(tempList);
            LogUtils.d(TAG, "tempList.size() = " + tempList.size());
        }
    }

    /**
     * Each child's view goes into the container registered under its parent's id. FIFO order
     * guarantees a node's container is registered while it is handled as a child, before the node
     * itself is taken from the deque.
     */
    private void initDiseaseRecordView() {
        //构建用来遍历树的双向队列
        Deque<DiseaseTreeNode> nodeDeque = new ArrayDeque<>();
        mViewGroupMapPreOperation = new HashMap<>();
        nodeDeque.add(mRoot);
        mViewGroupMapPreOperation.put(-1, llDiseaseRecord);

        //遍历树层序遍历的流程
        while (!nodeDeque.isEmpty()) {

            //查分组不互斥的字段时用到的变量
            DiseaseTreeNode node = nodeDeque.peekFirst();
            nodeDeque.removeFirst();
            int id = node.getId();

            //不互斥字段的存储容器 在第一项不互斥字段时再添加到容器中
            DiseaseSingleItemLayout multiItemsLayout = new DiseaseSingleItemLayout(mContext);
            String multiValue = "";
            boolean isMuiltiItemsLayoutAdded = false;

            for (DiseaseTreeNode childNode : node.getChildList()) {
                nodeDeque.add(childNode);

                //根据字段类型判断节点 -1 可以随意勾选 0 互斥单项
                childNode.getSelf().getFieldType();
                switch (childNode.getSelf().getFieldType()) {
                    case "-1":
                        //不互斥  X项  啊啊 || yy || uu

                        //循环字符串 组合成成品 一次性加到容器
                        if (!isMuiltiItemsLayoutAdded) {
                            mViewGroupMapPreOperation.get(id).addView(multiItemsLayout);
                            isMuiltiItemsLayoutAdded = true;
                        }
                        // Names are joined with " | ", and the trailing three characters are
                        // trimmed after the loop, so A and B give "A | B".
                        multiValue = multiValue + childNode.getName() + " | ";
                        break;
                    case "2"://标题 判断节点
                        //    如果是三级目录打印一次标题 若是四级可以打印形式为以下
                        //    标题： 中文 JJ | yy |bb |cc
                        if (childNode.getSelf().getPid() != -1 && childNode.getSelf().getPid() != -2) {

                            DiseaseTopViewLayout topViewLayout = new DiseaseTopViewLayout(mContext);
                            topViewLayout.setTitle(childNode.getName() + "：");
                            mViewGroupMapPreOperation.get(id).addView(topViewLayout);
                            mViewGroupMapPreOperation.put(childNode.getId(), topViewLayout);

                            String values = "";
                            for (int i = 0; i < childNode.getChildList().size(); i++) {
                                DiseaseTreeNode child = childNode.getChildList().get(i);
                                if (i != childNode.getChildList().size() - 1) {
                                    values = values + child.getName() + " | ";
                                } else {
                                    values = values + child.getName();
                                }

                            }
                            DiseaseSingleItemLayout valuesLayout = new DiseaseSingleItemLayout(mContext);
                            valuesLayout.setTitle(values);
                            topViewLayout.addView(valuesLayout);

                            // The child was already queued, so emptying its child list means that
                            // when it is taken from the deque its children are not drawn a second
                            // time.
                            childNode.getChildList().removeAll(childNode.getChildList());

                        } else {
                            // Top-level title: only the title is drawn, and it is registered so
                            // that its children render beneath it one by one.
                            DiseaseTopViewLayout topViewLayout = new DiseaseTopViewLayout(mContext);
                            topViewLayout.setTitle(childNode.getName() + "：");
                            mViewGroupMapPreOperation.get(id).addView(topViewLayout);
                            mViewGroupMapPreOperation.put(childNode.getId(), topViewLayout);
                        }
                        break;
                    case "-0": {
                        //标题节点 只显示标题 其子节点挂在其下
                        DiseaseTopViewLayout topViewLayout = new DiseaseTopViewLayout(mContext);
                        topViewLayout.setTitle(childNode.getName() + "：");
                        mViewGroupMapPreOperation.get(id).addView(topViewLayout);
                        mViewGroupMapPreOperation.put(childNode.getId(), topViewLayout);
                        break;
                    }
                    case "0":
                        // 互斥单项  子节点可以直接作为选项 单选 ---更新是否选中;
                        // 互斥单项 标题     JJ  KK |啊啊
                    case "-2":
                        // 固定值 标题；  ---填写对应项目内容
                    case "1":
                        // 输入值
                        //    标题；  ---填写对应项目内容
                    case "3":
                        // 固定时间 标题；  ---填写对应项目内容
                        DiseaseSingleItemLayout valueItem = new DiseaseSingleItemLayout(mContext);
                        valueItem.setTitle(childNode.getName() + "：" + getValueById(childNode.getId()));

                        mViewGroupMapPreOperation.get(id).addView(valueItem);
                        mViewGroupMapPreOperation.put(childNode.getId(), valueItem);
                        break;
                    // Other field types draw nothing and get no container entry.
                    default:
                        break;
                }

            }

            // The string is non-empty only when a "-1" child was seen, so nodes without one skip
            // the trim.
            if (multiValue.length() >= 3) {
                multiItemsLayout.setTitle(multiValue.substring(0, multiValue.length() - 3));
            }
        }
    }

    private void startNewTuWen() {
        // Asks about the default doctor's current consultation; the isNew request itself carries
        // only the doctor id.
        CheckNewTuWenBean checkNewTuWenBean = new CheckNewTuWenBean();
        checkNewTuWenBean.setToken(mUserDataCacheController.getToken());
        checkNewTuWenBean.setDocid(mUserDataCacheController.getDefaultDoctorId());

        PatientApi.getInstance().isNew(mUserDataCacheController.getDefaultDoctorId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<CheckNewTuWenBean>(this) {
                    @Override
                    public void onSuccess(CheckNewTuWenBean bean) {
                        // A non-empty id with a status other than "3" counts as an ongoing
                        // consultation: its record id, team id and remaining time are cached, and
                        // the team chat opens with the doctor's name and picture. Otherwise the
                        // cached record id is cleared and a TuwenDialog is shown.
                        if (!StringUtil.isEmpty(bean.getId()) && !bean.getStatus().equals("3")) {
                            //更新本地的recordId和teamId
                            mUserDataCacheController.setRecordId(bean.getId());
                            mUserDataCacheController.setTeamId(bean.getTeamid());
                            mUserDataCacheController.setRemainTime(bean.getRemainTime());
                            NimUIKit.startTeamSession(FollowupDetail2Activity.this,
                                    bean.getTeamid(),
                                    UserDataCacheController.getInstance().getDefaultDoctorName(),
                                    UserDataCacheController.getInstance().getDefaultDoctorHeadPicture(),
                                    0);
                        } else {
                            mUserDataCacheController.setRecordId("");
                            LogUtils.d(TAG, "startNewTuWen,onResponse|"
                                    + bean.getTeamid());

                            TuwenDialog popupWindowTuwen = new TuwenDialog(mContext, "tuwen");
                            popupWindowTuwen.show();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * 获取咨询价格
     */
    public void getDocPrice(final String type) {
        // Request bean built with token, doctor id and contact type. Only onFailed reads it,
        // because inside onSuccess the parameter of the same name shadows it.
        final DocPriceBean docPriceBean = new DocPriceBean();
        docPriceBean.setToken(mUserDataCacheController.getToken());
        docPriceBean.setDocId(mUserDataCacheController.getDefaultDoctorId());
        docPriceBean.setContactType(type);
        PatientApi.getInstance().getPrivateDocPrice("" + type, "" + mUserDataCacheController.getDefaultDoctorId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuitBaseSubscriber<DocPriceBean>(this) {
                    @Override
                    public void onSuccess(DocPriceBean docPriceBean) {
                        try {
                            //计算并缓存咨询价格
                            mDiscount = Double.parseDouble(docPriceBean.getDiscount());
                            mGiftAmount = Integer.parseInt(docPriceBean.getGiftAmount());
                            mHealthpea = Integer.parseInt(docPriceBean.getHealthpea());
                            // Price is health peas times discount plus gift amount, truncated to
                            // int: 15, 0.5 and 3 give 10.5, stored as 10. Type "0" caches it
                            // through setTuwenprice and "1" through setDialprice; any other type
                            // only updates the fields.
                            mPrice = (int) (mHealthpea * mDiscount + mGiftAmount);
                            if (type.equals("0")) {
                                mUserDataCacheController.setTuwenprice(mPrice + "");
                            } else if (type.equals("1")) {
                                mUserDataCacheController.setDialprice(mPrice + "");
                            }

                        } catch (Exception e) {
                            // A parse failure is only printed. Fields assigned before the failing
                            // parse keep their new values, and mPrice keeps its previous value,
                            // initially 5.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {
                        showToast(docPriceBean.getErr_msg());
                    }
                });
    }

    protected List<String> transArrToList(String[] arr) {
        // Copies the array into a new list in the same order, logging each element.
        List<String> data = new ArrayList<>();
        for (String resId : arr) {
            LogUtils.d(TAG, resId, resId);
            data.add(resId);
        }
        return data;
    }

}
