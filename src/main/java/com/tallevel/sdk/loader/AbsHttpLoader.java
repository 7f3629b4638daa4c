/*
 * Base for one-shot HTTP requests: subclasses supply the URL, headers, body and a parser, and
 * startLoad runs the request on a new thread and then posts the outcome to the main looper. load
 * builds a fresh client on each call and picks GET or POST depending on whether onPrepareEntity
 * returns null. It maps transport, status and parse failures to error codes, and postFinish turns
 * Result bodies with a non-zero ResultCode into a failure finish. A listener that is null when a
 * callback runs drops that callback silently.
 */
package com.tallevel.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.tallevel.sdk.loader.result.Result;
import com.tallevel.sdk.utils.ToastUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 异步请求基类：子线程中请求（有实体时POST，否则GET），结果回到主线程。
 * 成功：OnLoaderFinish(req, 100, T)；服务端返回失败（Result的ResultCode非0）：OnLoaderFinish(req, ResultCode, ResultMsg)；
 * 网络异常：OnLoaderError(req, -1 或 HTTP状态码, msg)；解析失败：OnLoaderError(req, -2, msg)。
 */
public abstract class AbsHttpLoader<T> {
	/**
	 * Milliseconds, used by the one-argument startLoad for both the connect and the socket
	 * timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;

	private OnLoaderListener mListener;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
	 * startLoad.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	protected abstract String onPrepareURL();

	protected abstract Map<String, String> onPrepareHeaders();

	protected abstract HttpEntity onPrepareEntity();

	protected abstract T onParseResponse(Header[] headers, String response);

	// 参数按名称排序
	protected List<NameValuePair> reorderParam(List<NameValuePair> list) {
		Collections.sort(list, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return list;
	}

	// 只含 flag、info 的回复：flag为success时ResultCode为0，否则为-1
	protected Result parseFlagResult(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			Result result = new Result();
			result.setResultMsg(jsonObj.optString("info", ""));
			// Any flag other than exactly "success", including a missing one, becomes -1. Invalid
			// JSON returns null, which load reports as a parse error (-2).
			result.setResultCode(jsonObj.optString("flag", "").equals("success") ? 0 : -1);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public void setOnLoaderListener(OnLoaderListener listener) {
		mListener = listener;
	}

	public void startLoad(int reqCode) {
		startLoad(reqCode, DEFAULT_TIMEOUT);
	}

	public void startLoad(final int reqCode, final int timeoutMs) {
		// Each call starts a new thread, so concurrent calls on one loader run in parallel and
		// share mListener.
		new Thread() {
			@Override
			public void run() {
				load(reqCode, timeoutMs);
			}
		}.start();
	}

	private void load(int reqCode, int timeoutMs) {
		Header[] headers;
		String body;
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeoutMs).setSocketTimeout(timeoutMs).build();
		// 只注册http：默认的SSL工厂会撞上Android自带的旧版org.apache.http类
		BasicHttpClientConnectionManager cm = new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// try-with-resources closes the client, and with it the connection manager, after each
		// request.
		try (CloseableHttpClient client = HttpClients.custom().useSystemProperties().setConnectionManager(cm)
				.setDefaultRequestConfig(config).build()) {
			HttpEntity entity = onPrepareEntity();
			HttpRequestBase request;
			if (entity == null) {
				request = new HttpGet(onPrepareURL());
			} else {
				HttpPost post = new HttpPost(onPrepareURL());
				post.setEntity(entity);
				request = post;
			}
			Map<String, String> map = onPrepareHeaders();
			if (map != null) {
				for (Map.Entry<String, String> e : map.entrySet()) {
					request.addHeader(e.getKey(), e.getValue());
				}
			}
			try (CloseableHttpResponse response = client.execute(request)) {
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200, such as 302 or 500, is reported with that status as
				// the error code before the body is read.
				if (status != 200) {
					postError(reqCode, status, ToastUtil.REQUEST_ERROR);
					return;
				}
				headers = response.getAllHeaders();
				// A missing entity yields an empty body, which the JSON-based parsers reject, so
				// the caller gets -2.
				body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			postError(reqCode, -1, ToastUtil.CONNECT_TIME_OUT);
			return;
		}

		// Parsing runs on the worker thread; a thrown exception and a null return are both treated
		// as a parse failure.
		T result = null;
		try {
			result = onParseResponse(headers, body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			postError(reqCode, -2, ToastUtil.PARSE_ERROR);
		} else {
			postFinish(reqCode, result);
		}
	}

	private void postFinish(final int reqCode, final T result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				// Example: a Result with ResultCode 103 reaches the listener as
				// OnLoaderFinish(req, 103, message), where data is the message string and not the
				// Result.
				if (result instanceof Result && ((Result) result).getResultCode() != 0) {
					String msg = ((Result) result).getResultMsg();
					mListener.OnLoaderFinish(reqCode, ((Result) result).getResultCode(), msg != null ? msg : ToastUtil.REQUEST_ERROR);
				} else {
					// Non-Result types such as JSONObject, and Results with code 0, report 100
					// together with the parsed object.
					mListener.OnLoaderFinish(reqCode, 100, result);
				}
			}
		});
	}

	private void postError(final int reqCode, final int code, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.OnLoaderError(reqCode, code, msg);
				}
			}
		});
	}
}
