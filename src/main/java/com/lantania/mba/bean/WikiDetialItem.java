/*
 * Plain data holder pairing one WikiInfo with a list of WordsCardItem and a list of WikiAttsItem;
 * the setters store the given references and the getters return them unchanged.
 */
package com.lantania.mba.bean;

import java.util.List;

public class WikiDetialItem {
       private WikiInfo theWiki;
       private List<WordsCardItem> wiki_cards;
       private List<WikiAttsItem> wiki_atts;
       
	  public WikiInfo getTheWiki() {
		return theWiki;
	}
	public void setTheWiki(WikiInfo theWiki) {
		this.theWiki = theWiki;
	}
	public List<WordsCardItem> getWiki_cards() {
		return wiki_cards;
	}
	public void setWiki_cards(List<WordsCardItem> wiki_cards) {
		this.wiki_cards = wiki_cards;
	}
	public List<WikiAttsItem> getWiki_atts() {
		return wiki_atts;
	}
	public void setWiki_atts(List<WikiAttsItem> wiki_atts) {
		this.wiki_atts = wiki_atts;
	}
	
	
}
