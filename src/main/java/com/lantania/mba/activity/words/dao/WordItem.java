/*
 * Describes one vocabulary word with its quiz data: pronunciations, meaning, word-family notes,
 * example entries, four answer choices and the letter of the right one. selectList flattens the
 * Selectlist object into a positional list. isRightSelect maps an index 0-3 onto the letters A-D
 * and compares it with right_select, so an index taken from that list can be checked directly.
 * Instances are Serializable, so every non-null field value must also be serializable for a write
 * to succeed.
 */
package com.lantania.mba.activity.words.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordItem implements Serializable{

	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;

    private String word;
    private String right_select;
    /**
     * Exposed through getExample and setExample rather than a plural accessor name.
     */
    private List<Example> examples;
    
    
    private String id;
    private String en_phonogram;
    private String en_pronunciation;
    private String usa_phonogram;
    private String usa_pronunciation;
    private String difficulty;
    private String meaning;
    
    private String changes;
    private String roots;
    private String synonyms;
    private String discrimination;
    
    private Selectlist selectlist; 
    private boolean isRenshi=false;
	private String word_en_example;
    
    public String getWord_en_example() {
		return word_en_example;
	}

	public void setWord_en_example(String word_en_example) {
		this.word_en_example = word_en_example;
	}

	public boolean isRenshi() {
		return isRenshi;
	}

	public void setRenshi(boolean isRenshi) {
		this.isRenshi = isRenshi;
	}

	public String getRight_select() {
		return right_select;
	}

	public void setRight_select(String right_select) {
		this.right_select = right_select;
	}

	/**
	 * Returns null when no Selectlist is set. Otherwise it builds a new four-element list from
	 * getA, getB, getC and getD in that order, so index 0 is A and index 3 is D, matching the
	 * indexes isRightSelect expects.
	 */
	public List<String> selectList(){
    	List<String> select_list=null;
    	if (selectlist!=null) {
    		select_list=new ArrayList<String>();
        	select_list.add(selectlist.getA());
        	select_list.add(selectlist.getB());
        	select_list.add(selectlist.getC());
        	select_list.add(selectlist.getD());
		}
    	return select_list;
    }
    
    /**
     * 
     * @param select 你要判断的选择ABCD（0-3）
     * @return 是否为正确选项
     */
    public boolean isRightSelect(int select){
    	// Any index outside 0-3 falls through every branch and returns false without reading
    	// right_select. For 0-3, right_select must be non-null. Example: select 2 with
    	// right_select "c" compares "c" with "C" ignoring case and returns true.
    	boolean res=false;
    	if(select==0)
    		res=getRight_select().equalsIgnoreCase("A");
    	else if(select==1)
    		res=getRight_select().equalsIgnoreCase("B");
    	else if(select==2)
    		res=getRight_select().equalsIgnoreCase("C");
    	else if(select==3)
    		res=getRight_select().equalsIgnoreCase("D");
    	return res;
    }
    

	public Selectlist getSelectlist() {
		return selectlist;
	}

	public void setSelectlist(Selectlist selectlist) {
		this.selectlist = selectlist;
	}

	public List<Example> getExample() {
		return examples;
	}

	public void setExample(List<Example> example) {
		this.examples = example;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getEn_phonogram() {
		return en_phonogram;
	}

	public void setEn_phonogram(String en_phonogram) {
		this.en_phonogram = en_phonogram;
	}

	public String getEn_pronunciation() {
		return en_pronunciation;
	}

	public void setEn_pronunciation(String en_pronunciation) {
		this.en_pronunciation = en_pronunciation;
	}

	public String getUsa_phonogram() {
		return usa_phonogram;
	}

	public void setUsa_phonogram(String usa_phonogram) {
		this.usa_phonogram = usa_phonogram;
	}

	public String getUsa_pronunciation() {
		return usa_pronunciation;
	}

	public void setUsa_pronunciation(String usa_pronunciation) {
		this.usa_pronunciation = usa_pronunciation;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getChanges() {
		return changes;
	}

	public void setChanges(String changes) {
		this.changes = changes;
	}

	public String getRoots() {
		return roots;
	}

	public void setRoots(String roots) {
		this.roots = roots;
	}

	public String getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}

	public String getDiscrimination() {
		return discrimination;
	}

	public void setDiscrimination(String discrimination) {
		this.discrimination = discrimination;
	}
  

}
