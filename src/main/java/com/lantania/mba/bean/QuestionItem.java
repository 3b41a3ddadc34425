/*
 * Models one question: its title, up to seven option strings a through g, the true answer and
 * selected option, analysis, scoring and share fields, a favourite flag and related
 * Child_knowledges. getAnswer packs the non-empty options into a list, and setCollect and
 * isCollect map the q_fav string to and from a boolean. The class implements Serializable, so
 * every field value, including each element of the knowledges list, must itself be serializable
 * when an instance is written.
 */
package com.lantania.mba.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionItem implements Serializable	{
	/**
	 * Fixed at 1; changing it makes instances written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String name;
	private String q_answer_a;
	private String q_answer_b;
	private String q_answer_c;
	private String q_answer_d;
	private String q_answer_e;
	private String q_answer_f;
	private String q_answer_g;
	private String q_title;
	/**
	 * Holds the correct answer as given, and nothing in this class compares it with select_option.
	 */
	private String q_ture_answer;
	private String select_option;
	private String q_answer_analysis;
	private String q_category1;
	private String q_fraction;
	private String q_number;
	private String p_title;
	private String p_content;
	
	private String share_link;
	private String share_pic;
	private String share_text;
	private String share_title;
	private String q_fav; //当前题是否收藏
	/**
	 * Typed as List, so what gets serialized depends on the concrete list passed to setKnowledges.
	 */
	private List<Child_knowledges> knowledges;
	
	public List<Child_knowledges> getKnowledges() {
		return knowledges;
	}
	public void setKnowledges(List<Child_knowledges> knowledges) {
		this.knowledges = knowledges;
	}
	public String getQ_fav() {
		return q_fav;
	}
	public void setQ_fav(String q_fav) {
		this.q_fav = q_fav;
	}
	
	/**
	 * Writes "1" for true and "0" for false, the only two values this class itself puts in q_fav;
	 * setQ_fav can still store any other string.
	 */
	public void setCollect(boolean isCollect){
		if(isCollect){
			this.q_fav = "1";
		}else{
			this.q_fav = "0";
		}
	}
	
	/**
	 * Only the exact string "1" counts as collected, so null, empty, "0", "true" or " 1" all give
	 * false. The isEmpty check runs first so equals is never called on null.
	 */
	public boolean isCollect(){
		return !TextUtils.isEmpty(q_fav) && q_fav.equals("1");
	}
	
	/***
	 * 答题用时
	 */
	private String time_used;
	
	public String getTime_used() {
		return time_used;
	}
	public void setTime_used(String time_used) {
		this.time_used = time_used;
	}
	public String getSelect_option() {
		return select_option;
	}
	public void setSelect_option(String select_option) {
		this.select_option = select_option;
	}
	public String getP_title() {
		return p_title;
	}
	public String getShare_link() {
		return share_link;
	}
	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}
	public String getShare_pic() {
		return share_pic;
	}
	public void setShare_pic(String share_pic) {
		this.share_pic = share_pic;
	}
	public String getShare_text() {
		return share_text;
	}
	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public void setP_title(String p_title) {
		this.p_title = p_title;
	}
	public String getP_content() {
		return p_content;
	}
	public void setP_content(String p_content) {
		this.p_content = p_content;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQ_answer_a() {
		return q_answer_a;
	}
	public void setQ_answer_a(String q_answer_a) {
		this.q_answer_a = q_answer_a;
	}
	public String getQ_answer_b() {
		return q_answer_b;
	}
	public void setQ_answer_b(String q_answer_b) {
		this.q_answer_b = q_answer_b;
	}
	public String getQ_answer_c() {
		return q_answer_c;
	}
	public void setQ_answer_c(String q_answer_c) {
		this.q_answer_c = q_answer_c;
	}
	public String getQ_answer_d() {
		return q_answer_d;
	}
	public void setQ_answer_d(String q_answer_d) {
		this.q_answer_d = q_answer_d;
	}
	public String getQ_answer_e() {
		return q_answer_e;
	}
	public void setQ_answer_e(String q_answer_e) {
		this.q_answer_e = q_answer_e;
	}
	public String getQ_answer_f() {
		return q_answer_f;
	}
	public void setQ_answer_f(String q_answer_f) {
		this.q_answer_f = q_answer_f;
	}
	public String getQ_answer_g() {
		return q_answer_g;
	}
	public void setQ_answer_g(String q_answer_g) {
		this.q_answer_g = q_answer_g;
	}
	public String getQ_title() {
		return q_title;
	}
	public void setQ_title(String q_title) {
		this.q_title = q_title;
	}
	public String getQ_ture_answer() {
		return q_ture_answer;
	}
	public void setQ_ture_answer(String q_ture_answer) {
		this.q_ture_answer = q_ture_answer;
	}
	public String getQ_answer_analysis() {
		return q_answer_analysis;
	}
	public void setQ_answer_analysis(String q_answer_analysis) {
		this.q_answer_analysis = q_answer_analysis;
	}
	public String getQ_category1() {
		return q_category1;
	}
	public void setQ_category1(String q_category1) {
		this.q_category1 = q_category1;
	}
	public String getQ_fraction() {
		return q_fraction;
	}
	public void setQ_fraction(String q_fraction) {
		this.q_fraction = q_fraction;
	}
	public String getQ_number() {
		return q_number;
	}
	public void setQ_number(String q_number) {
		this.q_number = q_number;
	}
	
	/**
	 * Builds a new list on each call by appending options a through g in order and skipping any
	 * that are null or empty, so positions shift when options are missing. Example: if a, b and d
	 * are set but c is empty, the result is [a, b, d] and d sits at index 2, not 3, so mapping an
	 * index back to a letter needs care when there are gaps.
	 */
	public ArrayList<String> getAnswer()	{
		ArrayList<String> answer = new ArrayList<String>();
		if(!TextUtils.isEmpty(q_answer_a))	{
			answer.add(q_answer_a);
		}
		if(!TextUtils.isEmpty(q_answer_b))	{
			answer.add(q_answer_b);
		}
		if(!TextUtils.isEmpty(q_answer_c))	{
			answer.add(q_answer_c);
		}
		if(!TextUtils.isEmpty(q_answer_d))	{
			answer.add(q_answer_d);
		}
		if(!TextUtils.isEmpty(q_answer_e))	{
			answer.add(q_answer_e);
		}
		if(!TextUtils.isEmpty(q_answer_f))	{
			answer.add(q_answer_f);
		}
		if(!TextUtils.isEmpty(q_answer_g))	{
			answer.add(q_answer_g);
		}
		
		// Never returns null; with no options set the list is empty.
		return answer;
	}
	
}
