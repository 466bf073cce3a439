/*
 * Runs one HTTP request for the task: deal() builds the URL, opens a connection, sends a GET, a
 * url-encoded POST or a multipart POST with files, then reads the reply into memory or into
 * mDownloadFile. Configuration set beforehand through the setters (method, params, upload files,
 * download file) is read by deal(). deal() reports through mTaskListener with request progress
 * while sending, response progress while reading, and then onRequestComplete or
 * onRequestException. The outcome is left in mState, mTaskException and mResponseData for the
 * caller. clear() resets the request state so the task object can be reused.
 */
package com.calterio.eventsdk.http;

import android.content.Context;

import com.calterio.eventsdk.utils.StringUtils;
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
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * 实现http访问请求的request任务
 */

public class EventSDKHttpRequestTaskEventSDK extends EventSDKDataRequestTask {

	private static final String LOG_TAG = "HTTP_REQUEST_TASK";
	
	/**
	 * Only HTTP_POST is checked in deal(), so any other value of mHttpMethod sends a GET.
	 */
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	
	//网络错误-无法访问网络
	public static final int NETWORK_UNREACHABLE = -1005;
	//网络错误-超时
	public static final int NETWORK_ERR_TIMEOUT = -1003;				
	//网络错误-无法访问服务器资源问题
	public static final int NETWORK_ERR_UNSUPPORT = -1001;
	//网络错误-服务端返回错误页面
	public static final int NETWORK_ERR_HTML = -1002;	
	//网络错误-其他
	public static final int NETWORK_ERR_UNKNOWN = -1000;	
	//网络错误-服务器无返回
	public static final int NETWORK_ERR_EMPTY = -1004;	
	
	/**
	 * All timeouts are milliseconds passed to setConnectTimeout/setReadTimeout. deal() picks the
	 * GET pair, the multipart pair when files are queued, or the POST pair when POST params are
	 * non-empty.
	 */
	private static final int HTTP_POST_CONNECT_TIMEOUT = 9 * 1000;
	private static final int HTTP_GET_CONNECT_TIMEOUT = 7 * 1000;
	private static final int HTTP_MULTIPART_CONNECT_TIMEOUT = 20 * 1000;//多媒体
	private static final int HTTP_POST_READ_TIMEOUT = 10000000;
	private static final int HTTP_GET_READ_TIMEOUT = 10000;
	private static final int HTTP_MULTIPART_READ_TIMEOUT = 10000;
	
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	
	/**
	 * The same chunk size is used for reading upload files and for reading the response body.
	 */
	private static final int UPLOAD_BUFFER_SIZE = 1024;
	
	/**
	 * Used as the progress length whenever the server gives no positive Content-Length.
	 */
	private static final int DEFAULT_PROCESS_LENGTH = 1000;
	
	protected int mHttpMethod = HTTP_GET;
	protected HashMap<String, String> mParams = null;
	protected File mDownloadFile = null;				//下载文件
	/**
	 * Bytes already in mDownloadFile when a partial (206) reply resumes it, or 0; added to every
	 * response progress value.
	 */
	protected long mDownFileInitSize = 0;				//下载文件初始化长度
	protected byte[] mResponseData = null;
	/**
	 * Progress fields are read and written only through the synchronized accessors below, so a
	 * reader on another thread sees the latest value.
	 */
	protected int mProcessLength = DEFAULT_PROCESS_LENGTH;
	protected int mProcessPos = 0;
	
	/**
	 * One multipart file part. mFile and mTextData are filled by deal() in its first pass and
	 * reused in its second pass to write the part.
	 */
	public static class UploadFile {
		
		public String mFileName = null;
		public String mFilePath = null;
		
		public String mField = "file";	                     //项目值	
		public String mContentType = "image/jpeg";			 //类型
		
		/**
		 * The part's header bytes (Content-Disposition and Content-Type lines plus the blank
		 * line), kept so the first pass can count them and the second pass can write them.
		 */
		private byte[] mTextData;
        private File mFile;
	}
	
