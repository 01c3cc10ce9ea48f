package com.elsanor.http.core;

/**返回类型*/
public enum ReturnType {
	/**无数据*/
	NONE, 
	/**返回一条记录*/
	OBJECT, 
	/**返回多条记录*/
	LIST
}
