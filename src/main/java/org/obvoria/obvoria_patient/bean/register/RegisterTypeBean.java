/*
 * Holds the state of one item in a registration list, which is shown through a visitor-style
 * TypeFactory. The item keeps its texts, card id, current and previous input, and visibility
 * flags. It reports its view type by handing itself to the factory.
 */
package org.obvoria.obvoria_patient.bean.register;

import android.view.View;

import java.io.Serializable;

import org.obvoria.obvoria_patient.module.loginabout.TypeFactory;
import org.obvoria.obvoria_patient.module.loginabout.Visitable;

public class RegisterTypeBean implements Serializable, Visitable {

    /**
     * The TYPE_ codes run from 0 to 10 with no repeats, so each one can serve as a distinct key.
     */
    public static final int TYPE_HAVE_PATIENT_CASE = 0; //带EditText的 并且选项
    public static final int TYPE_SELECT_THEME = 1; //带EditText的 并且选项
    public static final int TYPE_SELECT_TIME = 2; //选项 不带EditText
    public static final int TYPE_SELECT_TYPE = 3; //选项 不带EditText
    //设置卡ID
    public static final int TYPE_SET_CARDID = 4;
    //设置邀请码
    public static final int TYPE_SET_INVITE_CODE = 5;
    //设置姓名
    public static final int TYPE_SET_NAME = 6;
    //设置昵称
    public static final int TYPE_SET_NICKNAME = 7;
    //已经使用
    public static final int TYPE_USED = 8;
    //已经修改卡ID
    public static final int TYPE_USED_CHANGE_CARD_ID = 9;
    //正确
    public static final int TYPE_RIGHT = 10;


    public int leftBackType; //底部EditText前面图片的类型
    public String tips; //取消手机动画的 文本提示
    public String content; //入院、住院类型具体的动态内容
    public int type; //借此判断是具体点击了那一个；医院名称、医生姓名、入院(住院)时间、出院(结束时间)
    public View contentView; //用于优化错误提醒
    /**
     * The flags start with the edit field hidden and with the tips, the button and the edit
     * underline shown; buttonIsClick also starts true.
     */
    public boolean isVisibleEdit = false;
    public String cardId;
    public String inputCurrentContent;
    public String inputLastContent;
    public boolean buttonIsClick = true; //判断按钮是否有经过点击
    public boolean editTextIsEnable = true; //EditText的底部是否显示View
    public int bacLeftPosition; //传递过来的无线输入框前面的Drawable
    public boolean isVisibleTips = true; // 是否显示顶部的显示按钮
    public boolean buttonVisible = true; //按钮是否可见
    public int currentPosition = 0; //当前是那一个

    /**
     * This is double dispatch: passing this with the static type RegisterTypeBean selects the
     * factory's overload for this class, so the factory, not the bean, decides the returned type
     * value.
     */
    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
