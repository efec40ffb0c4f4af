/*
 * Plain result holder with public fields for a message, flag, count and return code.
 */
package com.cylalix.wireless.yc.news.entity;

public class UserOperationEntity {
	public String message;
	
	public String flag;
	
	public int count;
	
	public String code;//返回码
}
