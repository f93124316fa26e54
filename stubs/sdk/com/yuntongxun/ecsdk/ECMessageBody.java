/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

import java.io.Serializable;

/** The content of a message. */
public abstract class ECMessageBody implements Serializable {
}
