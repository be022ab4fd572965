package com.rentaren.util;

public enum ResultCode {

	FAIL(1, "操作失败"),
	PARAMETER_ERR(2, "参数错误");

	private final int code;
	private final String desc;

	ResultCode(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

}
