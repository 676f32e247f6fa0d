package com.yuntongxun.ecsdk;

import java.io.Serializable;

/**
 * Base of a message's content; bodies travel inside their message as serialized fields.
 */
public abstract class ECMessageBody implements Serializable {
}
