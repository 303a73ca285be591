/*
 * Wraps a response code, an error message and a payload of type T; each setter returns this for
 * chaining.
 */
package org.obvoria.obvoria_patient.bean;

public class HttpResult<T> {
	//记录调用接口返回的状态
	private int ret_code;
	//记录的错误信息
	private String err_msg;
	//返回的数据
	private T data;

	public T getData() {
		return data;
	}

	/**
	 * Returns the raw HttpResult type, so a chained call loses T, and getData after a chain needs
	 * a cast.
	 */
	public HttpResult setData(T data) {
		this.data = data;
		return this;
	}

	public int getRet_code() {
		return ret_code;
	}

	public HttpResult setRet_code(int ret_code) {
		this.ret_code = ret_code;
		return this;
	}

	public String getErr_msg() {
		return err_msg;
	}

	public HttpResult setErr_msg(String err_msg) {
		this.err_msg = err_msg;
		return this;
	}
}
