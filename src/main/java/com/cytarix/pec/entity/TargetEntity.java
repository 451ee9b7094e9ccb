/*
 * Represents one target with its identity, type, status, description, level, mark, two int values,
 * a flat KPI list, a group list and a two-level KPI list. Accessors store and return fields
 * directly. equals and hashCode use the same five fields: kpiList, m_status, m_targetID,
 * m_targetName and targetDesc. Two targets matching on those count as equal even if their type,
 * level, mark, ints, groups or two-level list differ.
 */
package com.cytarix.pec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 目标
 */
public class TargetEntity implements Serializable {

    private static final long serialVersionUID = 18L;
    private String m_targetID;
    private String m_targetName;
    private String m_targetTypeID;
    private String m_targetTypeName;
    private String m_status;
    /**
     * Starts null, unlike kpiList2D; it takes part in equals and hashCode, while kpiList2D does
     * not.
     */
    private List<KPIEntity> kpiList;
    private String targetDesc;
    private String targetLevel;
    private String mark;
    private int coll1;
    private int coll2;
    private List<TargetGroupEntity> targetGroupList;
    /**
     * Initialised to an empty ArrayList, so getKpiList2D returns a non-null list unless
     * setKpiList2D is given null.
     */
    private List<List<KPIEntity>> kpiList2D = new ArrayList<>();//二维数组


    public String getM_targetTypeName() {
        return m_targetTypeName;
    }

    public void setM_targetTypeName(String m_targetTypeName) {
        this.m_targetTypeName = m_targetTypeName;
    }

    public String getM_targetTypeID() {
        return m_targetTypeID;
    }

    public void setM_targetTypeID(String m_targetTypeID) {
        this.m_targetTypeID = m_targetTypeID;
    }

    public List<TargetGroupEntity> getTargetGroupList() {
        return targetGroupList;
    }

    public void setTargetGroupList(List<TargetGroupEntity> targetGroupList) {
        this.targetGroupList = targetGroupList;
    }

    public List<List<KPIEntity>> getKpiList2D() {
        return kpiList2D;
    }

    public void setKpiList2D(List<List<KPIEntity>> kpiList2D) {
        this.kpiList2D = kpiList2D;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTargetLevel() {
        return targetLevel;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public String getM_targetID() {
        return m_targetID;
    }

    public void setM_targetID(String m_targetID) {
        this.m_targetID = m_targetID;
    }

    public String getM_targetName() {
        return m_targetName;
    }

    public void setM_targetName(String m_targetName) {
        this.m_targetName = m_targetName;
    }

    public String getM_status() {
        return m_status;
    }

    public void setM_status(String m_status) {
        this.m_status = m_status;
    }

    public List<KPIEntity> getKpiList() {
        return kpiList;
    }

    public void setKpiList(List<KPIEntity> kpiList) {
        this.kpiList = kpiList;
    }

    public String getTargetDesc() {
        return targetDesc;
    }

    public void setTargetDesc(String targetDesc) {
        this.targetDesc = targetDesc;
    }

    public int getColl1() {
        return coll1;
    }

    public void setColl1(int coll1) {
        this.coll1 = coll1;
    }

    public int getColl2() {
        return coll2;
    }

    public void setColl2(int coll2) {
        this.coll2 = coll2;
    }


    @Override
    public int hashCode() {
        // Folds the five fields in the order kpiList, m_status, m_targetID, m_targetName,
        // targetDesc, using result = 31 * result + fieldHash with wrapping int overflow. A null
        // field counts as 0. With all five null the result goes 1 → 31 → 961 → 29791 → 923521 →
        // 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((kpiList == null) ? 0 : kpiList
                .hashCode());
        result = prime * result
                + ((m_status == null) ? 0 : m_status.hashCode());
        result = prime * result
                + ((m_targetID == null) ? 0 : m_targetID.hashCode());
        result = prime * result
                + ((m_targetName == null) ? 0 : m_targetName.hashCode());
        result = prime * result
                + ((targetDesc == null) ? 0 : targetDesc.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so a subclass instance is never equal to a plain
        // TargetEntity.
        if (getClass() != obj.getClass())
            return false;
        TargetEntity other = (TargetEntity) obj;
        // Each field check treats two nulls as equal and a null against a non-null as unequal.
        // kpiList uses List.equals, which needs equal KPIEntity elements in the same order.
        if (kpiList == null) {
            if (other.kpiList != null)
                return false;
        } else if (!kpiList.equals(other.kpiList))
            return false;
        if (m_status == null) {
            if (other.m_status != null)
                return false;
        } else if (!m_status.equals(other.m_status))
            return false;
        if (m_targetID == null) {
            if (other.m_targetID != null)
                return false;
        } else if (!m_targetID.equals(other.m_targetID))
            return false;
        if (m_targetName == null) {
            if (other.m_targetName != null)
                return false;
        } else if (!m_targetName.equals(other.m_targetName))
            return false;
        if (targetDesc == null) {
            if (other.targetDesc != null)
                return false;
        } else if (!targetDesc.equals(other.targetDesc))
            return false;
        // Reached only when all five fields matched, which keeps equals consistent with hashCode.
        return true;
    }


}
