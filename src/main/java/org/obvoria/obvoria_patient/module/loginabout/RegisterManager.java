/*
 * Builds the registration conversation one row at a time. Each add or set method inflates a
 * layout, fills its text from a RegisterTypeBean, wires its buttons and appends it to the
 * LinearLayout given at construction, so rows appear in call order; all but addRight also store
 * the view on bean.contentView. Input is only partly validated here: each confirm or choice goes
 * to the OnRegisterClickListener with the bean and bean.currentPosition, and the listener decides
 * what comes next. setOnsRegisterClickListener must run before the user can tap a row, since every
 * handler calls the listener without a null check.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.register.RegisterTypeBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.IDCardUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;

/**
 * 根据数据类型向内容布局添加对应的注册条目
 */
public class RegisterManager {


    /**
     * Receives every row, and nothing here removes rows, so the layout only grows.
     */
    private LinearLayout mContentView;

    private OnRegisterClickListener mRegisterClickListener;

    /**
     * The activity is kept for inflating rows and for starting NewLoginActivity from the back
     * button of the card-in-use row.
     */
    public RegisterManager(LinearLayout mContentView,Activity context){
        this.mContentView = mContentView;
        this.mContext = context;
    }
    /**
     * Replaces any earlier listener; handlers on rows already added read this field when tapped,
     * so the latest listener gets every later click.
     */
    public void setOnsRegisterClickListener(OnRegisterClickListener registerClickListener){
        mRegisterClickListener = registerClickListener;
    }
    private Activity mContext;

    /**
     * Several callbacks also pass the row's widgets, so for those rows the listener, not this
     * class, decides whether to lock or reopen the input after a confirm.
     */
    public interface OnRegisterClickListener{
        void OnItemClick();
        //设置昵称
        void OnSetNickNameClick(RegisterTypeBean bean,int position,String content);
        //设置真实姓名
        void OnSetNameClick(RegisterTypeBean bean,int position,String content);
        //输入身份证号
        void OnSetCardIdClick(RegisterTypeBean bean,int position,String content,TextView confirmTxt,EditText inputContet,ViewGroup group);
        //输入邀请码
        void OnSetInviteCodeClick(RegisterTypeBean bean,int position,String content);
        //修改身份证
        void OnChangeCardIdClick(RegisterTypeBean bean,int position,String content,TextView confirmTxt,EditText inputContet,LinearLayout inputLL);
        //是否有病例
        void OnHavePatientCaseClick(RegisterTypeBean bean,int position,String typeNmae,TextView confirmTxt,EditText inputEditText);
        //选择类型（左侧按钮）
        void OnSelectTypeOneLeftClick(RegisterTypeBean bean,int position);
        //选择类型（右侧按钮）
        void OnSelectTypeOneRightClick(RegisterTypeBean bean,int position);
        //选择手术时间
        void OnSelectTimeClick(RegisterTypeBean bean,int position,String selectTime,TextView time);

        /**
         * Only tells the listener that the card-in-use row has opened its input; no data is
         * passed.
         */
        void OnChangeCardIdShowInputCardId();
    }


    /**
     * Inflates with no parent, so the layout root's own layout_ attributes are dropped and the row
     * takes the container's default LayoutParams when addView runs.
     */
    public View getView(int id){
        LayoutInflater lif = LayoutInflater.from(mContext);
        return  lif.inflate(id,null,false);

    }

