package com.cytarix.pec.entity;

/**
 * 销售位置：SYS_PARM 的一项，下拉框显示 value
 */
public class BehavePointEntity extends BehaveTypeEntity {
}
