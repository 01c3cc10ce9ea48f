/*
 * Carries a praise change for one work: its id, whether it is now praised and its praise count,
 * all set in the constructor. It also has an optional HairWorksInfo, which stays null until
 * setInfo is called.
 */
package com.elsanor.ihair.otto.model;

import com.elsanor.ihair.model.HairWorksInfo;

/**
 * 作品点赞更新
 *
 */
public class HairWorksPraiseUpdate {
	
	
	private long workId;
	private boolean isPraise;
	private int praiseNum;
	public HairWorksPraiseUpdate(long workId,boolean isPraise,int praiseNum){
		super();
		this.workId = workId;
		this.isPraise = isPraise;
		this.praiseNum = praiseNum;
	}
	
	
	
	public long getWorkId() {
		return workId;
	}



	public void setWorkId(long workId) {
		this.workId = workId;
	}



	public boolean isPraise() {
		return isPraise;
	}



	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}



	public int getPraiseNum() {
		return praiseNum;
	}



	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}



	private HairWorksInfo info;



	public HairWorksInfo getInfo() {
		return info;
	}



	public void setInfo(HairWorksInfo info) {
		this.info = info;
	}
	

}
