/*
 * Serializable pair of strings, p_con and type, with plain accessors; serialVersionUID is fixed at
 * 1 so the serialized form stays stable.
 */
package com.lantania.mba.bean;

import java.io.Serializable;

public class QuestionsContent implements Serializable{
	private static final long serialVersionUID = 1L;
	String p_con;
	String type;
	
	public String getP_con() {
		return p_con;
	}
	public void setP_con(String p_con) {
		this.p_con = p_con;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
