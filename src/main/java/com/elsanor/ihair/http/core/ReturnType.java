/*
 * Lists three kinds of returned data: none, one object, or a list.
 */
package com.elsanor.ihair.http.core;

/**
 * 返回数据类型
 */
public enum ReturnType
{
	NONE, OBJECT, LIST;
}
