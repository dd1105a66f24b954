// Stand-in for the IM SDK: base of message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
