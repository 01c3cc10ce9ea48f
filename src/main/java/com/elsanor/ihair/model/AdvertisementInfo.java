package com.elsanor.ihair.model;

/**
 * 首页广告 (banner/all.do)
 */
public class AdvertisementInfo {
}
