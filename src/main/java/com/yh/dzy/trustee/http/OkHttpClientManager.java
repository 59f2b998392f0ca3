/*
 * Sends form and multipart POST requests asynchronously through one shared client and hands each
 * result to a ResultCallback on the main thread. Both postAsyn and the upload delegate pass the
 * URL through serverUrl, then give the built request to deliver. deliver reads the response body
 * and either passes it on as text or parses it with the shared Gson into the type the callback
 * captured. Network failures and read or parse errors end in onError, and successes end in
 * onResponse, each posted through the main-thread handler.
 */
package com.yh.dzy.trustee.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yh.dzy.trustee.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求：表单和文件以POST发送，返回的JSON解析成回调的类型，回调在主线程执行。
 * 设置了系统属性 trustee.server 时，请求发往该服务器(保留路径和参数)。
 */
public class OkHttpClientManager {
	/**
	 * One client serves every call, so connections and settings are shared by all requests.
	 */
	private static final OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * The client runs enqueue callbacks on a background thread, so each result is posted through
	 * this main-looper handler before it reaches UI code.
	 */
	private static final Handler mDelivery = new Handler(Looper.getMainLooper());
	private static final UploadDelegate mUploadDelegate = new UploadDelegate();

	/** 提交表单 */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is sent as an empty string, and a null params map produces an empty
				// form body.
				builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		deliver(new Request.Builder().url(serverUrl(url)).post(builder.build()).build(), callback);
	}

	public static UploadDelegate getUploadDelegate() {
		return mUploadDelegate;
	}

	/** 上传文件 */
	public static class UploadDelegate {
		public void postAsyn(String url, String fileKey, File file, ResultCallback<?> callback, Object tag) throws IOException {
			RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
			// The multipart form has a single part named fileKey that carries the file under its
			// own file name.
			RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
					.addFormDataPart(fileKey, file.getName(), fileBody).build();
			// The tag is attached to the request, so the caller can find this call again later.
			deliver(new Request.Builder().url(serverUrl(url)).tag(tag).post(body).build(), callback);
		}
	}

	/** 设置了 trustee.server 时换掉地址中的协议和主机 */
	public static String serverUrl(String url) {
		// With no property, or an empty one, the URL is returned unchanged.
		String server = System.getProperty("trustee.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		// If no slash follows the host, the path becomes just "/".
		String path = pathStart < 0 ? "/" : url.substring(pathStart);
		// A trailing slash on the server is dropped so that it doesn't double up with the leading
		// slash of the path.
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
	}

	private static void deliver(final Request request, final ResultCallback<?> callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendFailed(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// The HTTP status is not checked here: whatever body is read is handed on.
					// string() reads the whole body into memory.
					String body = response.body().string();
					// Callbacks typed as String get the raw body with no JSON parsing.
					if (callback.mType == String.class) {
						sendSuccess(body, callback);
					} else {
						sendSuccess(GsonUtil.gson.fromJson(body, callback.mType), callback);
					}
				} catch (Exception e) {
					// A failed read, or JSON that doesn't fit mType, is reported through onError
					// with the request that produced the response.
					sendFailed(response.request(), e, callback);
				}
			}
		});
	}

	private static void sendFailed(final Request request, final Exception e, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/**
	 * The unchecked cast holds because the object was parsed from this same callback's mType.
	 */
	@SuppressWarnings("unchecked")
	private static void sendSuccess(final Object object, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				((ResultCallback<Object>) callback).onResponse(object);
			}
		});
	}

	public static abstract class ResultCallback<T> {
		/**
		 * Set once in the constructor, then read by deliver to choose between raw text and Gson
		 * parsing.
		 */
		final Type mType;

		public ResultCallback() {
			// This works only for a subclass that names a concrete type, such as new
			// ResultCallback<LoginEntity>() { ... }, which gives mType LoginEntity. A subclass
			// without a type argument makes the ParameterizedType cast throw.
			Type superclass = getClass().getGenericSuperclass();
			mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
