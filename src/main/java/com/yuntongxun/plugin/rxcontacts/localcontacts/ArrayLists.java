package com.yuntongxun.plugin.rxcontacts.localcontacts;

import java.util.ArrayList;

/**
 * A plain list of the contacts screens.
 */
public class ArrayLists<E> extends ArrayList<E> {

}
