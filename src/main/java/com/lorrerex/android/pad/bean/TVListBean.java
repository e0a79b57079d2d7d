/*
 * Serializable wrapper around a list of SimpleVVideoBean episodes, so the whole list can be passed
 * as one object.
 */
package com.lorrerex.android.pad.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选集列表实体
 */
public class TVListBean implements Serializable{
	private List<SimpleVVideoBean> vtList;
	
	public TVListBean(List<SimpleVVideoBean> list) {
		vtList = list;
	}

	public List<SimpleVVideoBean> getVtList() {
		return vtList;
	}

	public void setVtList(List<SimpleVVideoBean> vtList) {
		this.vtList = vtList;
	}

}
