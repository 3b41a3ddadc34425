/*
 * Five package-private text fields with no accessors, reachable only within this package.
 */
package com.lantania.mba.bean;

public class WriteQuestionItem {

	String imageUrl ;
	String content;
	String translation;
	String answer;
	String analysis;
}
