package com.dalravik.device;

/**
 * 命令响应（简单回调接口）
 */
public interface ResultListener {

	/**
	 * 设备返回结果
	 * 
	 * @param msg
	 *            结果
	 */
	public void onResult(int msg);

}
