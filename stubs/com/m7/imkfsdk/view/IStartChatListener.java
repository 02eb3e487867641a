// Stand-in for the 7moor customer-service SDK's IStartChatListener (com.m7.imkfsdk.view): whether a chat started.
package com.m7.imkfsdk.view;

public interface IStartChatListener {
    void initChatStatus(boolean initChatSuccess);
}