	protected ArrayList<UploadFile> mUploadFileList;
	
	private Context mContext;
	
	public void setHttpMethod(int httpMethod) {
		this.mHttpMethod = httpMethod;
	}
	
	public void setParams(HashMap<String, String> params) {
		this.mParams = params;
	}
	
	public HashMap<String, String> getParams() {
		return mParams;
	}
	
	public void setContext(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The list is created on first use, so getUploadFileList() returns null until a file has been
	 * added.
	 */
	public void addUploadFile(UploadFile uploadFile) {
		if (mUploadFileList == null) {
			mUploadFileList = new ArrayList<UploadFile>();
		}
		mUploadFileList.add(uploadFile);
	}
	
	public ArrayList<UploadFile> getUploadFileList() {
		return mUploadFileList;
	}
	
	public void setDownloadFile(File downFile) {
		this.mDownloadFile = downFile;
	}
	
	public synchronized void setProcessLength(int len) {
		this.mProcessLength = len;
	}
	
	public synchronized int getProcessLength() {
		return this.mProcessLength;
	}
	
	public synchronized void setProcessPos(int pos) {
		this.mProcessPos = pos;
	}
	
	public synchronized int getProcessPos() {
		return this.mProcessPos;
	}
	
	/**
	 * Resets method, params, upload files, response and progress to their defaults. mDownloadFile,
	 * mUrl-related state of the parent and mContext are left as they are.
	 */
	@Override
	public void clear() {
		super.clear();
		mHttpMethod = HTTP_GET;
		if (mParams != null) {
			mParams.clear();
			mParams = null;
		}
		if (mUploadFileList != null) {
			mUploadFileList.clear();
			mUploadFileList = null;
		}
		mResponseData = null;
		mProcessLength = DEFAULT_PROCESS_LENGTH;
		mProcessPos = 0;
	}
	
	/**
	 * Runs the request on the calling thread and blocks until the reply is read or an error is
	 * reported. Every early return passes through the finally block, which closes streams and
	 * disconnects.
	 */
	@Override
	public void deal() {
		mState = 1;
		mTaskException = null;
		mResponseData = null;		
		setProcessLength(DEFAULT_PROCESS_LENGTH);
		setProcessPos(0);
		
		if (mTaskListener != null) {
			mTaskListener.onRequestProgress(this, getProcessPos(), getProcessLength());
		}
		
		// For GET, params go into the query string; for POST they go in the body below, so the URL
		// stays unchanged.
		String requestUrl = mUrl;
		if (mParams != null && mHttpMethod == HTTP_GET) {
			requestUrl += "?" + StringUtils.encodeUrl(mParams);
		}
		
		URL getAccessUrl;
		try {
			// A malformed URL is reported as NETWORK_UNREACHABLE before any connection is opened.
			getAccessUrl = new URL(requestUrl);
		} catch (MalformedURLException urlError) {
			mState = 4;
			mTaskException = new EventSDKDataRequestTaskException(NETWORK_UNREACHABLE, "无法建立到服务器的连接，请检查网络。", requestUrl, urlError.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
			return;
		} catch (Exception ex) {
			mState = 4;
			mTaskException = new EventSDKDataRequestTaskException(NETWORK_UNREACHABLE, "无法建立到服务器的连接，请检查网络。", requestUrl, ex.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
			return;
		}
		
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		OutputStream dataOutputStream = null;
		
		try {
		
			// 取消中断
			if (dealCanceling()) {
				return;
			}
			
			//连接
			conn = getConnection(getAccessUrl);
			MfwCookieManager.setCookie(conn);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Asking for identity encoding does not stop a gzip reply; the read path below still
			// checks Content-Encoding.
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
			conn.setRequestProperty("Accept-Encoding", "identity");  	
			
			// Resume: a download file of 500 bytes sends "Range: bytes=500-". An empty or missing
			// file sends no Range and downloads from the start.
			if (mDownloadFile != null && mDownloadFile.length() > 0) {
				conn.setRequestProperty("Range", "bytes=" + mDownloadFile.length() + "-");
			}
			
			if (mHttpMethod != HTTP_POST) {
				//设置通讯,GET方式连接
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(HTTP_GET_CONNECT_TIMEOUT);
				conn.setReadTimeout(HTTP_GET_READ_TIMEOUT);
				
				// A timeout is rethrown to the outer catch, which also reports
				// NETWORK_ERR_TIMEOUT. Any other connect failure is reported here with a different
				// message and ends deal().
				try {
					conn.connect();
				} catch (SocketTimeoutException e) {
					throw e;
				} catch (Exception e) {
					mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接异常，请检查网络。", requestUrl, e.toString());
					if (mTaskListener != null) {
						mTaskListener.onRequestException(this);
					}
					return;
				}
			} else {
				//POST方式连接
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				
				int uploadFileNum = 0;
				if (mUploadFileList != null) {
					uploadFileNum = mUploadFileList.size();
				}
				// With at least one queued file the body is multipart; otherwise a non-empty
				// params map is url-encoded; otherwise no body is written and the connection's
				// default timeouts apply.
				if (uploadFileNum > 0) {
					//包含文件数据，需要设置特别长的超时时间与读超时
					conn.setConnectTimeout(HTTP_MULTIPART_CONNECT_TIMEOUT);
					conn.setReadTimeout(HTTP_MULTIPART_READ_TIMEOUT);
					// Params are serialized into memory first so their exact byte count is known
					// before Content-Length is set.
					dataOutputStream = new ByteArrayOutputStream();
					//获取Boundary
					String boundary = StringUtils.md5(String.valueOf(System.currentTimeMillis()));
					String newLine = "\r\n";
					String boundaryMessage = "--" + boundary + newLine; 
					dataOutputStream.write(boundaryMessage.getBytes("UTF-8"));
					//提交参数
					if (mParams != null && !mParams.isEmpty()) {
						// Each param becomes a part with a name header, a blank line, the value,
						// and the boundary line that opens the next part.
						for (String key: mParams.keySet()) {
							String value = mParams.get(key);
							StringBuffer valueSb = new StringBuffer();
							valueSb.append("Content-Disposition: form-data; name=")
							.append("\"").append(key).append("\"").append(newLine);
							valueSb.append(newLine).append(value).append(newLine).append(boundaryMessage);
							dataOutputStream.write(valueSb.toString().getBytes("UTF-8"));
						}
					}
					//读取文件数据
					if (dealCanceling()) {
						return;
					}
					byte[] paramBytes = ((ByteArrayOutputStream)dataOutputStream).toByteArray();
					dataOutputStream.close();
					dataOutputStream = null;
					int totalSize = paramBytes.length;
					// Progress starts at the size of the params block, since that block is written
					// in one go before any file.
					int progressSize = totalSize;
					UploadFile uploadFile;
					// First pass: files that do not exist are skipped, and each remaining file's
					// header bytes, length, trailing CRLF and boundary line are added to the
					// total. Example: 100 param bytes, an 80-byte header, a 1000-byte file and
					// boundary length B give 100 + 80 + 1000 + 2 + (B + 4), plus (B + 8) for the
					// closing line.
					for (int i = 0; i < uploadFileNum; i++) {
						uploadFile = mUploadFileList.get(i);
						uploadFile.mFile = new File(uploadFile.mFilePath);
						if (!uploadFile.mFile.exists()) {
							continue;
						}
						dataOutputStream = new ByteArrayOutputStream();
						StringBuffer strBuf = new StringBuffer();
						strBuf.append("Content-Disposition: form-data; name=\"").append(uploadFile.mField);
						strBuf.append("\";filename=\"").append(uploadFile.mFileName).append("\"").append(newLine).append("Content-Type:").append(uploadFile.mContentType).append("\r\n\r\n");
						dataOutputStream.write(strBuf.toString().getBytes("UTF-8"));
						uploadFile.mTextData = ((ByteArrayOutputStream)dataOutputStream).toByteArray();
						dataOutputStream.close();
						dataOutputStream = null;
						totalSize += uploadFile.mTextData.length + uploadFile.mFile.length();
						totalSize += newLine.getBytes("UTF-8").length;
						totalSize += boundaryMessage.getBytes("UTF-8").length;
					}
					// The closing boundary adds the closing delimiter line to the total.
					// Content-Length must match the bytes written exactly, so any change to the
					// written parts must be mirrored in this sum.
					totalSize += (newLine + "--" + boundary + "--" + newLine).getBytes("UTF-8").length;
					//设置请求头
					conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
					//设置内容长度
					conn.setRequestProperty("Content-Length", String.valueOf(totalSize));
					// Request headers must be set before connect(); the body is streamed
					// afterwards.
					conn.connect();
					outputStream = new BufferedOutputStream(conn.getOutputStream());
					//请求
					outputStream.write(paramBytes);
					outputStream.flush();
					if (mTaskListener != null) {
						mTaskListener.onRequestProgress(this, progressSize, totalSize);
					}
					// Second pass, in the same order and with the same existence check as the
					// first, so the bytes written match the counted total.
					for (int i = 0; i < uploadFileNum; i++) {
						uploadFile = mUploadFileList.get(i);
						if (!uploadFile.mFile.exists()) {
							continue;
						}
						outputStream.write(uploadFile.mTextData);
						outputStream.flush();
						progressSize += uploadFile.mTextData.length;
						if (mTaskListener != null) {
							mTaskListener.onRequestProgress(this, progressSize, totalSize);
						}
						BufferedInputStream bis = null;
						try{
							bis = new BufferedInputStream(new FileInputStream(uploadFile.mFile));
							byte[] temp = new byte[UPLOAD_BUFFER_SIZE];
							int nReadLength = 0;
							// The file is copied in 1024-byte chunks. Cancellation is checked
							// before each chunk, and progress is reported after each chunk.
							while((nReadLength = bis.read(temp)) != -1) {
								// 取消中断
								if (dealCanceling()) {
									return;
								}
								outputStream.write(temp, 0, nReadLength);
								outputStream.flush();
								progressSize += nReadLength;
								if (mTaskListener != null) {
									mTaskListener.onRequestProgress(this, progressSize, totalSize);
								}
							}
							//文件结束后写入分隔行
							outputStream.write((newLine + boundaryMessage).getBytes("UTF-8"));
						}catch(Exception ioError){
							throw ioError;
						}finally{
							try{
								if (bis != null) {
									bis.close();
								}
							}catch(Exception ioError){
							}
						}
					}
					// The closing delimiter adds "--" after the boundary, which marks the end of
					// the multipart body.
					outputStream.write((newLine + "--" + boundary + "--" + newLine).getBytes("UTF-8"));
					outputStream.flush();
					outputStream.close();
					outputStream = null;
					if (mTaskListener != null) {
						mTaskListener.onRequestProgress(this, totalSize, totalSize);
					}
				} else if (mParams != null) {
					//包含普通字符串数据
					if (!mParams.isEmpty()) {
						// The url-encoded params are converted to bytes first, so Content-Length
						// is the exact UTF-8 length.
						conn.setConnectTimeout(HTTP_POST_CONNECT_TIMEOUT);
					    conn.setReadTimeout(HTTP_POST_READ_TIMEOUT);
					    String paramStr = StringUtils.encodeUrl(mParams);
					    byte[] paramBytes = paramStr.getBytes("UTF-8"); 
					    conn.setRequestProperty("Content-Length", String.valueOf(paramBytes.length));
					    // Only an unknown host is reported here; other connect or write failures
					    // reach the outer catch blocks.
					    try {
					        conn.connect(); 
					    } catch (UnknownHostException e) {
					        mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。", requestUrl, e.toString());
					        if (mTaskListener != null) {
					            mTaskListener.onRequestException(this);
					        }
					        return;
					    }
						outputStream = new BufferedOutputStream(conn.getOutputStream());
						outputStream.write(paramBytes);
						outputStream.flush();
						outputStream.close();
						outputStream = null;
					}
				}			
			}
			
            // 取消中断
            if (dealCanceling()) {
                return;
            }
			
			//处理结果
			String strContentType = conn.getHeaderField("Content-Type");
			// A WAP content type is treated as an error page: the task reports NETWORK_ERR_HTML
			// and does not read the body.
			if (strContentType != null && (strContentType.startsWith("text/vnd.wap.wml") || strContentType.startsWith("application/vnd.wap.wmlc"))) {
				// 返回值为页面
    			mState = 2;
    			mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_HTML, "数据格式错误，请重试。", requestUrl, strContentType);
    			if (mTaskListener != null) {
    				mTaskListener.onRequestException(this);
    			}
			} else {
                // getContentLength() returns -1 when the length is unknown. Example: no
                // Content-Length gives a process length of 1000, and per-chunk progress callbacks
                // are skipped.
                int totalLength = conn.getContentLength();
                setProcessLength(totalLength > 0 ? totalLength : DEFAULT_PROCESS_LENGTH);
                setProcessPos(0);
                
                if (mTaskListener != null) {
                    mTaskListener.onRequestProgress(this, 0, totalLength);
                }
                
                try {
                    // Cookies from the reply are parsed before the body is read. A gzip
                    // Content-Encoding wraps the stream in a GZIPInputStream.
                    MfwCookieManager.parseCookie(conn);
                    
                    //数据读取...
                    if ("gzip".equals( conn.getContentEncoding() )) {
                        inputStream = new GZIPInputStream( conn.getInputStream() );
                    } else {
                        inputStream = conn.getInputStream();
                    }
                    // Without a download file the body is collected in memory for getResponse().
                    // With one, the body goes to disk and mResponseData stays null.
                    if (mDownloadFile == null) {
                        dataOutputStream = new ByteArrayOutputStream();
                    } else {
                        // Opened in append mode only for a partial (206) reply, so a ranged response
                        // continues the partial file; otherwise the file is rewritten from the start.
                        mDownFileInitSize = (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) ? mDownloadFile.length() : 0;
                        dataOutputStream = new FileOutputStream(mDownloadFile, mDownFileInitSize > 0);
                    }
                    byte[] temp = new byte[UPLOAD_BUFFER_SIZE];
                    int nReadLength = 0;
                    int nReadPos = 0;
                    // Example resume: mDownFileInitSize 500 and Content-Length 300 report progress
                    // as 500 + bytes read out of 800.
                    while ((nReadLength = inputStream.read(temp)) != -1) {
                        // 取消中断
                        if (dealCanceling()) {
                            return;
                        }
                        
                        if (mTaskListener != null && totalLength > 0) {
                            setProcessPos(nReadPos);
                            mTaskListener.onResponseProgress(this, (int)mDownFileInitSize + nReadPos, (int)(mDownFileInitSize + totalLength));
                        }
                        nReadPos += nReadLength;
                        dataOutputStream.write(temp, 0, nReadLength);
                        dataOutputStream.flush();
                    }
                    // Only the in-memory case copies out the bytes, and only after the whole body
                    // has been read.
                    if (mDownloadFile == null) {
                        mResponseData = ((ByteArrayOutputStream)dataOutputStream).toByteArray();
                    }
                    dataOutputStream.close();
                    dataOutputStream = null;
                    setProcessPos(totalLength);
                    if (mTaskListener != null) {
                        mTaskListener.onResponseProgress(this, (int)(mDownFileInitSize + totalLength), (int)(mDownFileInitSize + totalLength));
                    }
                    
                    // An empty body is an error only for in-memory requests. A file download with
                    // no data still completes.
                    if (mDownloadFile == null && (mResponseData == null || mResponseData.length <= 0)) {
                        //数据为空
                        mState = 4;
                        mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_EMPTY, "服务器返回数据为空。", requestUrl, "请求数据为空");
                    } else {
                        //请求完成
                        mState = 2;
                    }
                    // onComplete() runs before the listener hears of completion, and only when a
                    // listener is set.
                    if (mTaskListener != null) {
                        if (mTaskException != null) {
                            mTaskListener.onRequestException(this);
                        } else {
                            onComplete();
                            mTaskListener.onRequestComplete(this);
                        }
                    }
                } catch (FileNotFoundException fileError) {
                    // getInputStream throws FileNotFoundException for error statuses such as 404.
                    // The error stream's text, when present, becomes the exception detail.
                    inputStream = conn.getErrorStream();
                    String errMsg = "未找到资源";
                    if (inputStream != null) {
                        errMsg = readString(inputStream);
                    }
                    mState = 4;
                    mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_UNSUPPORT, "无法访问服务器资源。", requestUrl, errMsg);
                    if (mTaskListener != null) {
                        mTaskListener.onRequestException(this);
                    }
                } catch (OutOfMemoryError e) {
                    // Running out of memory while buffering the body is reported as
                    // NETWORK_ERR_UNSUPPORT instead of propagating.
                    inputStream = conn.getErrorStream();
                    String errMsg = "OutOfMemoryError";
                    if (inputStream != null) {
                        errMsg = readString(inputStream);
                    }
                    mState = 4;
                    mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_UNSUPPORT, "OutOfMemoryError。", requestUrl, errMsg);
                    if (mTaskListener != null) {
                        mTaskListener.onRequestException(this);
                    }
                }
			}
		} catch (SocketTimeoutException e) {
			// Timeouts from connect, write or read end up here, including the one rethrown from
			// the GET connect.
			mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。", requestUrl, e.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
		} catch (Exception e) {
			//不支持的URL, IO错误
			mState = 4;
			// Any other failure, such as an IOException while writing the body, is reported as
			// NETWORK_ERR_UNSUPPORT.
			mTaskException = new EventSDKDataRequestTaskException(NETWORK_ERR_UNSUPPORT, "无法建立到服务器的连接，请检查网络。", requestUrl, e.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
			return;
		} finally {
			// Each close is attempted on its own and its exception is ignored, so one failure does
			// not stop the rest or the disconnect.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception inputError) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception outputError) {
				}
			}
			if (dataOutputStream != null) {
				try {
					dataOutputStream.close();
				} catch (Exception dataOutputError) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception connError) {
				}
			}
		}
	}
	
	private HttpURLConnection getConnection(URL url) throws IOException {
	    // 设置了 mfwapp.server 时，请求改发到该服务器（保留路径和参数）
	    String server = System.getProperty("mfwapp.server");
	    if (server != null && server.length() > 0) {
	        url = new URL(new URL(server), url.getFile());
	    }
	    return (HttpURLConnection) url.openConnection();
	}
	
	/**
     * @see com.calterio.eventsdk.http.EventSDKDataRequestTask#getResponse()
     */
    @Override
    public byte[] getResponse() {
        // Null until a successful in-memory request, and after a file download or clear().
        return mResponseData;
    }
    
    @Override
    public void setResponse(byte[] responseData) {
        mResponseData = responseData;
    }
    
    /**
     * Joins all lines without their line breaks, using the platform default charset. Returns null
     * if reading fails, which then becomes the exception detail.
     */
    private String readString(InputStream inputStream) {
        String result = null;
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream), 1024);
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            result = sb.toString();
        } catch (IOException e) {
        }
        return result;
    }
}
