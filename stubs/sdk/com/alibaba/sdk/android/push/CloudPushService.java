package com.alibaba.sdk.android.push;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Alibaba push SDK's CloudPushService (not served by any registry): no push
 * server here, so it records the bound account and the aliases (read them with getAccount and
 * getAliases) and answers onSuccess at once.
 */
public class CloudPushService {
    private String account;
    private final List<String> aliases = new ArrayList<>();

    /** 绑定账号，替换之前绑定的 */
    public synchronized void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess("bind account " + account);
    }

    /** 添加别名，已有的不重复添加 */
    public synchronized void addAlias(String alias, CommonCallback callback) {
        if (!aliases.contains(alias)) {
            aliases.add(alias);
        }
        callback.onSuccess("add alias " + alias);
    }

    /** The account last bound, or null. */
    public synchronized String getAccount() {
        return account;
    }

    /** The aliases added so far, in order. */
    public synchronized List<String> getAliases() {
        return new ArrayList<>(aliases);
    }
}
