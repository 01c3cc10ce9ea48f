package com.elsanor.ihair.model;

/**
 * 作品系列 (work_tag/page.do)
 */
public class HairWorksSeriesInfo {
}
