package com.dallatec.view;

/**
 * Ready and active are separate states; only active can be set.
 */
public interface Controllable
{

    /** 判断是否就绪 */
    boolean isReady();

    /** 判断是否激活 */
    boolean isActive();

    /**
     * 设置激活状态
     * 
     * @param isActive true为激活，false 没激活
     */
    void setActive( boolean isActive );
}
