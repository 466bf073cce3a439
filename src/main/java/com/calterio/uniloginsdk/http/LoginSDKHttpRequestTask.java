/*
 * Sends one HTTP request for the login SDK and reports progress, completion or failure to
 * mTaskListener, blocking inside deal() until the exchange ends. Callers set the method, params,
 * upload files and an optional download file, then call deal(). deal() builds the URL and opens a
 * connection through getConnection(), which honours a server override property and the system
 * proxy when not on Wi-Fi. It then sends either a form-encoded body or a multipart body and reads
 * the reply into memory or into the download file. clear() resets most of the configuration so the
 * task can be reused, and the progress fields use synchronized accessors so other threads can read
 * them.
 */
package com.calterio.uniloginsdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.uniloginsdk.UniLogin;
import com.calterio.uniloginsdk.cookie.MfwCookieManager;
import com.calterio.uniloginsdk.util.StringUtils;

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
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

public class LoginSDKHttpRequestTask extends LoginSDKRequestTask {
		
		private static final String LOG_TAG="HTTP_REQUEST_TASK";
		/**
		 * Connect and read timeouts are in milliseconds, as HttpURLConnection expects.
		 */
		private static final int HTTP_GET_CONNECT_TIMEOUT = 30000;
		private static final int HTTP_GET_READ_TIMEOUT = 30000;
		private static final int HTTP_POST_CONNECT_TIMEOUT = 30000;
		/**
		 * 10,000,000 ms is roughly 2.8 hours, so a form POST effectively waits a very long time
		 * for the reply.
		 */
		private static final int HTTP_POST_READ_TIMEOUT = 10000000;
		private static final int HTTP_MULTIPART_CONNECT_TIMEOUT = 20000;
		private static final int HTTP_MULTIPART_READ_TIMEOUT = 10000;
		/**
		 * Placeholder denominator used while the real size is unknown, before sending and when the
		 * response has no Content-Length.
		 */
		private static final int DEFAULT_PROCESS_LENGTH = 1000;
		
	    /**
	     * Any value other than HTTP_POST is sent as GET.
	     */
	    public static final int HTTP_GET = 0;
	    public static final int HTTP_POST = 1;
	    
	    /**
	     * Codes put into mTaskException by deal(): UNREACHABLE for a bad URL, TIMEOUT for connect
	     * and read timeouts, HTML for WML content types, EMPTY for an empty in-memory body, and
	     * UNSUPPORT for missing resources, OutOfMemoryError and any other exception.
	     */
	    public static final int NETWORK_ERR_UNKNOWN = -1000;
	    public static final int NETWORK_ERR_UNSUPPORT = -1001;
	    public static final int NETWORK_ERR_HTML = -1002;
	    public static final int NETWORK_ERR_TIMEOUT = -1003;
	    public static final int NETWORK_ERR_EMPTY = -1004;
	    public static final int NETWORK_UNREACHABLE = -1005;
	    
	    /**
	     * Chunk size for reading upload files and for reading the response stream.
	     */
	    private static final int UPLOAD_BUFFER_SIZE = 1024;
	    
		private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
		private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
		
		protected int mHttpMethod = HTTP_GET;
		/**
		 * For GET these become the query string. For POST they become either the url-encoded body
		 * or the text parts of a multipart body.
		 */
		protected HashMap<String, String> mParams = null;
		/**
		 * A non-empty list switches a POST to multipart/form-data. The list is created lazily by
		 * addUploadFile().
		 */
		protected ArrayList<LoginSDKHttpRequestTask.UploadFile> mUploadFileList;
		/**
		 * When set, the response body is written to this file instead of memory, and a non-empty
		 * existing file makes the request ask for the rest with a Range header. clear() does not
		 * reset it.
		 */
		protected File mDownloadFile = null;
		protected long mDownFileInitSize = 0;
		/**
		 * Filled only when mDownloadFile is null, and only after the whole body has been read.
		 */
		protected byte[] mResponseData = null;
		/**
		 * Read and written only through the synchronized accessors, so a thread polling progress
		 * sees the values deal() stores.
		 */
		protected int mProcessLength = DEFAULT_PROCESS_LENGTH;
		protected int mProcessPos = 0;
		
