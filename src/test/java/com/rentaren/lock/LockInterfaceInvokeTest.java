package com.rentaren.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentaren.util.ResultCode;
import com.rentaren.util.ResultInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import lockcloud.LockCloud;

import org.junit.BeforeClass;
import org.junit.Test;

public class LockInterfaceInvokeTest {

	private static LockCloud cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = new LockCloud(0, "hotel-user", "secret", "D-101");
		// LockInterfaceInvoke reads it when first loaded, which is after this
		System.setProperty("lock.apiUrl", "http://127.0.0.1:" + cloud.port());
	}

	private static String open(String hotelCode, String password, String lockNum) {
		JSONObject params = new JSONObject();
		params.put("hotelCode", hotelCode);
		params.put("lockParam7", "hotel-user");
		params.put("lockParam8", password);
		params.put("lockNum", lockNum);
		return new LockInterfaceInvoke().OpenLock(params.toJSONString());
	}

	@Test
	public void knownDeviceOpens() {
		assertEquals(0, JSON.parseObject(open("H-open", "secret", "D-101")).getIntValue("code"));
	}

	@Test
	public void passwordIsNotLogged() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			open("H-log", "secret", "D-101");
		} finally {
			System.setOut(out);
		}
		assertFalse(log.toString().contains("secret"));
	}

	@Test
	public void missingPasswordIsParameterError() {
		assertEquals(ResultInfo.done(ResultCode.PARAMETER_ERR).toJsonString(), open("H-param", null, "D-101"));
	}

	@Test
	public void wrongPasswordFailsToGetToken() {
		assertEquals(ResultInfo.error(ResultCode.FAIL.getCode(), "获取token失败").toJsonString(),
				open("H-wrong", "guess", "D-101"));
	}

	@Test
	public void unknownDeviceIsReported() {
		assertEquals(ResultInfo.error(ResultCode.FAIL.getCode(), "指定信息不存在").toJsonString(),
				open("H-unknown", "secret", "D-999"));
	}

	@Test
	public void secondOpenReusesCachedToken() {
		int before = cloud.tokensIssued();
		assertEquals(0, JSON.parseObject(open("H-cache", "secret", "D-101")).getIntValue("code"));
		assertEquals(0, JSON.parseObject(open("H-cache", "secret", "D-101")).getIntValue("code"));
		assertEquals(before + 1, cloud.tokensIssued());
	}
}
