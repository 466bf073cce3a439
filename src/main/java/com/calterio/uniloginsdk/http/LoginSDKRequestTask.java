/*
 * Holds the bookkeeping every request task shares: index, priority, URL, request type, tag,
 * category, state and a cancel flag. A queue reads these fields while a subclass's deal() does the
 * work and fills in the response and the exception. Cancelling takes two steps: cancel() only
 * raises a flag, and the subclass must call dealCanceling() to act on it. clear() resets the
 * shared fields for reuse, except the category-callback flag and mModel.
 */
package com.calterio.uniloginsdk.http;

/**
 * Base class for one login SDK request; subclasses do the work in deal and report through the
 * listener. The request model that built the task rides along (getModel).
 */
public abstract class LoginSDKRequestTask {

    /**
     * Request kinds; a new or cleared task starts as REQUESTTYPE_REFRESH.
     */
    public static final int REQUESTTYPE_REFRESH = 0x00;
    public static final int REQUESTTYPE_GETMORE = 0x01;
    public static final int REQUESTTYPE_CACHE = 0x02;
    public static final int REQUESTTYPE_IMAGE = 0x03;

    /**
     * Priority values; mPriority starts at -1, outside this range, until setPriority runs.
     */
    public static final int PRIORITY_BACKGROUND = 0x00;
    public static final int PRIORITY_FILEIMAGE = 0x01;
    public static final int PRIORITY_HTTPIMAGE = 0x02;
    public static final int PRIORITY_DOWNLOAD = 0x03;
    public static final int PRIORITY_UPLOAD = 0x04;

    /**
     * Life-cycle values. LoginSDKRequestTaskQueue.getTask hands out only STATE_NEW tasks, and
     * getRunningTask matches only STATE_RUNNING ones.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_CANCELED = 3;
    public static final int STATE_ERROR = 4;

    protected int mTaskIndex = -1;
    protected int mPriority = -1;
    protected String mUrl = null;
    protected int mRequestType = REQUESTTYPE_REFRESH;
    protected LoginSDKRequestTaskListener mTaskListener = null;
    /**
     * No setter exists here, so only a subclass fills this in; getException returns null until it
     * does.
     */
    protected LoginSDKRequestTaskException mTaskException = null;
    protected Object mTag = null;
    protected int mState = STATE_NEW;
    /**
     * Raised by cancel() and consumed by dealCanceling(), which resets it to false after acting on
     * it.
     */
    protected boolean mIsCancel = false;
    protected String mRequestCategory = null;
    private boolean mCallBackByCategory = false;// 是否分类回调
    /** The request model that built this task; callers read its parsed result back from it. */
    protected Object mModel = null;

    public LoginSDKRequestTask() {
    }

    public void setIndex(int taskIndex) {
        if (mTaskIndex != -1)
            ;
        mTaskIndex = taskIndex;
    }

    public int getIndex() {
        return mTaskIndex;
    }

    public void setCallBackByCategory(boolean canCallBack) {
        mCallBackByCategory = canCallBack;
    }

    public boolean canCallBackByCategory() {
        return mCallBackByCategory;
    }

    public void setPriority(int priority) {
        if (mPriority != -1)
            ;
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setRequestType(int type) {
        mRequestType = type;
    }

    public int getRequestType() {
        return mRequestType;
    }

    /**
     * Both listener accessors lock the task, so a get made on another thread sees the last set.
     */
    public synchronized void setTaskListener(LoginSDKRequestTaskListener listener) {
        mTaskListener = listener;
    }

    public synchronized LoginSDKRequestTaskListener getTaskListener() {
        return mTaskListener;
    }

    public abstract byte[] getResponse();

    public abstract void setResponse(byte[] response);

    public LoginSDKRequestTaskException getException() {
        return mTaskException;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public boolean isRunning() {
        return mState == STATE_RUNNING;
    }

    public void setModel(Object model) {
        mModel = model;
    }

    public Object getModel() {
        return mModel;
    }

    public void setRequestCategory(String category) {
        mRequestCategory = category;
    }

    public String getRequestCategory() {
        return mRequestCategory;
    }

    /**
     * mCallBackByCategory and mModel are left untouched, so a reused task keeps them unless they
     * are set again.
     */
    public void clear() {
        mTaskIndex = -1;
        mPriority = -1;
        mUrl = null;
        mRequestType = REQUESTTYPE_REFRESH;
        mTaskListener = null;
        mTaskException = null;
        mTag = null;
        mState = STATE_NEW;
        mIsCancel = false;
        mRequestCategory = null;
    }

    /**
     * Only raises the flag. A running deal() keeps going until it calls dealCanceling(), and
     * LoginSDKRequestTaskQueue.removeTask and removeAllTask call this before dropping a task.
     */
    public void cancel() {
        mIsCancel = true;
    }

    /**
     * Returns true at most once per cancel(): it sets STATE_CANCELED, clears the flag and calls
     * onRequestCanceled when a listener is set. For example, cancel() followed by two calls here
     * gives true, then false.
     */
    protected boolean dealCanceling() {
        boolean isCanceled = false;
        if (mIsCancel) {
            mState = STATE_CANCELED;
            mIsCancel = false;
            if (mTaskListener != null) {
                mTaskListener.onRequestCanceled(this);
            }
            isCanceled = true;
        }
        return isCanceled;
    }

    protected void onComplete() {
    }

    public abstract void deal();

}
