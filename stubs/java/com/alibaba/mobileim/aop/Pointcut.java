/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.aop.Pointcut (no registry serves the Alibaba OpenIM SDK): the place in
 * the chat UI an advice is bound to.
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