		// ======== config request ========
		public void setHttpMethod(int httpMethod) {
			mHttpMethod = httpMethod;
		}
		
		public void setParams(HashMap<String, String> params) {
			mParams = params;
		}
		
		public HashMap<String, String> getParams() {
			return mParams;
		}
		
		/**
		 * Entries are sent in insertion order. Entries whose path does not exist at send time are
		 * skipped.
		 */
		public void addUploadFile(LoginSDKHttpRequestTask.UploadFile uploadFile) {
			if (mUploadFileList == null)
				mUploadFileList = new ArrayList<LoginSDKHttpRequestTask.UploadFile>();
			mUploadFileList.add(uploadFile);
		}
		
		public ArrayList<LoginSDKHttpRequestTask.UploadFile> getUploadFileList(){
			return mUploadFileList;
		}
		
		public void setDownloadFile(File downFile) {
			mDownloadFile = downFile;
		}
		
		public synchronized void setProcessLength(int length) {
			mProcessLength = length;
		}
		
		public synchronized int getProcessLength() {
			return mProcessLength;
		}
		
		public synchronized void setProcessPos(int pos) {
			mProcessPos = pos;
		}
		
		public synchronized int getProcessPos() {
			return mProcessPos;
		}

		// ======== task uitls ========
		
		@Override
	    public void clear() {
	    	super.clear();
	    	mHttpMethod = HTTP_GET;
	    	if (mParams != null) {
		    	// setParams() stores the caller's map by reference, so this empties the caller's
		    	// map as well.
		    	mParams.clear();
		    	mParams = null;
	    	}
	    	if (mUploadFileList != null) {
		    	mUploadFileList.clear();
		    	mUploadFileList = null;
	    	}
	    	// mDownloadFile and mDownFileInitSize are kept, so a reused task still targets the
	    	// same file.
	    	mResponseData = null;
	    	mProcessLength = DEFAULT_PROCESS_LENGTH;
	    	mProcessPos = 0;
	    }
		
