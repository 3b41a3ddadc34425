/*
 * Mutable record of one wiki entry's display data (counts, a favourite flag, id, summary, link,
 * name and thumbnail), every value kept as a String with a getter and setter.
 */
package com.lantania.mba.bean;

public class WikiInfo {
      /**
       * The fields are package-private, so code in this package can read them directly as well as
       * through the accessors. Counts and the favourite flag stay unparsed strings, so callers
       * convert them.
       */
      String fav_count;
      String has_fav;
      String id;
      String share_count;
      String summary;
      String wiki_permalink;
      String words_name;
      String smallthumbnail;
	public String getFav_count() {
		return fav_count;
	}
	public void setFav_count(String fav_count) {
		this.fav_count = fav_count;
	}
	public String getHas_fav() {
		return has_fav;
	}
	public void setHas_fav(String has_fav) {
		this.has_fav = has_fav;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShare_count() {
		return share_count;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getWiki_permalink() {
		return wiki_permalink;
	}
	public void setWiki_permalink(String wiki_permalink) {
		this.wiki_permalink = wiki_permalink;
	}
	public String getWords_name() {
		return words_name;
	}
	public void setWords_name(String words_name) {
		this.words_name = words_name;
	}
	public String getSmallthumbnail() {
		return smallthumbnail;
	}
	public void setSmallthumbnail(String smallthumbnail) {
		this.smallthumbnail = smallthumbnail;
	}
	
	
}
