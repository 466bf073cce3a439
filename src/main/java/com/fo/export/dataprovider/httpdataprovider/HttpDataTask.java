/*
 * Runs one HTTP request on behalf of the data layer and reports its outcome through the
 * DataObserver singleton. A caller fills the public fields (URL, method, params, range, target
 * file) and optionally adds headers, upload files and timeouts, then calls deal. deal builds the
 * URL, checks connectivity, opens a connection (direct on Wi-Fi, otherwise through the system
 * default proxy when one is set), and sends a GET, a URL-encoded POST or a multipart body. It then
 * reads the response into memory or appends it to a file, posting progress and data messages to
 * the observer's handler along the way. destroy clears the request inputs and the stored response.
 */
package com.fo.export.dataprovider.httpdataprovider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Proxy;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.foApplication;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.fo.export.util.StringUtils;
import com.calterio.uniloginsdk.cookie.MfwCookieManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class HttpDataTask extends DataTask {
	private static final String LOG_TAG = "HTTP_REQUEST_TASK";
	// 下载文件的长度
	public long length;
	// 下载文件的下载位置
	public long offset;
	// 文件下载存放的路径
	public File downloadFile;
	// http请求的方式
	public int httpMethod = HttpMethodGet;

	// 请求头相关字段
	private HashMap<String, String> headers = null;

	// 网络不可用
	public static final int NETWORK_UNREACHABLE = -1005;
	
	// 未知网络异常
	public static final int NETWORK_ERR_UNKNOWN = -1000;

	// 网络不支持
	public static final int NETWORK_ERR_UNSUPPORT = -1001;

	// 网络返回的HTML错误信息。
	public static final int NETWORK_ERR_HTML = -1002;

	// 网络连接超时
	public static final int NETWORK_ERR_TIMEOUT = -1003;

	// 网络返回的数据为空。
	public static final int NETWORK_ERR_EMPTY = -1004;

	// 请求的方式：以GET请求获取。
	public static final int HttpMethodGet = 0;

	// 请求的方式：以POST请求获取。
	public static final int HttpMethodPost = 1;

	// 请求的方式：以POST表单请求获取。
	public static final int HttpMethodFormPost = 2;

	// 连接网络类型为wifi。
	public static final int WIFI = 1;

	// 连接网络类型为cmwap。
	public static final int CMWAP = 2;

	// 连接网络类型为cmnet。
	public static final int CMNET = 3;

	// 请求开始时通知的默认进度最大值
	private static final int DEFAULT_PROCESS_LENGTH = 1000;

	// 上传文件时的读取缓冲区大小
	private static final int UPLOAD_BUFFER_SIZE = 1024;

	// http连接超时时间（GET）
	private static final int HTTP_GET_CONNECT_TIMEOUT = 20000;

	// http读取超时时间(GET)
	private static final int HTTP_GET_READ_TIMEOUT = 20000;

	// http连接超时时间（POST）
	private static final int HTTP_POST_CONNECT_TIMEOUT = 30000;

	// http读取超时时间(POST)
	private static final int HTTP_POST_READ_TIMEOUT = 0x1312D00;

	// http连接超时时间（MULTIPART）
	private static final int HTTP_MULTIPART_CONNECT_TIMEOUT = 30000;

	// http读取超时时间(MULTIPART)
	private static final int HTTP_MULTIPART_READ_TIMEOUT = 20000;

	/**
	 * Connect timeout in milliseconds set by setTimeOut; when it is zero or negative, deal falls
	 * back to the constant for the chosen HTTP method.
	 */
	private int connectTimeOut;

	/**
	 * Read timeout in milliseconds; as with connectTimeOut, a value of zero or less selects the
	 * per-method default in deal.
	 */
	private int readTimeOut;

	public HttpDataTask() {
		type = 1;
	}

	public HttpDataTask(String identify) {
		type = 1;
		this.identify = identify;
	}

	/**
	 * 构造函数
	 * 
	 * @param identify
	 *            标识
	 * @param nMethod
	 *            http请求的方式（GET?POST?）
	 * @param sUrl
	 *            请求的Url地址
	 */
	public HttpDataTask(String identify, int nMethod, String sUrl) {
		type = 1;
		this.identify = identify;
		this.httpMethod = nMethod;
		this.requestUrl = sUrl;

	}

	/** 请求的Url地址 */
	public String requestUrl;

	/** 自定义的userAgent。采用默认的userAgent时为null */
	public String userAgent;
	
	/** 请求的参数列表 */
	public HashMap<String, String> params = null;
	
	/**
	 * Response body after a successful in-memory request; deal leaves it null when the response is
	 * written to downloadFile, and destroy clears it.
	 */
	public byte[] data;

	/** 上传的文件 */
	protected ArrayList<UploadFile> uploadFileList;
	
	/**
	 * One file part of a multipart request: fileName goes into the filename attribute and field
	 * into the name attribute of the part header. textData and file are filled in by deal while it
	 * computes the request length.
	 */
	public static class UploadFile{
		/** 提交的文件名称 */
		public String fileName = null;
		/** 要上传的文件路径 */
		public String filePath = null;
		/** 文件上传的字段名 */
		public String field = "file";
		/** 文件上传的时候指定的ContentType */
		public String contentType = "image/jpeg";

		/**
		 * Part header bytes built in the length-counting pass and written unchanged in the send
		 * pass, so the bytes counted for Content-Length are the bytes sent.
		 */
		private byte[] textData;

		private File file;
	}

	/**
	 * The list is created on first use and duplicates are kept, each becoming its own part. Files
	 * are only sent when httpMethod is neither GET nor POST, because only the multipart branch of
	 * deal reads this list.
	 */
	public void addUploadFile(UploadFile file){
		if(null == uploadFileList){
			uploadFileList = new ArrayList<HttpDataTask.UploadFile>();
		}
		uploadFileList.add(file);
	}
	
	/**
	 * Applies to whichever method deal uses; a value of zero or less keeps that method's default,
	 * e.g. setTimeOut(5000, 0) gives a 5 s connect timeout and the default read timeout.
	 */
	public void setTimeOut(int connectTimeOut, int readTimeOut) {
		this.connectTimeOut = connectTimeOut;
		this.readTimeOut = readTimeOut;
	}
	
	/**
	 * A later call with the same name replaces the earlier value. These headers are applied after
	 * the shared HttpDataProvider headers, so they win over them, but deal then sets Connection,
	 * charset and possibly Range, Content-Length and Content-Type, which replace any custom header
	 * of the same name.
	 */
	public void addRequestHeader(String name,String value){
		if(null == headers){
			headers = new HashMap<String, String>();
		}
		headers.put(name, value);
	}
	
	/**
	 * 判断当前网络是否可用。
	 * 
	 * @return 可用返回true，否则返回false。
	 * 
	 */
	public static boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) foApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		// A network that is still connecting already counts as online here.
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
	
	/**
	 * 判断当前网络是否为WIFI
	 * @return
	 */
	public static boolean isWifi() {
		boolean isWifiConnect = false;
		ConnectivityManager cm = (ConnectivityManager) foApplication
				.getInstance().getApplicationContext()
				.getSystemService(foApplication.getInstance().getApplicationContext().CONNECTIVITY_SERVICE);
		State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// 只考虑已连接的情况
		if (State.CONNECTED == wifi) {
			isWifiConnect = true;
		}
		return isWifiConnect;
	}

	/**
	 * 得到当前的网路类型。
	 * 
	 * @return -1（未知网络） ，1（WIFI），2（CMWAP），3（CMNET）。
	 */
	public static int getAPNType() {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) foApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		// Mobile networks are split by the extra info string: "cmnet" in any case gives 3,
		// anything else gives 2. Wi-Fi gives 1, and any other network type keeps -1.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			// getExtraInfo can be null for some mobile networks; such networks count as CMWAP.
			if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

	/**
	 * 得到连接
	 * 
	 * @return
	 * @throws IOException
	 */
	private HttpURLConnection getConnection(URL url) throws IOException {
		HttpURLConnection httpURLConn;
		// 设置了 mfwapp.server 时，请求改发到该服务器（保留路径和参数）
		String server = System.getProperty("mfwapp.server");
		if (server != null && server.length() > 0) {
			url = new URL(new URL(server), url.getFile());
		}
		ConnectivityManager connMgr = (ConnectivityManager) foApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		// On Wi-Fi the system proxy is ignored; on other networks the default proxy host and port
		// are used when a host is configured, otherwise the connection is direct.
		if (netInfo != null
				&& ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
			httpURLConn = (HttpURLConnection) url.openConnection();
		} else {
			// 判断是否需要代理
			String proxyHost = android.net.Proxy.getDefaultHost();
			if (proxyHost == null) {
				httpURLConn = (HttpURLConnection) url.openConnection();
			} else {
				final java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, new InetSocketAddress(
								android.net.Proxy.getDefaultHost(),
								android.net.Proxy.getDefaultPort()));
				httpURLConn = (HttpURLConnection) url.openConnection(proxy);
			}
		}
		return httpURLConn;
	}

	/**
	 * 将接收的文本信息读取为字符串。
	 * 
	 * @param is
	 *            需要读取的Stream
	 * @return 读取的文本内容，读取失败时为null
	 */
	private String readString(InputStream is) {
		// Lines are joined with their line terminators dropped, using the platform default
		// charset. An IOException returns null and discards anything already read.
		String strRes = null;
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(is),
					1024);
			String strTemp = br.readLine();
			while (strTemp != null) {
				sb.append(strTemp);
				strTemp = br.readLine();
			}
			strRes = sb.toString();
		} catch (IOException e) {
		}
		return strRes;
	}

	@Override
	public void destroy() {
		// Only request inputs and the response buffer are cleared; headers, downloadFile, offset
		// and length keep their values.
		super.destroy();
		requestUrl = null;
		params = null;
		userAgent = null;
		uploadFileList = null;
		data = null;
	}

	@Override
	public String getUrl() {
		return requestUrl;
	}

	/**
	 * 处理请求Http请求任务。
	 */
	@Override
	public void deal() {
		// The start notification is sent before any validation, so even an empty URL produces a
		// start followed by a failure. The initial progress of 0 of 1000 is a placeholder until
		// real sizes are known.
		DataObserver.getInstance().notifyRequestStart(this);
		state = 1;
		taskException = null;

		if (uploadProgressObserver != null) {
			notifyRequestProgress(this, 0, DEFAULT_PROCESS_LENGTH);
		}
		if (downloadProgressObserver != null) {
			notifyResponseProgress(this, 0, DEFAULT_PROCESS_LENGTH);
		}
		if (TextUtils.isEmpty(requestUrl)) {
			state = 4;
			taskException = new DataTaskException(NETWORK_UNREACHABLE,
					"请求的url为空。", requestUrl, requestUrl);
			DataObserver.getInstance().notifyRequestFailed(this);
			return;
		}
		String requestUrlTemp = requestUrl;
		// Only GET puts params in the query string; POST and multipart send them in the body
		// instead.
		if (null != params && httpMethod == HttpMethodGet) {
			requestUrlTemp += "?" + StringUtils.encodeUrl(params);
		}

		DLog.d("requestUrl", requestUrlTemp);
		// This failure path leaves state as it was set at the start, unlike the URL errors below.
		if (!isOnline()) {
			taskException = new DataTaskException(NETWORK_UNREACHABLE,
					"网络不可用，请检查网络。", requestUrlTemp, "!isOnLine");
			DataObserver.getInstance().notifyRequestFailed(this);
			return;
		}

		URL url; // 定义URL对象.
		try {
			url = new URL(requestUrlTemp);
		} catch (MalformedURLException e) {
			state = 4;
			taskException = new DataTaskException(NETWORK_UNREACHABLE,
					"请求的地址非法。", requestUrlTemp, e.toString());
			DataObserver.getInstance().notifyRequestFailed(this);
			return;
		} catch (Exception e) {
			state = 4;
			taskException = new DataTaskException(NETWORK_UNREACHABLE,
					"连接错误，请检查网络。", requestUrlTemp, e.toString());
			DataObserver.getInstance().notifyRequestFailed(this);
			return;
		}
		// 如果任务已经被标记为取消，则不执行。
		if (dealCanceling()) {
			return;
		}
		HttpURLConnection conn = null; // 定义HttpURLConnection对象
		InputStream is = null; // 读取信息的Stream输入流.
		OutputStream os = null; // 输出流
		OutputStream stream = null; // 缓存或文件输出流

		try {
			/**
			 * 连接服务器
			 */
			try {
				conn = this.getConnection(url);

				MfwCookieManager.setCookie(conn);

				// 设置userAgent
				if (!TextUtils.isEmpty(userAgent)) {
					conn.setRequestProperty("User-Agent", userAgent);
				} else {
					// Without a custom agent the header becomes the system http.agent value, a
					// space, then the package name constant.
					conn.setRequestProperty("User-Agent", System
							.getProperties().getProperty("http.agent")
							+ " "
							+ foConst.PACKAGE_NAME);
				}
				//设置HttpDataProvider类的公共header
				if(null != HttpDataProvider.headers) {
					Set<String> keys = HttpDataProvider.headers.keySet();
					if (null != keys) {
						for (String key : keys) {
							String value = HttpDataProvider.headers.get(key);
							conn.setRequestProperty(key, value);
						}
					}
				}
				//设置自定义的header
				if(null != headers) {
					Set<String> keys = headers.keySet();
					if (null != keys) {
						for (String key : keys) {
							String value = headers.get(key);
							conn.setRequestProperty(key, value);
						}
					}
				}
				conn.setDoInput(true); // 输入设置http connection可读。
				conn.setUseCaches(false); // 设置不缓存
				// Set after the custom headers, so these two values replace any custom header with
				// the same name.
				conn.setRequestProperty("Connection", "close");
				conn.setRequestProperty("charset", "utf-8");

				// Either bound may be left open: offset 100 and length 50 give "bytes=100-149",
				// and offset 100 with length 0 gives "bytes=100-".
				if (offset > 0 || length > 0) {
					// Range和Content-Range的语法：Header域有2种Range和Content-Range:的语法格式如下：
					// Range : bytes=[0-9]*-[0-9]*
					// Content-Range : bytes ([0-9]*-[0-9]*)/[0-9]*
					// 所以对应本地断点下载的头域看起来是这样的：
					// Range: bytes=0-500000
					// Content-Length: 500001
					// Content-Range: bytes 0-500000/500001

					String rangeHead = "bytes=";
					String strStart = "";
					if (offset > 0) {
						strStart += offset;
					}
					rangeHead += strStart;
					String strEnd = "";
					if (length > 0) {
						strEnd += offset + length - 1;
					}
					rangeHead = rangeHead + "-" + strEnd;
					conn.setRequestProperty("Range", rangeHead);
				}
				if (httpMethod == HttpMethodGet) {
					conn.setRequestMethod("GET");
					conn.setConnectTimeout((connectTimeOut > 0 ? connectTimeOut : HTTP_GET_CONNECT_TIMEOUT)); // 设定connection的连接超时时限.
					conn.setReadTimeout((readTimeOut > 0 ? readTimeOut : HTTP_GET_READ_TIMEOUT)); // 设定connection读取数据超时时限.
					conn.connect(); // Start connection.
				} else if (httpMethod == HttpMethodPost) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true); // 输出设置http connection可写。
					conn.setConnectTimeout((connectTimeOut > 0 ? connectTimeOut : HTTP_POST_CONNECT_TIMEOUT)); // 设定connection的连接超时时限.
					conn.setReadTimeout((readTimeOut > 0 ? readTimeOut : HTTP_POST_READ_TIMEOUT)); // 设定connection读取数据超时时限.

					// The whole URL-encoded body is built up front so Content-Length can be set
					// exactly before connecting; no Content-Type header is set in this branch.
					byte[] bytesData = StringUtils.encodeUrl(params).getBytes();
					int nLength = bytesData.length;
					/* 指定请求体的长度（不能与chunked方式一块使用） */
					conn.setRequestProperty("Content-Length",
							String.valueOf(nLength));

					// 发送要Post的数据。
					conn.connect();
					os = new BufferedOutputStream(conn.getOutputStream());
					os.write(bytesData);
					os.flush();
					os.close();
					os = null;
				} else {

					// Every httpMethod value other than GET and POST takes this multipart path. It
					// first computes the exact body length in one pass, then connects and streams
					// the same bytes in a second pass.
					conn.setRequestMethod("POST");
					conn.setDoOutput(true); // 输出设置http connection可写。

					int uploadFileListSize = 0;
					if (uploadFileList != null) {
						uploadFileListSize = uploadFileList.size();
					}

					conn.setConnectTimeout((connectTimeOut > 0 ? connectTimeOut : HTTP_MULTIPART_CONNECT_TIMEOUT)); // 设定connection的连接超时时限.
					conn.setReadTimeout((readTimeOut > 0 ? readTimeOut : HTTP_MULTIPART_READ_TIMEOUT)); // 设定connection读取数据超时时限.

					stream = new ByteArrayOutputStream();

					// 标准表单提交方式
					final String boundary = StringUtils.md5(String
							.valueOf(System.currentTimeMillis()));
					final String newLine = "\r\n";
					final String divLine = "--" + boundary;
					// The body opens with divLine and no leading newline; each later part begins
					// with newLine, which is why the per-part counts below add the newline
					// separately.
					stream.write(divLine.getBytes());

					// 首先写入请求参数
					if (null != params && !params.isEmpty()) {
						for (String key : params.keySet()) {
							String value = params.get(key);
							Log.v("TAG", "key: " + key + ", value: " + value);
							StringBuffer sb = new StringBuffer();
							sb.append(newLine).append("Content-Disposition: form-data; name=")
							  .append("\"").append(key).append("\"")
							  .append(newLine);
							// Each parameter is followed by newLine and then divLine, which opens
							// the next part, so the parameter block always ends ready for a file
							// part or the closing marker.
							sb.append(newLine).append(value).append(newLine)
							  .append(divLine);
							stream.write(sb.toString().getBytes());
						}
					}
					// 如果任务已经被标记为取消，则不执行。
					if (dealCanceling()) {
						return;
					}
					// paramsData now holds the opening divLine and every parameter part, each
					// ending in divLine.
					byte[] paramsData = ((ByteArrayOutputStream) stream).toByteArray();
					stream.close();
					stream = null;

					// 计算请求体的总长度
					int contentLength = paramsData.length;
					// Files that do not exist are skipped here and again in the send loop, so the
					// count and the bytes sent stay in step as long as the files do not change
					// between the two passes.
					for (int index = 0; index < uploadFileListSize; index++) {
						UploadFile uploadFile = uploadFileList.get(index);
						uploadFile.file = new File(uploadFile.filePath);
						
						if (uploadFile.file.exists()) {

							stream = new ByteArrayOutputStream();

							// 控制文件名称、文件字段名称的参数
							StringBuffer sb = new StringBuffer();
							sb.append(newLine).append("Content-Disposition: form-data; name=\"")
									.append(uploadFile.field);
							sb.append("\";filename=\"")
									.append(uploadFile.fileName).append("\"")
									.append(newLine);
							sb.append("Content-Type:")
									.append(uploadFile.contentType)
									.append("\r\n\r\n");
							stream.write(sb.toString().getBytes());

							uploadFile.textData = ((ByteArrayOutputStream) stream).toByteArray();
							stream.close();
							stream = null;

							// newLine后面的为文件文件内容的实际长度
							contentLength += uploadFile.textData.length
									+ uploadFile.file.length();
							// 第一个divLine前面没有newLine，故这个要根据实际情况判断，最后加一个divLine
							contentLength += newLine.getBytes().length;
							contentLength += divLine.getBytes().length;
						}
					}
					// 最后加结束标记
					contentLength += ("--" + newLine).getBytes().length;

					// 设置request属性
					conn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);
					conn.setRequestProperty("Content-Length",
							String.valueOf(contentLength));
					conn.connect();

					// Upload progress is reported after the params, after each part header, after
					// every read of up to 1024 bytes, and finally as contentLength of
					// contentLength.
					os = new BufferedOutputStream(conn.getOutputStream());
					int currentLength = 0;
					os.write(paramsData);
					os.flush();
					currentLength += paramsData.length;

					if (uploadProgressObserver != null) {
						notifyRequestProgress(this, currentLength,
								contentLength);
					}
					for (int i = 0; i < uploadFileListSize; i++) {
						UploadFile uploadFile = uploadFileList.get(i);
						// The file and textData were set in the counting pass; the existence check
						// is repeated so the same files are skipped in both passes.
						if (uploadFile.file.exists()) {
							os.write(uploadFile.textData);
							os.flush();
							currentLength += uploadFile.textData.length;

							if (uploadProgressObserver != null) {
								notifyRequestProgress(this, currentLength,
										contentLength);
							}

							BufferedInputStream bis = null;
							// 读取文件
							try {
								bis = new BufferedInputStream(
										new FileInputStream(uploadFile.file));
								byte[] temp = new byte[UPLOAD_BUFFER_SIZE];
								int nReadLength;
								// 读取文件
								while ((nReadLength = bis.read(temp)) != -1) {
									// 如果任务已经被标记为取消，则不执行。
									if (dealCanceling()) {
										return;
									}
									os.write(temp, 0, nReadLength);
									os.flush();
									currentLength += nReadLength;

									if (uploadProgressObserver != null) {
										notifyRequestProgress(this,
												currentLength, contentLength);
									}

								}
								// The newline plus divLine written after each file matches the two
								// terms added per file in the counting pass.
								String str = newLine + divLine;
								os.write(str.getBytes());
							} catch (Exception e) {
								DLog.e(LOG_TAG, "Exception on read input stream", e);
								// The rethrown exception is caught by the connection-phase
								// handlers below, so a read failure on a local file is reported as
								// a timeout or an unsupported-connection failure.
								throw e;
							} finally {
								// 关闭bis
								if (bis != null) {
									try {
										bis.close();
									} catch (Exception e) {
										DLog.e(LOG_TAG, "Exception on closing input stream",
												e);
									}
								}
							}
						}
					}

					// The closing marker completes the last divLine and is the last term counted
					// in contentLength; the body starts with divLine, written before the parameters.
					os.write(("--" + newLine).getBytes());
					os.flush();
					os.close();
					os = null;

					if (uploadProgressObserver != null) {
						notifyRequestProgress(this, contentLength,
								contentLength);
					}
				}
			} catch (SocketTimeoutException e) {
				taskException = new DataTaskException(NETWORK_ERR_TIMEOUT,
						"网络链接超时，请检查网络。", requestUrlTemp, e.toString());
				DataObserver.getInstance().notifyRequestFailed(this);
				return;
			} catch (Exception e) {
				state = 4;
				taskException = new DataTaskException(NETWORK_ERR_UNSUPPORT,
						"无法建立到服务器的连接，请检查网络。", requestUrlTemp,
						e.toString());
				DataObserver.getInstance().notifyRequestFailed(this);
				return;
			}

			// 如果任务已经被标记为取消，则不执行。
			if (dealCanceling()) {
				return;
			}

			// 获取Content-Type
			String strContentType = conn.getHeaderField("Content-Type");
			// WAP content types are rejected before the body is read, and failure is reported with
			// NETWORK_ERR_HTML.
			if (null != strContentType
					&& (strContentType.startsWith("text/vnd.wap.wml") || strContentType
							.startsWith("application/vnd.wap.wmlc"))) {
				state = 2;
				taskException = new DataTaskException(NETWORK_ERR_HTML,
						"数据格式错误，请重试。", requestUrlTemp, strContentType);
				DataObserver.getInstance().notifyRequestFailed(this);
				return;
			}
			// 获取数据包大小。
			int responseDataLength = conn.getContentLength();
			if (requestDataLengthObserver != null) {
				notifyReceiveContentLength(this, responseDataLength);
			}
			if (downloadProgressObserver != null) {
				notifyResponseProgress(this, 0, responseDataLength);
			}
			// 取出Cookies
			MfwCookieManager.parseCookie(conn);
			/**
			 * 接收数据
			 */
			int offset = 0;
			try {
				is = conn.getInputStream();

				if (downloadFile != null)
					// 追加的形式打开输出流
					stream = new FileOutputStream(downloadFile, true);
				else
					stream = new ByteArrayOutputStream();
				// Response data is read in chunks of up to 16 KB.
				byte[] temp = new byte[16 * 1024];
				int nReadLength;
				// 读取响应数据
				while ((nReadLength = is.read(temp)) != -1) {
					if (downloadProgressObserver != null) {
						// The progress value is the byte count before this chunk, and the maximum
						// adds the range start, e.g. offset 100 with a content length of 50 gives
						// a maximum of 150.
						notifyResponseProgress(this, offset,
								(int) (responseDataLength + this.offset));
					}
					if (requestDataReceiveObserver != null) {
						// 将本次读取的数据发送给观察者
						byte[] data = new byte[nReadLength];
						System.arraycopy(temp, 0, data, 0, nReadLength);
						notifyReceiveData(this, data);
					}
					offset += nReadLength;

					stream.write(temp, 0, nReadLength);
					stream.flush();
					if (requestDataLengthObserver != null) {
						notifyReceiveDataLength(this, nReadLength);
					}
					// 如果任务已经被标记为取消，则不执行。
					if (dealCanceling()) {
						return;
					}
				}
				// 是否写入至文件，判断data是否为null即可
				if (downloadFile != null)
					data = null;
				else
					data = ((ByteArrayOutputStream) stream).toByteArray();

				stream.close();
				stream = null;

				if (downloadProgressObserver != null) {
					notifyResponseProgress(this,
							(int) (responseDataLength + this.offset),
							(int) (responseDataLength + this.offset));
				}
				// 写入文件时data为null，不视为空数据
				if (null == downloadFile && (null == data || data.length <= 0)) {
					state = 4;
					taskException = new DataTaskException(NETWORK_ERR_EMPTY,
							"服务器返回数据为空。", requestUrlTemp, "请求数据为空");
				} else {
					state = 2;
				}

				if (null != taskException) {
					DataObserver.getInstance().notifyRequestFailed(this);
				} else {
					// 先检测文件
					if (processFileData()) {
						DataObserver.getInstance().notifyRequestSuccess(this);
					} else {
						state = 4;
						taskException = new DataTaskException(
								NETWORK_ERR_EMPTY, "处理数据失败。",
								requestUrlTemp, "处理数据失败。");
						DataObserver.getInstance().notifyRequestFailed(this);
					}
				}
			} catch (FileNotFoundException e) {
				is = conn.getErrorStream();

				String strError = "未找到资源";
				if (null != is) {
					strError = readString(is);
				}
				state = 4;
				taskException = new DataTaskException(NETWORK_ERR_UNSUPPORT,
						"无法访问服务器资源。", requestUrlTemp, strError);
				DataObserver.getInstance().notifyRequestFailed(this);
				return;
			} finally {
				// 关闭is
				if (null != is) {
					try {
						is.close();
					} catch (Exception e) {
						DLog.e(LOG_TAG, "deal finally", e);
					}
				}
				// 关闭输出流
				if (null != os) {
					try {
						os.close();
					} catch (Exception e) {
						DLog.e(LOG_TAG, "deal finally", e);
					}
				}
				// 关闭stream
				if (null != stream) {
					try {
						stream.close();
					} catch (Exception e) {
						DLog.e(LOG_TAG, "deal finally", e);
					}
				}
				// 关闭连接
				if (null != conn) {
					try {
						conn.disconnect();
					} catch (Exception e) {
						DLog.e(LOG_TAG, "deal finally", e);
					}
				}
			}
		} catch (SocketTimeoutException e) {
			taskException = new DataTaskException(NETWORK_ERR_TIMEOUT,
					"网络链接超时，请检查网络。", requestUrlTemp, e.toString());
			DataObserver.getInstance().notifyRequestFailed(this);
		} catch (Exception e) {
			state = 4;
			taskException = new DataTaskException(NETWORK_ERR_UNSUPPORT,
					"无法建立到服务器的连接，请检查网络。", requestUrlTemp, e.toString());
			DataObserver.getInstance().notifyRequestFailed(this);
		} finally {
			// 关闭is
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					DLog.e(LOG_TAG, "deal finally", e);
				}
			}

			// 关闭输出流
			if (null != os) {
				try {
					os.close();
				} catch (Exception e) {
					DLog.e(LOG_TAG, "deal finally", e);
				}
			}
			// 关闭stream
			if (null != stream) {
				try {
					stream.close();
				} catch (Exception e) {
					DLog.e(LOG_TAG, "deal finally", e);
				}
			}
			// 关闭连接
			if (null != conn) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					DLog.e(LOG_TAG, "deal finally", e);
				}
			}
			conn = null;
		}
	}

	/**
	 * Hook called after the response is stored; a subclass can override it to check or process
	 * data or downloadFile and return false to report failure. The base version accepts every
	 * response.
	 */
	public boolean processFileData() {
		return true;
	}
	
	/**
	 * 通知Observer接收到数据的长度。表明开始获取有效数据，此函数的作用是用于统计期待获取的数据长度。
	 * 
	 * @param httpTask
	 *            接收到数据的httpRequestTask。
	 * @param nLength
	 *            接收到数据的期待长度。
	 */
	public void notifyReceiveContentLength(HttpDataTask httpTask, int nLength) {
		// Each notify method takes a pooled Message, tags it with its own what code and sends it
		// to the shared observer handler. Observers are therefore called on that handler's looper
		// thread, not on the thread running deal.
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = httpTask;
		msg.arg1 = nLength;
		DataObserver.getInstance().handler.sendMessage(msg);
	}

	/**
	 * 通知Observer接收到数据的长度。
	 * 
	 * 
	 * @param httpTask
	 *            接收到数据的httpRequestTask。
	 * @param nLength
	 *            接收到数据的长度。
	 */
	public void notifyReceiveDataLength(HttpDataTask httpTask, int nLength) {
		Message msg = Message.obtain();
		msg.what = 7;
		msg.obj = httpTask;
		msg.arg1 = nLength;
		DataObserver.getInstance().handler.sendMessage(msg);
	}

	/**
	 * 
	 * 通知Observer接收到的数据字节串。
	 * 
	 * @param httpTask
	 *            接收到数据的httpTask
	 * @param data
	 *            接收到的byte类型数据。
	 */
	public void notifyReceiveData(HttpDataTask httpTask, byte[] data) {
		// The task and the bytes are wrapped in one object because a Message carries a single obj.
		DataObserver.DataTaskReceiveData receiveData = new DataObserver.DataTaskReceiveData();
		receiveData.task = httpTask;
		receiveData.data = data;

		Message msg = Message.obtain();
		msg.what = 8;
		msg.obj = receiveData;
		DataObserver.getInstance().handler.sendMessage(msg);
	}

	/**
	 * 
	 * 通知Observer请求数据包所发送数据的进度情况。
	 * 
	 * @param httpTask
	 *            接收到数据的httpTask
	 * @param process
	 *            当前的进度值。
	 * @param max
	 *            进度的最大值。
	 */
	public void notifyRequestProgress(HttpDataTask httpTask, int process, int max) {
		// The progress and maximum travel in arg1 and arg2, so both must fit in an int.
		Message msg = Message.obtain();
		msg.what = 9;
		msg.obj = httpTask;
		msg.arg1 = process;
		msg.arg2 = max;
		DataObserver.getInstance().handler.sendMessage(msg);
	}

	/**
	 * 
	 * 通知Observer接收数据包的进度情况。
	 * 
	 * @param httpTask
	 *            接收到数据的httpTask
	 * @param process
	 *            当前的进度值。
	 * @param max
	 *            进度的最大值。
	 */
	public void notifyResponseProgress(HttpDataTask httpTask, int process,
			int max) {
		// Sent with a maximum of 1000 at start, then with the response length plus the range start
		// while and after reading.
		Message msg = Message.obtain();
		msg.what = 10;
		msg.obj = httpTask;
		msg.arg1 = process;
		msg.arg2 = max;
		DataObserver.getInstance().handler.sendMessage(msg);
	}
}
