/*
 * Abstract unit of work for the data providers, holding its state, identifiers, the builder,
 * parser and observer callbacks, and user data. Subclasses supply getUrl and deal. cancel only
 * raises a flag, which dealCanceling turns into STATE_CANCELED plus a DataObserver notification.
 * destroy drops every callback and user reference.
 */
package com.fo.export.dataprovider;

public abstract class DataTask {
	public static final int DataTaskType_File = 0;
	public static final int DataTaskType_Http = 1;
	public static final int DataTaskType_SqlLite = 2;

	public static final int RequestType_Refresh = 0;
	public static final int RequestType_GetMore = 1;
	
	public static final int STATE_NEW = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_CANCELED = 3;
	public static final int STATE_ERROR = 4;

	/**
	 * Shared counter: the first task created gets index 1, the next 2, and so on; index is what
	 * isSame and cancelTaskByIndex compare.
	 */
	private static int TaskIndex = 0;
	public int index = 0;
	/**
	 * Empty by default; destroy sets it to null.
	 */
	public String identify = "";
	/**
	 * AsyncDataProvider changes it from STATE_NEW to STATE_RUNNING when it submits the task, and
	 * its getTask only picks STATE_NEW tasks.
	 */
	public int state = STATE_NEW;

	/**
	 * Set by cancel and consumed by dealCanceling.
	 */
	protected boolean isCancel = false;

	public int type;
	public int requestType;

	public DataTaskException taskException = null;

	public Object canceler;

	/**
	 * builderSelector names a public method on builder that takes this task; DataProvider.request
	 * invokes it before deal runs.
	 */
	public Object builder;
	public String builderSelector;

	/**
	 * parser and parserSelector mirror builder and builderSelector and are always cleared
	 * together.
	 */
	public Object parser;
	public String parserSelector;

	public DataRequestDataLengthObserver requestDataLengthObserver;
	public DataRequestDataReceiveObserver requestDataReceiveObserver;

	public DataRequestProgressObserver uploadProgressObserver;
	public DataRequestProgressObserver downloadProgressObserver;

	public Object userInfo;

	public DataTask(){
		TaskIndex++;
		index = TaskIndex;
	}

	/**
	 * Two tasks count as the same only if their index matches, whatever their URL or identify.
	 */
	public boolean isSame(DataTask task){
		return this.index == task.index;
	}

	public void cancel(){
		isCancel = true;
	}

	public void destroy(){
		taskException = null;
		canceler = null;
		builder = null;
		builderSelector = null;
		parser = null;
		parserSelector = null;
		requestDataLengthObserver = null;
		requestDataReceiveObserver = null;
		uploadProgressObserver = null;
		downloadProgressObserver = null;
		identify = null;
		userInfo = null;
	}
	
	public abstract String getUrl();

	public abstract void deal();
	
	/**
	 * Returns true once per cancel call, because the flag is reset; later calls return false until
	 * cancel is called again.
	 */
	protected boolean dealCanceling(){
		boolean result = false;
		if(isCancel){
			state = STATE_CANCELED;
			isCancel = false;
			DataObserver.getInstance().notifyRequestCanceled(this);
			result = true;
		}
		return result;
	}
	
	public interface DataRequestDataLengthObserver
	{
		public void onReceiveDataLength(DataTask task, long dataLength);
		public void onReceiveContentLength(DataTask task, long contentLength);
		
	}

	public interface DataRequestDataReceiveObserver
	{
		public void onReceiveData(DataTask task, byte[] bytes);
	}
	
	public interface DataRequestProgressObserver
	{
		public void onRequestProgress(DataTask task, long offset, long length);
	}

	/**
	 * Error and response codes default to 0 and request and response to null when a constructor
	 * leaves them unset; toString leaves out the response code.
	 */
	public static class DataTaskException extends Exception{
		private int mErrorCode;
		private int mResponseCode;
		private String mRequest;
		private String mResponse;


		public DataTaskException(String errorMessage){
			super(errorMessage);
		}

		public DataTaskException(int errorCode,String errorMessage){
			super(errorMessage);
			this.mErrorCode = errorCode;
		}

		/**
		 * @param errorCode 异常Code
		 * @param errorMessage 异常Message
		 * @param request 请求
		 * @param response 响应
		 */
		public DataTaskException(int errorCode,String errorMessage,String request,String response){
			super(errorMessage);
			this.mErrorCode = errorCode;
			this.mRequest = request;
			this.mResponse = response;
		}

		/**
		 * @param errorCode 异常Code
		 * @param responseCode http异常时才有的错误码
		 * @param errorMessage 异常Message
		 * @param request 请求
		 * @param response 响应
		 */
		public DataTaskException(int errorCode,int responseCode,String errorMessage,String request,String response){
			super(errorMessage);
			this.mErrorCode = errorCode;
			this.mResponseCode = responseCode;
			this.mRequest = request;
			this.mResponse = response;
		}

		/**
		 * http异常时才有的错误码
		 */
		public void setResponseCode(int responseCode){
			this.mResponseCode = responseCode;
		}

		/**
		 * http异常时才有的错误码
		 */
		public int getResponseCode(){
			return mResponseCode;
		}

		public int getErrorCode(){
			return mErrorCode;
		}

		public String getRequest(){
			return mRequest;
		}

		public String getResponse(){
			return mResponse;
		}

		@Override
		public String toString() {
			return "errorCode:" + mErrorCode +
					"\nerrorMessage:" + getMessage() +
					"\nrequest:" + mRequest +
					"\nresponse:" + mResponse;
		}
		private static final long serialVersionUID = -7614264285563089016L;
	}
}
