package com.elsanor.ihair.model;

/**
 * 首页菜单 (menu.do)
 */
public class IndexMenu {
}
