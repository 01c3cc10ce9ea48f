/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.gingko.model.tribe.YWTribeMember
 * (no registry serves the Alibaba OpenIM SDK): a member of a chat group. The app reads nothing from it.
 */
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMember {
}