    /**
     * 设置昵称
     */
    public void addSetNickName(final RegisterTypeBean bean){

        // Storing the view on the bean lets the caller reach this row again after it is added.
        final View view = getView(R.layout.item_register_set_nickname_holder);
        TextView mContent = (TextView) view.findViewById(R.id.content);
        TextView mTips = (TextView) view.findViewById(R.id.tips);
        final EditText mInputContent = (EditText) view.findViewById(R.id.input_content);
        final TextView mConfirmTxt = (TextView) view.findViewById(R.id.confirm);
        bean.contentView = view;

        // Consumes only hardware Enter key events, keeping the field on one line; IME actions that
        // come without a KeyEvent return false and get default handling.
        mInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


        // Null or empty content and tips leave the text the layout already holds.
        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        if(!TextUtils.isEmpty(bean.tips)){
            mTips.setText(bean.tips);
        }

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = mInputContent.getText().toString();
                // Only emptiness is checked, so a name made of spaces passes.
                if(TextUtils.isEmpty(nickName)){
                    //昵称为空
                    ToastUtils.showShortToast("不能为空");
                }else {
                    // On success the input area is hidden and the field and button are disabled,
                    // so each nickname row accepts one value before the listener is told.
                    ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.input_ll);
                    viewGroup.setVisibility(View.GONE);
                    //成功将数据显示
                    mConfirmTxt.setClickable(false);
                    mConfirmTxt.setEnabled(false);
                    mInputContent.setFocusable(false);
                    mInputContent.setClickable(false);

                    mRegisterClickListener.OnSetNickNameClick(bean,bean.currentPosition,nickName);
                }
            }
        });
        mContentView.addView(view);

    }

    /**
     * 设置真实姓名
     */

    public void addSetName(final RegisterTypeBean bean){
        // Same flow as addSetNickName with the real-name layout: empty input shows a toast, and
        // anything else locks the row and goes to OnSetNameClick.
        final View view = getView(R.layout.item_register_set_name_holder);
        TextView mContent = (TextView) view.findViewById(R.id.content);
        TextView mTips = (TextView) view.findViewById(R.id.tips);
        final EditText mInputContent = (EditText) view.findViewById(R.id.input_content);
        final TextView mConfirmTxt = (TextView) view.findViewById(R.id.confirm);
        bean.contentView = view;

        mInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        if(!TextUtils.isEmpty(bean.tips)){
            mTips.setText(bean.tips);
        }

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = mInputContent.getText().toString();
                if(TextUtils.isEmpty(nickName)){
                    //姓名为空
                    ToastUtils.showShortToast("不能为空");
                }else {

                    ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.input_ll);
                    viewGroup.setVisibility(View.GONE);
                    //成功将数据显示
                    mConfirmTxt.setClickable(false);
                    mConfirmTxt.setEnabled(false);
                    mInputContent.setFocusable(false);
                    mInputContent.setClickable(false);

                    mRegisterClickListener.OnSetNameClick(bean,bean.currentPosition,nickName);
                }
            }
        });
        mContentView.addView(view);
    }

    /**
     * 显示右侧消息，头像取名字的两个字
     */
    public void addRight(RegisterTypeBean bean){
        // Shows the user's reply; unlike the input rows this one does not set bean.contentView,
        // and content is set even when empty.
        View view = getView(R.layout.item_right_holder);
        TextView mContent = (TextView) view.findViewById(R.id.content);
        TextView mName = (TextView) view.findViewById(R.id.left_head);
        mContent.setText(bean.content);
        // tips holds the name for the avatar and must be non-null, since isContainPinYin calls
        // toCharArray on it.
        String name = bean.tips;

        // A name without ASCII letters keeps its last two characters, so 甲乙丙 gives 乙丙; one with
        // letters keeps its first two, so ABC gives AB. A one-character name is shown whole, and
        // an empty name takes the no-letter branch and shows nothing.
        if (!isContainPinYin(name)) {
            if (name.length() > 1) {
                mName.setText("" + name.substring(name.length() - 2, name.length()));
            } else {
                mName.setText("" + name);
            }
        } else {
            if (name.length() > 1) {
                mName.setText("" + name.substring(0, 2));
            }else {
                mName.setText("" + name.substring(0, 1));
            }
        }




        mContentView.addView(view);


    }


    //判断是否包含英文字母
    public  static boolean isContainPinYin(String text){
        // Tests each char against the ASCII ranges A to Z (65 to 90) and a to z (97 to 122) and
        // returns on the first hit; digits, full-width letters and Chinese characters do not
        // count, and an empty string gives false.
        char [] c = text.toCharArray();
        for(int i =0;i<c.length;i++){
            if((65<=c[i] && c[i]<=90) || (97 <= c[i] && c[i] <=122)) return true;

        }
        return false;

    }


    /**
     * 输入身份证
     */
    public void setCardId(final RegisterTypeBean bean){

        final View view = getView(R.layout.item_register_set_card_id_holder);
        bean.contentView = view;
        TextView mContent = (TextView) view.findViewById(R.id.content);
        TextView mTips = (TextView) view.findViewById(R.id.tips);
        final EditText mInputContent = (EditText) view.findViewById(R.id.input_content);
        final TextView mConfirmTxt = (TextView) view.findViewById(R.id.confirm);

        mInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        if(!TextUtils.isEmpty(bean.tips)){
            mTips.setText(bean.tips);
        }

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardID = mInputContent.getText().toString();
                // Checks run in order: empty, then a length of exactly 18, then IDCardUtil.verify,
                // so verify only ever sees 18-character input and each failure shows its own
                // toast.
                if(TextUtils.isEmpty(cardID)){
                    //身份证号为空
                    ToastUtils.showShortToast("不能为空");
                }else {
                    if(cardID.length() !=18 ){
                        //长度不是18位
                        ToastUtils.showShortToast("请填写18位身份证");
                    }else if(!IDCardUtil.verify(cardID)){
                        ToastUtils.showShortToast("请填写正确的身份证");
                    }else {
                        //成功将数据显示
                        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.input_ll);
                        // Unlike the name rows, nothing is locked here; the listener gets the
                        // confirm button, the field and the input_ll group so it can lock or
                        // reopen the row after its own check.
                        mRegisterClickListener.OnSetCardIdClick(bean,bean.currentPosition,cardID,mConfirmTxt,mInputContent,viewGroup);
                    }
                }
            }
        });

        mContentView.addView(view);
    }

    /**
     * 输入邀请码
     * @param bean
     */
    public void setInviteCode(final RegisterTypeBean bean){

        final View view = getView(R.layout.item_register_set_invit_code_holder);
        bean.contentView = view;
        TextView mContent = (TextView) view.findViewById(R.id.content);
        TextView mTips = (TextView) view.findViewById(R.id.tips);
        final EditText mInputContent = (EditText) view.findViewById(R.id.input_content);
        final TextView mConfirmTxt = (TextView) view.findViewById(R.id.confirm);

        mInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        if(!TextUtils.isEmpty(bean.tips)){
            mTips.setText(bean.tips);
        }

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite code is forwarded without any check, so an empty code reaches
                // OnSetInviteCodeClick as an empty string and the row stays editable.
                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.input_ll);
                String cardID = mInputContent.getText().toString();
                mRegisterClickListener.OnSetInviteCodeClick(bean,bean.currentPosition,cardID);
            }
        });

        mContentView.addView(view);
    }


    /**
     * 是否有病例信息
     */
    public void havePatientCase(final RegisterTypeBean bean){

        final View view = getView(R.layout.item_register_have_patient_case_holder);
        bean.contentView = view;
        TextView mContent = (TextView) view.findViewById(R.id.content);
        TextView mTips = (TextView) view.findViewById(R.id.tips);
        final EditText mInputContent = (EditText) view.findViewById(R.id.input_content);
        final TextView mConfirmTxt = (TextView) view.findViewById(R.id.confirm);

        mInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        if(!TextUtils.isEmpty(bean.tips)){
            mTips.setText(bean.tips);
        }

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed answer goes to the listener unvalidated, together with the button and
                // the field, so the listener decides how to react to it.
                String cardID = mInputContent.getText().toString();
                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.input_ll);
                mRegisterClickListener.OnHavePatientCaseClick(bean,bean.currentPosition,cardID,mConfirmTxt,mInputContent);
            }
        });

        mContentView.addView(view);
    }


    /**
     * 身份证号被占用处理
     * @param bean
     */
    public void addCardIdUsed(RegisterTypeBean bean){
        // Gives two choices: the change button reveals the input area, and the back button clears
        // the cached session and returns to login; tips is never applied on this row.
        View view = getView(R.layout.item_register_changed_used_holder);
        bean.contentView = view;
        final TextView mContent = (TextView) view.findViewById(R.id.content);
        final EditText mInputContent = (EditText) view.findViewById(R.id.input_content);
        final TextView mConfirmTxt = (TextView) view.findViewById(R.id.confirm);
        final TextView mBack = (TextView) view.findViewById(R.id.back);
        final TextView mChangeCardId = (TextView) view.findViewById(R.id.change_card_id);
        final LinearLayout mInputLL = (LinearLayout) view.findViewById(R.id.input_ll);




        mInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        mChangeCardId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revealing the input disables both choice buttons, so the user cannot go back
                // once they have chosen to enter a new number.
                mInputLL.setVisibility(View.VISIBLE);
                mBack.setClickable(false);
                mBack.setEnabled(false);
                mChangeCardId.setClickable(false);
                mChangeCardId.setEnabled(false);

                mRegisterClickListener.OnChangeCardIdShowInputCardId();

            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Token, info status and ID card are blanked in the shared cache before
                // NewLoginActivity.start, so the login screen begins with no stored session.
                UserDataCacheController.getInstance().setToken("");
                UserDataCacheController.getInstance().setInfostatus("");
                UserDataCacheController.getInstance().setIdCard("");
                NewLoginActivity.start(mContext);


            }
        });


        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes to OnChangeCardIdClick unchecked, along with input_ll so the
                // listener can hide or keep the input area.
                String inviteCode = mInputContent.getText().toString();
                mRegisterClickListener.OnChangeCardIdClick(bean,bean.currentPosition,inviteCode,mConfirmTxt,mInputContent,mInputLL);
            }
        });

        mContentView.addView(view);
    }


    /**
     * 选择类型
     */

    public void addSelectType(RegisterTypeBean bean){
        final View view = getView(R.layout.item_register_select_type_holder);
        bean.contentView = view;
        TextView mContent = (TextView) view.findViewById(R.id.content);
        final TextView mRightBtn = (TextView) view.findViewById(R.id.btn_right);
        final TextView mLeftBtn = (TextView) view.findViewById(R.id.btn_left);
        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either button disables both, so a select-type row reports exactly one choice,
                // left or right.
                mLeftBtn.setEnabled(false);
                mLeftBtn.setClickable(false);

                mRightBtn.setEnabled(false);
                mRightBtn.setClickable(false);

                mRegisterClickListener.OnSelectTypeOneLeftClick(bean,bean.currentPosition);
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightBtn.setEnabled(false);
                mRightBtn.setClickable(false);

                mLeftBtn.setEnabled(false);
                mLeftBtn.setClickable(false);
                mRegisterClickListener.OnSelectTypeOneRightClick(bean,bean.currentPosition);
            }
        });

        mContentView.addView(view);

    }

    /**
     * 添加选择手术时间
     * @param bean
     */
    public void addSelectTime(RegisterTypeBean bean){

        final View view = getView(R.layout.item_register_select_time_holder);
        bean.contentView = view;
        TextView mContent = (TextView) view.findViewById(R.id.content);
        final TextView mSelectTime = (TextView) view.findViewById(R.id.select_time);
        // The prompt is overwritten on the bean before display, so any content the caller set is
        // replaced and the empty check below always passes.
        bean.content = "请问您的手术日期是什么时候呢？心心需要根据您的手术日期进行随访指引。";
        if(!TextUtils.isEmpty(bean.content)){
            mContent.setText(bean.content);
        }

        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed date string as the selection, along with the TextView that shows
                // it.
                mRegisterClickListener.OnSelectTimeClick(bean,bean.currentPosition,"2016年6月1日",mSelectTime);
            }
        });

        mContentView.addView(view);
    }


    //选择主题
    public void addSelectTheme(RegisterTypeBean bean){
        // Only inflates and appends the theme layout; no text or listeners are wired here.
        View view = getView(R.layout.item_register_select_theme_holder);
        bean.contentView = view;

        mContentView.addView(view);



    }

}
