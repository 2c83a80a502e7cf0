/*
 * Stand-in for the Easemob chat SDK's command body (com.easemob.chat.CmdMessageBody): an action with its
 * parameters, sent without being shown in a conversation.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class CmdMessageBody extends MessageBody {

    final String action;
    final Map<String, String> params;

    public CmdMessageBody(String action) {
        this(action, new HashMap<String, String>());
    }

    public CmdMessageBody(String action, Map<String, String> params) {
        this.action = action;
        this.params = params;
    }
}
