/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.gingko.model.tribe.YWTribe (no registry serves the Alibaba OpenIM SDK):
 * a chat group. The app reads nothing from it.
 */
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
}
