/*
 * Selection queries: whether select mode is on, and whether an account is fixed-selected or
 * already selected.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

public interface ISelectMode {
    public boolean isSelectMode();

    public boolean isAlwaysSelect(String selectedAccount);

    public boolean isAlreadySelect(String selectedAccounts);

}
