/*
 * Carries three lists of audit data through an Android Parcel: group types, audit details, and,
 * for each audit detail, the list of collection-result entries for its uploaded images.
 * writeToParcel writes the lists in a fixed order, and CREATOR reads them back in that same order
 * into new ArrayLists. Any new field must be written and read at the same position in both
 * methods.
 */
package com.cytarix.pec.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytarix.pec.entity.AuditDetailEntity;
import com.cytarix.pec.entity.CollResultCurrEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 审计同步 parcelable
 */
public class AuditParcelable implements Parcelable{

	/**
	 * 组织类型 列表
	 */
	private List<String> mGroupTypeList;
	/**
	 * 审计详细内容 集合
	 */
	private List<AuditDetailEntity> mAuditDetailEntities;
	/**
	 * 里面有几个 元素就有几个内部组
	 * 每个组对应每个审计内容
	 * 组里面有 几个元素就说明，这个审计内容 上传了几张图片
	 */
	private List<List<CollResultCurrEntity>> mCollResultCurrList;
	
	public List<AuditDetailEntity> getAuditDetailEntities() {
		return mAuditDetailEntities;
	}
	public void setAuditDetailEntities(List<AuditDetailEntity> auditDetailEntities) {
		this.mAuditDetailEntities = auditDetailEntities;
	}
	public List<List<CollResultCurrEntity>> getCollResultCurrListList() {
		return mCollResultCurrList;
	}
	public void setCollResultCurrListList(List<List<CollResultCurrEntity>> collResultCurrList) {
		this.mCollResultCurrList = collResultCurrList;
	}
	public List<String> getGroupTypeList() {
		return mGroupTypeList;
	}
	public void setGroupTypeList(List<String> groupTypeList) {
		this.mGroupTypeList = groupTypeList;
	}
	
	
	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList writes each element through Parcel.writeValue, so elements must be types a
		// Parcel can hold. The nested lists are written as lists within the outer list.
		dest.writeList(mGroupTypeList);
		dest.writeList(mAuditDetailEntities);
		dest.writeList(mCollResultCurrList);
		
	}
	
	public static final Parcelable.Creator<AuditParcelable> CREATOR = new Creator<AuditParcelable>() {
		
		@Override
		public AuditParcelable[] newArray(int size) {
			return new AuditParcelable[size];
		}
		
		@Override
		public AuditParcelable createFromParcel(Parcel source) {
			// The reads below must follow the write order, because a Parcel has no field names and
			// is read in sequence.
			AuditParcelable auditParcelable = new AuditParcelable();
			List<String> outGroupTypeList = new ArrayList<>();
			source.readList(outGroupTypeList, null);
			auditParcelable.setGroupTypeList(outGroupTypeList);
			
			List<AuditDetailEntity> outAuditDetail = new ArrayList<AuditDetailEntity>();
			source.readList(outAuditDetail, null);
			auditParcelable.setAuditDetailEntities(outAuditDetail);
			
			List<List<CollResultCurrEntity>> outCollResultList = new ArrayList<>();
			source.readList(outCollResultList, null);
			auditParcelable.setCollResultCurrListList(outCollResultList);
			
			return auditParcelable;
		}
	};
	
	
}
