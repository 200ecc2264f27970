package cn.valmetia.base;

/** 超类模型实体 */
public abstract class BaseEntity {}
