package com.yuntongxun.ecsdk;

import android.os.Parcelable;

/**
 * Base of the live chat room beans, which cross the service boundary as Parcelables.
 */
public abstract class Aserialize implements Parcelable {
}
