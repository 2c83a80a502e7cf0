/*
 * Stand-in for the Easemob chat SDK's message body (com.easemob.chat.MessageBody): what a message carries.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
