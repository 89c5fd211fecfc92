/*
 * A single lazily created client sends form POSTs in the background. postAsyn builds the form from
 * the non-null params, passes the url through resolveUrl, adds the token header and enqueues the
 * call. The reply body is parsed with Gson into the type captured by the ResultCallback subclass.
 * deliverResult or deliverError then posts the outcome through a Handler on the main looper. Each
 * request carries the caller's tag, so cancelTag can drop it and keep its failure from being
 * reported.
 */
package com.bridenix.zhaosubao.support;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：表单POST异步提交，结果经Gson解析后在主线程回调。
 * 系统属性 api.server（如 http://127.0.0.1:7788）设置时，请求地址的协议、主机和端口换成它，路径不变。
 */
public class OkHttpClientManager {
	private static OkHttpClientManager mInstance;
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;
	private Gson mGson;

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		// A connect waits up to 15 seconds and each read up to 30; a timeout arrives in onFailure
		// as an IOException.
		mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		// Bound to the main looper, so both callbacks run on the UI thread and may touch views.
		mDelivery = new Handler(Looper.getMainLooper());
		mGson = new Gson();
	}

	private static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	/**
	 * 异步POST表单；token不为空时放在请求头token中；params和callback可为null
	 */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback, Object tag, String token) {
		getInstance().post(url, params, callback, tag, token);
	}

	/**
	 * 取消该tag下的全部请求，被取消的请求不再回调
	 */
	public static void cancelTag(Object tag) {
		getInstance().mOkHttpClient.cancel(tag);
	}

	private static String resolveUrl(String url) {
		String server = System.getProperty("api.server");
		if (!StringUtil.isNotNull(server)) {
			return url;
		}
		// Finds the first slash after "://", which is where the path starts; when the host has
		// nothing after it the result is -1 and the path becomes "/".
		int pathStart = url.indexOf('/', url.indexOf("://") + 3);
		// Trailing slashes are stripped from the server value, and then the original path is
		// appended with its own leading slash.
		return server.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
	}

	private void post(String url, Map<String, String> params, final ResultCallback<?> callback, Object tag, String token) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are left out of the form entirely rather than sent as empty fields.
				if (entry.getValue() != null) {
					form.add(entry.getKey(), entry.getValue());
				}
			}
		}
		// The tag is attached to the request so that cancelTag can find the call later.
		Request.Builder builder = new Request.Builder().url(resolveUrl(url)).post(form.build()).tag(tag);
		if (StringUtil.isNotNull(token)) {
			builder.header("token", token);
		}
		final Request request = builder.build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				// A cancelled call also fails with an IOException; this check keeps cancellation
				// from reaching onError.
				if (!call.isCanceled()) {
					deliverError(callback, request, e);
				}
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A non-2xx status becomes an exception, so it reaches onError the same way a
					// network failure does.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// The body is read even when there is no callback, which consumes and closes
					// it.
					String body = response.body().string();
					if (callback == null) {
						return;
					}
					// A String callback gets the raw body; any other type goes through Gson, and a
					// malformed body throws and is routed to onError by the catch below.
					Object result = callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
					// Gson returns null for an empty body, which would otherwise reach onResponse
					// as null.
					if (result == null) {
						throw new IOException("empty reply");
					}
					deliverResult(callback, result);
				} catch (Exception e) {
					deliverError(callback, request, e);
				}
			}
		});
	}

	private void deliverError(final ResultCallback<?> callback, final Request request, final Exception e) {
		if (callback == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	private void deliverResult(final ResultCallback<?> callback, final Object result) {
		mDelivery.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				((ResultCallback<Object>) callback).onResponse(result);
			}
		});
	}

	/**
	 * 回调：泛型参数即解析的目标类型，String时交回原始文本
	 */
	public static abstract class ResultCallback<T> {
		Type mType;

		public ResultCallback() {
			Type superclass = getClass().getGenericSuperclass();
			// Works only for a subclass that names a concrete type argument, such as new
			// ResultCallback<LoginObject>() {...}; a raw subclass fails the ParameterizedType cast
			// with ClassCastException.
			mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
