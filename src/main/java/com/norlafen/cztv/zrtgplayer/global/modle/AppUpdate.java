/*
 * Holder for an app update check: a download URL, description text, and a need flag kept as a
 * string.
 */
package com.norlafen.cztv.zrtgplayer.global.modle;

public class AppUpdate {
	
	private String updateUrl;
	private String updateContent;
	private String isNeed;
	
	public String getIsNeed() {
		return isNeed;
	}
	public void setIsNeed(String isNeed) {
		this.isNeed = isNeed;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	/**
	 * Turns each '#' into a line break, so "a#b" is stored as "a\nb\n". Text with no '#', or only
	 * a trailing one like "a#", is stored as given. Null input throws.
	 */
	public void setUpdateContent(String updateContent) {
		String[] split = updateContent.split("#");
		StringBuilder build=new StringBuilder();
		if(split.length>1){
			for(int i=0;i<split.length;i++){
				build.append(split[i]).append("\n");
			}
		}else{
			build.append(updateContent);
		}
		this.updateContent = build.toString();
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	
	
	
	
	
}
