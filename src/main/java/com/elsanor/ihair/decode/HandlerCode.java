/*
 * Integer message codes 1000 to 1009 for the scanning flow: auto-focus, decode requests and
 * outcomes, product lookup, quit, preview restart, returning the scan result, and book-content
 * outcomes.
 */
package com.elsanor.ihair.decode;

public class HandlerCode {
	//自动对焦
	public static final int HANDLE_AUTO_FOCUS = 1000;
	//二维码解析
	public static final int HANDLE_DECODE = 1001;
	//二维码失败
	public static final int HANDLE_DECODE_FAILED = 1002;
	//二维码成功
	public static final int HANDLE_DECODE_SUCCEEDED = 1003;
	//二维打开产品搜索
	public static final int HANDLE_LAUNCH_PRODUCT_QUERY = 1004;
	//二维码退出
	public static final int HANDLE_QUIT = 1005;
	//二维码从新预览
	public static final int HANDLE_RESTART_PREVIEW = 1006;
	//二维扫码返回
	public static final int HANDLE_RETURN_SCAN_RESULT = 1007;
	//书籍内容获取失败
	public static final int HANDLE_BOOK_CONTENTS_FAILED = 1008;
	//书籍内容获取成功
	public static final int HANDLE_BOOK_CONTENTS_SUCCEEDED = 1009;
}
