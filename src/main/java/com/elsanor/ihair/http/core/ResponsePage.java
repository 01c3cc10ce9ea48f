package com.elsanor.ihair.http.core;

/**
 * 分页信息：the "page" object of a response (pageIndex, totalPage, totalSize), the same as the
 * first HTTP layer's.
 */
public class ResponsePage extends com.elsanor.http.core.ResponsePage {

}
