/*
 * Fetches the patient's conversations page by page from PatientApi, shows them in a
 * swipe-to-refresh list and opens the tapped one as a NIM team session. onCreateView binds the
 * views, then init wires the list and its two listeners, then loadData fetches page 1. A swipe, a
 * load-more and each resume after the first all go through loadData, steered by the shared page
 * and isRefresh fields. Results arrive on the main thread, where a refresh replaces the rows and a
 * load-more appends to them. onDestroyView cancels the pending request and unbinds the views.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.util.DateUtil;
import com.xxxrecylcerview.XXXAdapter;
import com.xxxrecylcerview.XXXRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.NormalMessageBean;
import org.obvoria.obvoria_patient.bean.NormalMessageListBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的消息页面
 */
public class MyMessageFragment extends Fragment {

    @Bind(R.id.recycler_view)
    XXXRecyclerView mRecyclerView;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    private MyMessageAdapter mAdapter;
    /**
     * The adapter keeps this same list object and changes it in place, so this field always shows
     * the rows on screen.
     */
    private List<NormalMessageListBean> mListData;

    /**
     * The next page to request, counting from 1; load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Picks replace or append in onNext, and whether onError rolls page back.
     */
    private boolean isRefresh = false;
    /**
     * Stays false until the first onResume, so that resume does not repeat the load onCreateView
     * has just started.
     */
    private boolean isFirstInit = false;
    private boolean isOne = true;
    /**
     * Holds only the latest request, because each loadData call overwrites it.
     */
    private Subscription mSubscription;

