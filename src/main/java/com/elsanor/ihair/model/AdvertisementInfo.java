/*
 * Plain bean of a banner advertisement holding name, logo and url strings, which are reached
 * through getters and setters.
 */
package com.elsanor.ihair.model;

/**
 * 首页广告 (banner/all.do): the picture shown in the home tab's banner, and the web page a tap
 * opens (none when url is empty).
 */
public class AdvertisementInfo {

	private String name;
	private String logo;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
