package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

/**
 * What an enterprise list asks its host about choosing: whether it chooses at all, several, and
 * by mobile instead of account.
 */
public interface OnSelectAttachListener extends ISelectMode {

    boolean isMultiSelect();

    boolean isFiltrateMobile();
}
