/*
 * Empty class with no fields, constructors or methods.
 */
package com.elsanor.ihair.chat;

public class MessageBuilder {
}
