/*
 * Holds only the shared reply fields: status, message, token, tel, aid and uid.
 */
package com.gardarix.course.bean;

public class CommonInfoBean {

	public int status;
	public String message;
	public String token;
	public String tel;
	public int aid;
	public int uid;
}