    /**
     * Uses mRefresh and mRecyclerView, so it must run after ButterKnife.bind in onCreateView.
     */
    protected void init(View view) {
        mListData = new ArrayList<NormalMessageListBean>();
        mRefresh.setRefreshing(false);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1, and the result replaces the list instead of
                // adding to it.
                isRefresh = true;
                page = 1;
                loadData();
            }
        });
        mAdapter = new MyMessageAdapter(mListData, getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadable(true);
        mRecyclerView.setOnLoadMoreListener(new XXXRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                isRefresh = false;
                // With pages 1 and 2 shown, this asks for page 3.
                page++;
                loadData();

            }
        });
    }

    public void loadData() {

        // The request runs on an io thread, and results come back on the main thread because every
        // callback touches views.
        mSubscription = PatientApi.getInstance().getNormalMessage(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NormalMessageBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the spinner on any failure; a failed load-more of page 3 sets
                        // page back to 2, so the next scroll asks for page 3 again, while a failed
                        // refresh leaves page at 1.
                        mRefresh.setRefreshing(false);
                        if (!isRefresh) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(NormalMessageBean normalMessageBean) {
                        mRefresh.setRefreshing(false);
                        // A null response clears the spinner but leaves the list as it was.
                        if (normalMessageBean != null) {
                            if (isRefresh) {
                                mAdapter.setList(normalMessageBean.normalMessages);
                            } else {
                                mAdapter.addList(normalMessageBean.normalMessages);
                            }
                        }
                    }
                });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, rootView);
        init(rootView);
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page that answers after this has no views to show it in; onCreateView loads again.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume after the first reloads page 1 and replaces the rows, for example on
        // returning from a chat, and a later load-more then continues from page 2.
        if (isFirstInit) {
            isRefresh = true;
            page = 1;
            loadData();
        }
        isFirstInit = true;

    }


    public class MyMessageAdapter extends XXXAdapter<MyMessageAdapter.MyMessageHolder> {

        private List<NormalMessageListBean> mList;

        /**
         * The fragment's activity, used to inflate rows and to load images with Glide.
         */
        private Context context;

        public MyMessageAdapter(List<NormalMessageListBean> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }

        /**
         * Clears and refills the fragment's own list instead of swapping the reference, so
         * mListData and the adapter stay the same object.
         */
        public void setList(List<NormalMessageListBean> list) {
            this.mList.clear();
            this.mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addList(List<NormalMessageListBean> list) {
            this.mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getRealItemCount() {
            return mList.size();
        }

        @Override
        public MyMessageHolder onRealCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_message, parent, false);
            return new MyMessageHolder(view);
        }

        @Override
        public void onRealBindViewHolder(MyMessageHolder holder, int position) {
            final NormalMessageListBean bean = mList.get(position);

            // The image address is CommonParameter.PIC_URL_GET with the bean's headpic appended.
            Glide.with(context).load(CommonParameter.PIC_URL_GET + bean.headpic).into(holder.mHeadImg);

            // Type "1" shows a fixed label and type "0" shows the doctor's name with a suffix; any
            // other type shows groupName.
            if (bean.messageType.equals("1")) {
                holder.mTxtDocName.setText("私人健康顾问");
            } else if (bean.messageType.equals("0")) {
                holder.mTxtDocName.setText(bean.doctorName + " 医生");
            } else {
                holder.mTxtDocName.setText(bean.groupName);
            }
            try {
                // A lastTime longer than ten characters is multiplied by 1000 before formatting,
                // and a shorter one is passed as it is. If parsing throws, the view keeps whatever
                // text it already had.
                if (bean.lastTime.length() > 10) {
                    holder.mTimeTxt.setText(DateUtil.convertTimeToFormat(Long.parseLong(bean.lastTime) * 1000));
                } else {
                    holder.mTimeTxt.setText(DateUtil.convertTimeToFormat(Long.parseLong(bean.lastTime)));
                }

            }catch (Exception e) {

            }
            // Statuses "1" and "2" show the same label; any other value leaves the previous text
            // in place.
            switch (bean.currentStatus) {
                case "0":
                    holder.mStatusTxt.setText("未回复");
                    break;
                case "1":
                    holder.mStatusTxt.setText("进行中");
                    break;
                case "2":
                    holder.mStatusTxt.setText("进行中");
                    break;
                case "3":
                    holder.mStatusTxt.setText("已结束");
                    break;
            }

            // On a tap, the row stores its status and record id in UserDataCacheController and
            // then opens the team session with teamId. Types "0" and "2" store the id through
            // setRecordId and type "1" through setPrivaterecordid. The last argument matches the
            // type number, and any other type does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (bean.messageType) {
                        case "0":
                            UserDataCacheController.getInstance().setRecordId(bean.recordId);
                            UserDataCacheController.getInstance().setImStatusCurrent(bean.currentStatus);
                            NimUIKit.startTeamSession(getActivity(), bean.teamId, UserDataCacheController.getInstance().getDefaultDoctorName(),
                                    UserDataCacheController.getInstance().getDefaultDoctorHeadPicture(), 0);
                            break;
                        case "1":
                            //私人健康顾问
                            UserDataCacheController.getInstance().setImStatusCurrent(bean.currentStatus);
                            UserDataCacheController.getInstance().setPrivaterecordid(bean.recordId);
                            NimUIKit.startTeamSession(getActivity(), bean.teamId, UserDataCacheController.getInstance().getDefaultDoctorName(),
                                    UserDataCacheController.getInstance().getPrivatedocheadpic(), 1);

                            break;
                        case "2":
                            UserDataCacheController.getInstance().setImStatusCurrent(bean.currentStatus);
                            UserDataCacheController.getInstance().setRecordId(bean.recordId);
                            NimUIKit.startTeamSession(getActivity(), bean.teamId, UserDataCacheController.getInstance().getDefaultDoctorName(),
                                    UserDataCacheController.getInstance().getPrivatedocheadpic(), 2);
                            break;

                    }

                }
            });

        }

        /**
         * The constructor binds the five row views at once, so they are set before the first
         * onRealBindViewHolder.
         */
        class MyMessageHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.my_message_item_img_head)
            ImageView mHeadImg;
            @Bind(R.id.my_message_item_img_red)
            ImageView mRedImg;
            @Bind(R.id.my_message_item_txt_doc_name)
            TextView mTxtDocName;
            @Bind(R.id.my_message_item_txt_time)
            TextView mTimeTxt;
            @Bind(R.id.my_message_item_txt_status)
            TextView mStatusTxt;

            public MyMessageHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


    }


}
