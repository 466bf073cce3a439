package com.calterio.mfwapp.activity.strategy;

/**
 * One guide destination of a group (a child of ChildrenModel): id, name, thumbnail and description.
 */
public class StrategyModel {
	private String id;
	private String name;
	/**
	 * These two fields have no setters; ChildrenModel.parseJson assigns them directly within the
	 * package.
	 */
	String thumbnail;
	String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getDesc() {
		return desc;
	}
}
