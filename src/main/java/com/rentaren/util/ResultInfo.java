/*
 * Uniform result envelope of code, message and optional data, serialized to JSON with fastjson;
 * code 0 means success.
 */
package com.rentaren.util;

import com.alibaba.fastjson.JSON;

public class ResultInfo<T> {

	private int code;
	private String msg;
	private T data;

	public static ResultInfo error(int code, String message) {
		return error(code, message, null);
	}

	/**
	 * Turns a ResultCode into a result: code 0 gives success with an empty message, any other code
	 * an error carrying the code's description.
	 */
	public static ResultInfo done(ResultCode code) {
		if (code.getCode() == 0) {
			return success();
		} else {
			return error(code.getCode(), code.getDesc(), null);
		}
	}

	public static <T> ResultInfo<T> error(int code, String message, T obj) {
		return new ResultInfo<T>(code, message, obj);
	}

	public static ResultInfo success() {
		return success(null, null);
	}

	public static <T> ResultInfo<T> success(T obj) {
		return success(obj, null);
	}

	/**
	 * Every success overload ends here and builds code 0, message "" and the given data.
	 */
	public static <T> ResultInfo<T> success(T t, boolean isRefDetect, String[] filterPropNames) {
		return new ResultInfo<T>(0, "", t);
	}

	public static <T> ResultInfo<T> success(T obj, String[] filterPropNames) {
		return success(obj, true, filterPropNames);
	}

	public ResultInfo() {}

	private ResultInfo(int code, String msg, T data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "ResultInfo [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}

	public String toJsonString() {
		return JSON.toJSONString(this);
	}

}