		@Override
		public void deal() {
			// Per-run state is reset here so a task can be run again without calling clear()
			// first.
			mState = 1;
			mTaskException = null;
			mResponseData = null;
			setProcessLength(DEFAULT_PROCESS_LENGTH);
			setProcessPos(0);
			
			// First report is 0 of 1000, because nothing is known about sizes yet.
			if (mTaskListener != null)
				mTaskListener.onRequestProgress(this, getProcessPos(), getProcessLength());
			HttpURLConnection conn = null;
	        InputStream is = null;
	        OutputStream os = null;
	        OutputStream stream = null;
	        
	        String url = mUrl;
	        // Params go into the URL only for GET, by appending "?" and the encoded pairs to mUrl.
	        if (mParams != null && mHttpMethod == HTTP_GET) {
		        url += "?" + StringUtils.encodeUrl(mParams);
	        }
	        
			URL urlObj;
			// Both branches give up before any connection is made, using the NETWORK_UNREACHABLE
			// code.
			try {
	        	urlObj = new URL(url);
	        } catch (MalformedURLException m) {
	        	Log.d("LoginSDKHttpRequestTask", "无法建立到服务器的连接，请检查网络。7");
	        	mState = 4;
	        	mTaskException = new LoginSDKRequestTaskException(NETWORK_UNREACHABLE, "无法建立到服务器的连接，请检查网络。", url, m.toString());
	        	if (mTaskListener != null)
	        		mTaskListener.onRequestException(this);
	        	return;
			} catch (Exception m) {
				Log.d("LoginSDKHttpRequestTask", "无法建立到服务器的连接，请检查网络。6");
				mState = 4;
	        	mTaskException = new LoginSDKRequestTaskException(NETWORK_UNREACHABLE, "无法建立到服务器的连接，请检查网络。", url, m.toString());
	        	if (mTaskListener != null)
	        		mTaskListener.onRequestException(this);
	        	return;
			} 
	        
	        if (dealCanceling())
	        	return;
	        
	        try {
	        // A failure inside the block can break out to the shared finally, which closes every
	        // stream and disconnects.
	        do {	// just for quick stop
				conn = getConnection(urlObj);
				conn.setDoInput(true);
	        	conn.setUseCaches(false);
	        	conn.setRequestProperty("Connection", "close");
	        	// This default Content-Type is overwritten at the multipart step; a GET sends it
	        	// anyway.
	        	conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        	String userAgent = LoginCommon.getUserAgent();
	        	if (userAgent !=  null && userAgent.length() > 0)
	        		conn.setRequestProperty("User-agent", userAgent);
	        	// Stored cookies are attached before connecting. Cookies from the reply are parsed
	        	// before the body is read.
	        	MfwCookieManager.setCookie(conn);
	        	// Identity encoding is requested, but a gzip reply is still unwrapped when
	        	// reading.
	        	conn.setRequestProperty("Accept-Encoding", "identity");
	        	
	        	if (mDownloadFile != null && mDownloadFile.length() > 0) {
	        		// Resumes from the current file size, for example a 4000-byte file sends
	        		// "bytes=4000-".
	        		conn.setRequestProperty("Range", "bytes=" + mDownloadFile.length() + "-");
	        	}
	        	if (mHttpMethod != HTTP_POST) {
	        		conn.setRequestMethod("GET");
	        		
	        		conn.setConnectTimeout(HTTP_GET_CONNECT_TIMEOUT);
	    			conn.setReadTimeout(HTTP_GET_READ_TIMEOUT);
	    			
	    			try {
		            	// Any connect failure, timeout or not, is reported with
		            	// NETWORK_ERR_TIMEOUT and leaves the block.
		            	conn.connect();
		            } catch (SocketTimeoutException t) {
		        	    Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。3");
		        	    mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。", url, t.toString());
		        		if (mTaskListener != null)
		        		    mTaskListener.onRequestException(this);
		        		break;
		            } catch (Exception e) {
		            	Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。2");
		            	mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接异常，请检查网络。", url, e.toString());
		        		if (mTaskListener != null)
		        			mTaskListener.onRequestException(this);
		        		break;
		        	}
	        	} else {
	        		conn.setRequestMethod("POST");
	        		conn.setDoOutput(true);
	        	
	        		// Only used by the url-encoded branch.
	        		String str = "";
	        		int fileCount = (mUploadFileList != null)?mUploadFileList.size():0;
	        		if (fileCount > 0) { // 因为有上传文件，此处需要使用multipart/form-data方式
	        			
	    				conn.setConnectTimeout(HTTP_MULTIPART_CONNECT_TIMEOUT);
	    				conn.setReadTimeout(HTTP_MULTIPART_READ_TIMEOUT);

	    				stream = new ByteArrayOutputStream();
	    				
	    				// The boundary is the MD5 of the current time in milliseconds, so it
	    				// differs between requests.
	    				String mutliVal = StringUtils.md5(String.valueOf(System.currentTimeMillis()));
	    				String enter = "\r\n";
	    				// Opening boundary line. The same bytes are reused as the separator after
	    				// every part, so the text section always ends ready for the next part.
	    				String data = "--" + mutliVal + enter;
	    				stream.write(data.getBytes("UTF-8"));
	        			// Each param becomes a part: a disposition header, a blank line, the
	        			// value, a CRLF, then the boundary line again.
	        			if (mParams != null && !mParams.isEmpty()) {
	            			Iterator<String> it = mParams.keySet().iterator();
	            			while (it.hasNext()) {
	            				String key = it.next();
	            				String value = mParams.get(key);
	            				StringBuffer temp = new StringBuffer();
	            				temp.append("Content-Disposition: form-data; name=").append("\"").append(key).append("\"").append(enter);
	            				temp.append(enter).append(value).append(enter).append(data);
	            				stream.write(temp.toString().getBytes("UTF-8"));
	            			}
	            		}
	        			if (dealCanceling())
	            			break;
	        			// The whole text section is held in memory. Its length is the first
	        			// progress step reported after connecting.
	        			byte[] textData = ((ByteArrayOutputStream)stream).toByteArray();
	            		stream.close();
	            		stream = null;
	            		
	            		int postDataLen = textData.length;
	            		int dataLen = postDataLen;
	            		
	            		// First pass: this builds each file's part header and adds up the body
	            		// size without reading any file content. The send loop uses the prepared
	            		// header bytes later.
	            		for (int i = 0; i < fileCount; i++) {
	        				LoginSDKHttpRequestTask.UploadFile uploadFile = mUploadFileList.get(i);
	        				uploadFile.mFile = new File(uploadFile.mFilePath);
	        				if (uploadFile.mFile.exists()) { 
	        					stream = new ByteArrayOutputStream();
	        					
	            				StringBuffer temp = new StringBuffer();
	            				temp.append("Content-Disposition: form-data; name=\"").append(uploadFile.mField);
	            				temp.append("\";filename=\"").append(uploadFile.mFileName).append("\"").append(enter);
	            				temp.append("Content-Type:").append(uploadFile.mContentType).append(enter).append(enter);
	            				stream.write(temp.toString().getBytes("UTF-8"));
	            				uploadFile.mTextData = ((ByteArrayOutputStream)stream).toByteArray();
	            				stream.close();
	            				stream = null;
	            				// The sum matches what the send loop writes per file: the header,
	            				// the file bytes, then a CRLF plus the boundary line.
	            				dataLen += uploadFile.mTextData.length + uploadFile.mFile.length() + enter.getBytes("UTF-8").length + data.getBytes("UTF-8").length;
	            			}
	        			}
	        			// The closing boundary written after all parts. As an example, a 200-byte
	        			// text part plus one file of 5000 bytes with a 90-byte header gives 200 +
	        			// 90 + 5000 + 2 + 36 + 40 if the boundary line is 36 bytes.
	        			dataLen += (enter + "--" + mutliVal + "--" + enter).getBytes("UTF-8").length;
	        			// The length has to be final before connect(), because headers go out
	        			// before the body is streamed.
	        			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + mutliVal);
	        			conn.setRequestProperty("Content-Length", String.valueOf(dataLen));
	        			
	        			// Only a timeout is handled here. Other connect errors reach the outer
	        			// catch and get NETWORK_ERR_UNSUPPORT.
	        			try {
		        			conn.connect();
	                    } catch (SocketTimeoutException t) {
	        	        	Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。5");
	        	        	mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。", url, t.toString());
	        	        	if (mTaskListener != null)
	        	        		mTaskListener.onRequestException(this);
	        	        	break;
	                    }
	        			// The text parts are sent first, and progress jumps to postDataLen of
	        			// dataLen.
	        			os = new BufferedOutputStream(conn.getOutputStream());
	                    os.write(textData);
	                    os.flush();
	                    if (mTaskListener != null)
	                    	mTaskListener.onRequestProgress(this, postDataLen, dataLen);
	        			
	        			// Running total of body bytes sent, reported after each header and each
	        			// 1024-byte chunk.
	        			int sendDataSize = postDataLen;
	        			for (int i = 0; i < fileCount; i++) {
	        				LoginSDKHttpRequestTask.UploadFile uploadFile = mUploadFileList.get(i);
	        				if (uploadFile.mFile.exists()) {
	        					os.write(uploadFile.mTextData);
	        					os.flush();
	        					sendDataSize += uploadFile.mTextData.length;
	        					if (mTaskListener != null)
			        				mTaskListener.onRequestProgress(this, sendDataSize, dataLen);
	        					
	        					BufferedInputStream bis = null;
		            			try {
			            			bis = new BufferedInputStream(new FileInputStream(uploadFile.mFile));
			                		byte[] buffer = new byte[UPLOAD_BUFFER_SIZE];
			                		for (;;){
			                			int nReadLength = bis.read(buffer);
			                			if (nReadLength == -1)
			                				break;
			                			// canceled while uploading: give up the whole request
			                			if (dealCanceling())
			                				return;
			                            
			                			os.write(buffer, 0, nReadLength);
				                		os.flush();
				                		sendDataSize += nReadLength;
				                		if (mTaskListener != null)
				            				mTaskListener.onRequestProgress(this, sendDataSize, dataLen);
			                        }
			                		// The trailing CRLF and boundary for this file are written
			                		// only after its body is fully read; if reading fails the
			                		// exception is passed on and the whole request fails.
			                		os.write((enter + data).getBytes("UTF-8"));
		            			} catch (Exception e) {
		            				// The rethrown error reaches the outer Exception handler,
		            				// after the finally below closes the file stream.
		            				throw e;
		            				
		            			} finally {
		                        	if (bis != null) {
		                        		try {
		                        			bis.close();			                            
		                        		} catch (Exception e2) {}
		                        	}
		                        }
	        				}
	        			}
	        			
	        			// Closing boundary. The last progress report is then dataLen of dataLen.
	        			os.write((enter + "--" + mutliVal + "--" + enter).getBytes("UTF-8"));
                		os.flush();
                		os.close();
                		os = null;
                		if (mTaskListener != null)
            				mTaskListener.onRequestProgress(this, dataLen, dataLen);
	        		} else {
	        			// With no params and no files, no body is written and connect() is not
	        			// called here. getHeaderField later opens the connection with the default
	        			// timeouts.
	        			if (mParams !=  null && !mParams.isEmpty()) {
			        		conn.setConnectTimeout(HTTP_POST_CONNECT_TIMEOUT);
			    			conn.setReadTimeout(HTTP_POST_READ_TIMEOUT);
			    			
			    			str = StringUtils.encodeUrl(mParams);
			            	byte[] data = str.getBytes("UTF-8");
			                // The length is counted in UTF-8 bytes, not characters, so non-ASCII
			                // values are sized correctly.
			                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			                
			                try {
	                			conn.connect();
	                        } catch (SocketTimeoutException t) {
	        	        	    Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。4");
	        	        	    mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。", url, t.toString());
	        	        		if (mTaskListener != null)
	        	        		    mTaskListener.onRequestException(this);
	        	        		break;
	        	            }
	                    	os = new BufferedOutputStream(conn.getOutputStream());
	                        os.write(data);
	                        os.flush();
	                        os.close();
	                        os = null;
	                    }
	        		}
	        	}
	        	
	        	// Last cancel check before the reply is read.
	        	if (dealCanceling()) {
	        		break;
	        	}
	        	
				// If the request has not been sent yet, HttpURLConnection sends it here and waits
				// for the status and headers.
				String strContentType = conn.getHeaderField("Content-Type");
	            if (strContentType != null && (strContentType.startsWith("text/vnd.wap.wml") || strContentType.startsWith("application/vnd.wap.wmlc"))){
	            	mState = 2;
	        		mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_HTML, "数据格式错误，请重试。", url, strContentType);
	        		if (mTaskListener != null)
	        			mTaskListener.onRequestException(this);
	        		break;
	            }
	            
	            
	            // getContentLength() returns -1 when the length is unknown. Progress length then
	            // falls back to 1000, while the listener still receives -1.
	            int responseDataLength = conn.getContentLength();
	        	setProcessLength(responseDataLength > 0? responseDataLength : DEFAULT_PROCESS_LENGTH);
	        	setProcessPos(0);
	        	
	        	if (mTaskListener != null)
	        		mTaskListener.onRequestProgress(this, 0, responseDataLength);
	        	
	        	MfwCookieManager.parseCookie(conn);

				try {
            		// For a not-found status (404 or 410), getInputStream throws
            		// FileNotFoundException, which is handled below. Other error statuses raise
            		// IOException and reach the outer catch.
            		if("gzip".equals(conn.getContentEncoding())) {
            			is = new GZIPInputStream(conn.getInputStream());
                    } else {
                    	is = conn.getInputStream();
                    }
				
					if (mDownloadFile == null) {
	    				stream = new ByteArrayOutputStream();
	    			} else {
	    				// Recorded before appending so response progress is offset by what was
	    				// already on disk; for a 4000-byte file and a 1000-byte response the last
	    				// report is 5000 of 5000. Without a partial (206) reply the file is
	    				// rewritten from the start.
	    				mDownFileInitSize = (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) ? mDownloadFile.length() : 0;
	    				// The append flag follows the 206 check, so a non-partial reply truncates
	    				// the file.
	    				stream = new FileOutputStream(mDownloadFile, mDownFileInitSize > 0);
	    			}
					
					int nReadLength = 0;
					int dataPos = 0;
					byte[] buffer = new byte[UPLOAD_BUFFER_SIZE];
	    			// Each chunk's progress is reported before the chunk is counted. For a
	    			// 2048-byte body read as two 1024-byte chunks, the reports are 0 and 1024, and
	    			// the final report below gives 2048.
	    			for (;;){
	    				nReadLength = is.read(buffer);
	    				if (nReadLength == -1)
	    					break;
	    				
	    				// canceled while downloading: leave without completing
	    				if (dealCanceling()) {
	    					// The finally block still closes the streams and disconnects. No
	    					// completion or exception callback is made, and a partial download
	    					// stays on disk.
	    					return;
	    				}
	    				if (mTaskListener != null) {
	    					if (responseDataLength > 0) {
	    						setProcessPos(dataPos);
	    						mTaskListener.onResponseProgress(this, (int) mDownFileInitSize + dataPos, (int)(mDownFileInitSize + responseDataLength));
	    					}
	    				}
	    				dataPos += nReadLength;
	                    
	                    stream.write(buffer, 0, nReadLength);
	                    stream.flush();
	                }
	    			if (mDownloadFile == null) {
	    				mResponseData = ((ByteArrayOutputStream)stream).toByteArray();
	    			}
	                stream.close();
	                stream = null;
	                // The position is set to the declared length, not to the bytes actually read.
	                setProcessPos(responseDataLength);
	                if (mTaskListener != null)
	                	mTaskListener.onResponseProgress(this, (int)(mDownFileInitSize + responseDataLength), (int)(mDownFileInitSize + responseDataLength));
	    			
	            	// An empty reply counts as an error only for in-memory responses. A zero-byte
	            	// download still completes normally.
	            	if (mDownloadFile == null && (mResponseData == null || mResponseData.length <= 0)) {
	            		mState = 4;
	            		mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_EMPTY, "服务器返回数据为空。", url, "请求数据为空");
	            	}
	            	else
	            		mState = 2;
	            	
	    			// Here mTaskException can only come from the empty-body check. onComplete()
	    			// runs before the listener hears of completion.
	    			if (mTaskListener != null) {
	            		if (mTaskException != null)
	            			mTaskListener.onRequestException(this);
	            		else {
	            			onComplete();
	                    	mTaskListener.onRequestComplete(this);
	            		}	
	            	}
				} catch (FileNotFoundException e1) {
                	is = conn.getErrorStream();
                	String error = "未找到资源";
                	if (is != null){
                		
                		error = readString(is);
                	}
                	mState = 4;
            		mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_UNSUPPORT, "无法访问服务器资源。", url, error);
            		if (mTaskListener != null)
            			mTaskListener.onRequestException(this);
            		break;
                } catch (OutOfMemoryError e2) {
                	is = conn.getErrorStream();
                	String error = "OutOfMemoryError";
                	if (is != null){
                		
                		error = readString(is);
                	}
                	mState = 4;
            		mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_UNSUPPORT, "OutOfMemoryError。", url, error);
            		if (mTaskListener != null)
            			mTaskListener.onRequestException(this);
            		break;
                }
	            
	        } while(false);
	        } catch (SocketTimeoutException t) {
	        	Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。1");
	        	mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。", url, t.toString());
	        	if (mTaskListener != null)
	        		mTaskListener.onRequestException(this);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	Log.d("LoginSDKHttpRequestTask", "无法建立到服务器的连接，请检查网络。");
	        	mState = 4;
	        	mTaskException = new LoginSDKRequestTaskException(NETWORK_ERR_UNSUPPORT, "无法建立到服务器的连接，请检查网络。", url, e.toString());
	        	if (mTaskListener != null)
	        		mTaskListener.onRequestException(this);
	        } finally {
		        // Each close is attempted on its own and its failure ignored, so one failure does
		        // not stop the later cleanup or the disconnect.
		        if (is != null) {
		        	try {
		        		is.close();
		        	} catch (Exception e) {}
		        }
		        
		        if (os != null) {
		        	try {
		        		os.close();
		        	} catch (Exception e) {}
		        }
		        
		        if (stream != null) {
			        try {
			        	stream.close();
			        } catch (Exception e) {}
		        }
	        	
	        	if (conn != null) {
	        	    try {
	        	        conn.disconnect();
	        	    }
	        	    catch (Exception e) {}
	        	}
	        }
	    }
		
		/**
		 * Builds the connection only; deal() sets the method, headers and timeouts and connects.
		 */
		private HttpURLConnection getConnection(URL urlS) throws IOException {
			HttpURLConnection httpURLConnection;
			// 设置了 mfwapp.server 时，请求改发到该服务器（保留路径和参数）
			String server = System.getProperty("mfwapp.server");
			if (server != null && server.length() > 0) {
				// The scheme, host and port come from the property. urlS.getFile() keeps the
				// original path and query.
				urlS = new URL(new URL(server), urlS.getFile());
			}
			
			Context context = UniLogin.getContext();
			if (context == null) {
				// deal() catches this as an ordinary Exception and reports it with
				// NETWORK_ERR_UNSUPPORT.
				throw new RuntimeException ("must call UniLogin.initSDK(Context context) first!!");
			}
			
			// 首先判断是不是wifi，wifi下直接连接
			ConnectivityManager connMgr = (ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network is treated like mobile data and falls through to the proxy
			// check.
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null &&
			networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				httpURLConnection = (HttpURLConnection) urlS.openConnection();
			} else {
				// 非wifi时，如系统设置了默认代理则经由该代理连接
				String proxyHost = android.net.Proxy.getDefaultHost();
				// With no system default proxy host, the connection is opened directly.
				if (proxyHost == null) {
					httpURLConnection = (HttpURLConnection) urlS.openConnection();
				} else {
					java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
					httpURLConnection = (HttpURLConnection) urlS.openConnection(p);
				}
			}
			return  httpURLConnection;
		}
		
		/**
		 * Callers fill the public fields; mField defaults to "file" and mContentType to
		 * "image/jpeg". deal() fills mFile and mTextData in its sizing pass and reads them again
		 * while sending.
		 */
		public static class UploadFile {
			public String mFileName = null;
			public String mFilePath = null;
			public String mField = "file";
			public String mContentType = "image/jpeg";
			private File mFile;
			private byte[] mTextData;
		}

		@Override
		public byte[] getResponse() {
			return mResponseData;
		}

		@Override
		public void setResponse(byte[] response) {
			mResponseData = response;
		}
		
		/**
		 * Joins the lines without separators and uses the platform default charset. It returns
		 * null if reading fails, and leaves closing the stream to deal()'s finally block.
		 */
		private String readString(InputStream is) {
			String s = null;
			try {
				StringBuilder sb = new StringBuilder();
				final int BUFF_SIZE = 1024;
				BufferedReader br = new BufferedReader(new InputStreamReader(is), BUFF_SIZE);
	
				for (String line = br.readLine(); line != null; line = br.readLine()) {
					sb.append(line);
				}
		
				s = sb.toString();
			} catch (IOException e) {
				// ignore
			}
			return s;
		}
}
