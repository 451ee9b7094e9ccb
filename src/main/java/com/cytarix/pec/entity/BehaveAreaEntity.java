package com.cytarix.pec.entity;

/**
 * 区域面积：SYS_PARM 的一项，下拉框显示 value
 */
public class BehaveAreaEntity extends BehaveTypeEntity {
}
