/*
 * Stand-in for Umeng update's com.umeng.update.UpdateResponse (no registry serves the Umeng
 * update SDK). The stand-in never finds an update, so it carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
