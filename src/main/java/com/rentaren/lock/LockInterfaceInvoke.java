/*
 * Opens a lock through a remote HTTP API in two steps: get a bearer token by password grant, then
 * post an open command for the device in lockNum. A token is cached per hotel when a
 * LockCacheInterface provider exists and reused until it expires. Every outcome, failures
 * included, comes back as a ResultInfo JSON string.
 */
package com.rentaren.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentaren.common.LockBase;
import com.rentaren.common.LockCacheInterface;
import com.rentaren.util.ResultCode;
import com.rentaren.util.ResultInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;

public class LockInterfaceInvoke extends LockBase {


	/**
	 * Token cache keys are this prefix plus hotelCode, e.g. hotel H1 maps to lock_token_H1; a null
	 * hotelCode yields lock_token_null.
	 */
	private static final String prefix = "lock_token_";

	/**
	 * Read once at class load; the lock.apiUrl system property overrides the default.
	 */
	private static final String apiUrl = System.getProperty("lock.apiUrl", "https://api.pysuo.com");

	private static final String tokenUrl = apiUrl + "/Token";

	private static final String openLockUrl = apiUrl + "/odata/LockOperateOpen/OpenLock";

	@Override
	public String OpenLock(String params) {
		// Logs the raw parameters with the lockParam8 value replaced by ***; the regex steps over
		// backslash escapes so an escaped quote does not end the match early.
		System.out.println("params:" + params.replaceAll("(\"lockParam8\"\\s*:\\s*\")(?:\\\\.|[^\"\\\\])*", "$1***"));

		Map<String, String> paramsMap = JSONObject.parseObject(params, Map.class);
		// Fills the inherited fields of this instance; lockParam7 and lockParam8 serve below as
		// token username and password, lockNum as the device code.
		this.Assignment(paramsMap);

		// 判断账号、密码、锁编号等参数是否填写
		if (StringUtils.isEmpty(this._lockParam7) || StringUtils.isEmpty(this._lockParam8)
				|| StringUtils.isEmpty(this._lockNum)) {
			return ResultInfo.done(ResultCode.PARAMETER_ERR).toJsonString();
		}

		try {
            // Only the first provider found is used; with none, cache stays null, so a token is
            // fetched on every call and never stored.
            ServiceLoader<LockCacheInterface> lockCaches = ServiceLoader.load(LockCacheInterface.class);

            LockCacheInterface cache = null;
            String accessToken = null;
            if (lockCaches.iterator().hasNext()) {
                cache = lockCaches.iterator().next();
                accessToken = cache.get(prefix + this._hotelCode);
                System.out.println("cacheget result:" + (StringUtils.isEmpty(accessToken) ? "empty" : "present"));
            }
            // 1. 获取Token
			if (StringUtils.isEmpty(accessToken)) {
				String paramStr = "username=" + URLEncoder.encode(this._lockParam7, "UTF-8") + "&password="
						+ URLEncoder.encode(this._lockParam8, "UTF-8") + "&grant_type=password";
				String result = sendPost(tokenUrl, paramStr, null, "UTF-8", "application/x-www-form-urlencoded");
				if (StringUtils.isEmpty(result)) {
					return ResultInfo.error(ResultCode.FAIL.getCode(), "获取token失败").toJsonString();
				}
				// 解析json
				JSONObject tokenResult = JSON.parseObject(result);
				if (null == tokenResult) {
					return ResultInfo.error(ResultCode.FAIL.getCode(), "获取token失败").toJsonString();
				}
				accessToken = tokenResult.getString("access_token");
				// expires_in becomes the cache lifetime in seconds; getIntValue returns 0 when the
				// field is absent.
				int expiresIn = tokenResult.getIntValue("expires_in");
				if (cache != null) {
                    cache.set(prefix + this._hotelCode, accessToken, expiresIn);
                }
			}
            if (StringUtils.isNotEmpty(accessToken)) {
				String authorization = "Bearer " + accessToken;
				System.out.println("Authorization=Bearer ***");

				// 2、发送开锁请求
				JSONObject openLockJson = new JSONObject();
				openLockJson.put("DeviceCode", this._lockNum);
				openLockJson.put("Identity", "10");
				// The token goes in the Authorization header; Identity is always the fixed value
				// 10.
				String openLockResult = sendPost(openLockUrl, openLockJson.toJSONString(), authorization, "UTF-8", "application/json");
				System.out.println("openLockResult:" + openLockResult);

				if (StringUtils.isNotEmpty(openLockResult)) {
					JSONObject openLockResultJson = JSON.parseObject(openLockResult);
					String value = openLockResultJson.getString("value");
					return this.StringToResultInfo(value);
				}
				return ResultInfo.done(ResultCode.FAIL).toJsonString();
			}
			return ResultInfo.error(ResultCode.FAIL.getCode(), "获取token失败").toJsonString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ResultInfo.done(ResultCode.FAIL).toJsonString();
	}

	/**
	 * Maps the API status to a ResultInfo JSON: 0 and -1 both count as success, known codes get a
	 * fixed message, anything else is reported as unknown with the raw value; a null value becomes
	 * the string null, giving 未知错误：null.
	 */
	private String StringToResultInfo(String value) {
		String resultStr = null;
		switch (String.valueOf(value)) {
		case "0":
		case "-1":
			resultStr = ResultInfo.success().toJsonString();
			break;
		case "1":
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "指定信息不存在").toJsonString();
			break;
		case "2":
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "部分操作失败").toJsonString();
			break;
		case "3":
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "正忙，稍后再试").toJsonString();
			break;
		case "4":
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "超出范围").toJsonString();
			break;
		case "-2":
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "增加用户失败").toJsonString();
			break;
		case "-3":
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "没有该用户号").toJsonString();
			break;
		case "-4":
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "内存不足").toJsonString();
			break;
		default:
			resultStr = ResultInfo.error(ResultCode.FAIL.getCode(), "未知错误：" + value).toJsonString();
		}
		return resultStr;
	}

	/**
	 * Builds a fresh client per call and shuts it down in finally; the body is read line by line
	 * with a newline appended to each, so any non-empty result ends in one, and the HTTP status is
	 * not checked. Returns null when the request or read throws an IOException.
	 */
	public static String sendPost(String url, String data, String authorizationValue, String charset, String contentType) {

		HttpClient client = HttpClientBuilder.create().build();
		HttpPost post = new HttpPost(url);

		if (StringUtils.isNotEmpty(authorizationValue)) {// Authorization 用于鉴权
			post.setHeader(new BasicHeader("Authorization", authorizationValue));
		}
		post.setHeader("Content-Type", contentType);

		StringEntity entity = new StringEntity(data, charset);
		entity.setContentEncoding(new BasicHeader("Content-Type", contentType));
		post.setEntity(entity);
		try {
			HttpResponse httpResponse = client.execute(post);
			InputStream inStream = httpResponse.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, charset));
			StringBuilder strber = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				strber.append(line + "\n");
			}
			inStream.close();

			return strber.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}
}
