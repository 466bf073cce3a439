/*
 * Serializable record of one click or page trigger that links to the trigger before it. The links
 * form a chain that carries a depth level and an underscore-joined page path. ClickEventController
 * reports each annotated field under its annotation key, reading it through the matching getter.
 * Every constructor gives the model a fresh random uuid.
 */
package com.calterio.eventsdk;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

public class ClickTriggerModel implements Serializable, Cloneable {

	/**
	 * Intent extra key under which BaseEventActivity reads the previous trigger.
	 */
	public static final String TAG = "click_trigger_model";
	public static final String MODEL_ID_KEY = "_toid";
	public static final String PATH_INFO_KEY = "_tpa";
	public static final String MODEL_NAME_KEY = "_tot";
	public static final String PAGE_NAME_KEY = "_tp";
	public static final String UUID_KEY = "_tid";
	public static final String PRE_INFO_KEY = "_tpre";
	public static final String LEVEL_KEY = "_tl";
	public static final String TRIGGER_POINT_KEY = "_tpt";
	public static final String SOURCE_KEY = "_tps";

	/**
	 * 序列化ID
	 */

	private static final long serialVersionUID = 3623211491064555332L;

	/**
	 * 模块 Name
	 */
	@EventFieldsAnnotation(key = MODEL_NAME_KEY, isPublic = false)
	protected String modelName;

	/**
	 * 模块ID
	 */
	@EventFieldsAnnotation(key = MODEL_ID_KEY, isPublic = false)
	protected String modelId;

	/**
	 * 页面 Name
	 */
	@EventFieldsAnnotation(key = PAGE_NAME_KEY, isPublic = true)
	protected String pageName;

	/**
	 * 触发点 Name
	 */
	@EventFieldsAnnotation(key = TRIGGER_POINT_KEY, isPublic = true)
	protected String triggerPoint;

	/**
	 * The previous trigger; it is reported as a nested JSON object built from its own annotated
	 * fields.
	 */
	@EventFieldsAnnotation(key = PRE_INFO_KEY, isPublic = false)
	protected ClickTriggerModel preInfo;

	@EventFieldsAnnotation(key = PATH_INFO_KEY, isPublic = true)
	protected String path;

	/**
	 * 随机UUID
	 */
	@EventFieldsAnnotation(key = UUID_KEY, isPublic = false)
	protected String uuid;

	/**
	 * Chain depth: 0 for a trigger with no previous one, otherwise one more than the previous
	 * trigger's level.
	 */
	@EventFieldsAnnotation(key = LEVEL_KEY, isPublic = false)
	protected int level = 0;

	@EventFieldsAnnotation(key = SOURCE_KEY, isPublic = false)
	protected String source;

	private ClickTriggerModel(String pageName, String modelName, String modelId, int level, ClickTriggerModel preInfo,
			String path, String source) {
		super();
		this.pageName = pageName;
		this.modelName = modelName;
		this.modelId = modelId;
		this.level = level;
		this.preInfo = preInfo;
		this.path = path;

		uuid = UUID.randomUUID().toString();
		this.source = source;

	}

	public ClickTriggerModel(String pageName, String triggerPoint, String modelName, String modelId,
			ClickTriggerModel preEvent, String source) {
		super();
		this.pageName = pageName;
		this.triggerPoint = triggerPoint;
		uuid = UUID.randomUUID().toString();

		this.modelName = modelName;
		this.modelId = modelId;

		// With a previous trigger of level 1 and path home_list, a new trigger for page detail
		// gets level 2 and path home_list_detail; without one it starts at level 0 with the page
		// name as its path.
		if (preEvent != null) {
			level = preEvent.getLevel() + 1;
			preInfo = preEvent;
			path = preEvent.getPath() + "_" + pageName;
		} else {
			level = 0;
			path = pageName;
		}
		this.source = source;
	}

	private ClickTriggerModel(String pageName, String modelName, String modelId, int level, ClickTriggerModel preInfo,
			String path) {
		this(pageName, modelName, modelId, level, preInfo, path, null);
	}

	public ClickTriggerModel(String pageName, String triggerPoint, String modelName, String modelId,
			ClickTriggerModel preEvent) {
		this(pageName, triggerPoint, modelName, modelId, preEvent, null);
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * Falls back to the page name when no trigger point was set or it is empty, and
	 * ClickEventController reports this fallback value under the trigger point key.
	 */
	public String getTriggerPoint() {
		return TextUtils.isEmpty(triggerPoint) ? pageName : triggerPoint;
	}

	public ClickTriggerModel setTriggerPoint(String triggerPoint) {
		this.triggerPoint = triggerPoint;
		return this;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUuid() {
		return uuid;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public ClickTriggerModel getPreInfo() {
		return preInfo;
	}

	public void setPreInfo(ClickTriggerModel preInfo) {
		this.preInfo = preInfo;
	}

	public String getPath() {
		return path;
	}

	public String getSource() {
		return source;
	}

	public ClickTriggerModel setSource(String source) {
		this.source = source;
		return this;
	}

	/**
	 * The copy keeps page, model, level, path and the same preInfo reference, but gets a new uuid
	 * and has no trigger point or source.
	 */
	@Override
	public ClickTriggerModel clone() {
		return new ClickTriggerModel(pageName, modelName, modelId, level, preInfo, path);
	}

}
