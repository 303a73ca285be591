package com.dalravik.device;

/**
 * 设备事件监听接口
 * <p>
 * 负责接收并处理设备产生的各类事件
 */
public interface DeviceListener {
	
	/**
	 * 接收数据流的回调
	 * 
	 * @param samples 数据数组
	 */
	public void onSamples(short[] samples);
	
	/**
	 * 接收数值通知的回调
	 * 
	 * @param volume 通知数值
	 */
	public void onCode(int volume);
	
	/**
	 * 接收版本字符串的回调
	 * 
	 * @param rds 版本字符串
	 */
	public void onSn(String rds);
	
	/**
	 * 接收标志的回调
	 * 
	 * @param muted 标志值
	 */
	public void onFlag(boolean muted);
}
