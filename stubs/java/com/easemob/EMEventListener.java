/*
 * Stand-in for the Easemob chat SDK's event listener (com.easemob.EMEventListener), registered on EMChatManager.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
