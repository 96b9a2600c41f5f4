/*
 * Turns a TagAliasBean into one call on the push SDK, keyed by a caller-chosen sequence number. A
 * shared instance comes from getInstance. Alias beans support only set, delete and get; tag beans
 * support add, set, delete, clean, get and check; any other code is only logged.
 */
package com.jalvotec.nwb.utils;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets, reads and clears this device's push alias and tags. The push SDK answers asynchronously
 * (through the push receiver), so handleAction only starts the operation.
 */
public class TagAliasOperatorHelper {
    /**
     * Action codes held in TagAliasBean.action; the alias branch accepts only SET, DELETE and GET.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;
    public static final int ACTION_GET = 5;
    public static final int ACTION_CHECK = 6;

    /**
     * Created when the class loads, one instance for everyone who calls getInstance.
     */
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Runs bean's action on the alias (isAliasAction) or on the tags. sequence identifies the
     * operation in the SDK's answer.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // Alias beans take this branch and return, so they never reach the tag switch.
        if (bean.isAliasAction) {
            switch (bean.action) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, bean.alias);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                case ACTION_GET:
                    JPushInterface.getAlias(context, sequence);
                    break;
                default:
                    Logger.e("unsupported alias action " + bean.action);
                    break;
            }
            // Stops alias beans from falling through to the tag actions.
            return;
        }
        switch (bean.action) {
            case ACTION_ADD:
                JPushInterface.addTags(context, sequence, bean.tags);
                break;
            case ACTION_SET:
                JPushInterface.setTags(context, sequence, bean.tags);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteTags(context, sequence, bean.tags);
                break;
            case ACTION_CLEAN:
                JPushInterface.cleanTags(context, sequence);
                break;
            case ACTION_GET:
                JPushInterface.getAllTags(context, sequence);
                break;
            // Only the first tag the set's iterator returns is checked, and an empty set makes
            // next() throw NoSuchElementException.
            case ACTION_CHECK:
                // the SDK checks one tag at a time
                JPushInterface.checkTagBindState(context, sequence, bean.tags.iterator().next());
                break;
            default:
                Logger.e("unsupported tag action " + bean.action);
                break;
        }
    }

    /**
     * A plain holder for one request: tags are read only by tag actions and alias only by ALIAS
     * SET.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;

        public TagAliasBean(int action, Set<String> tags, String alias, boolean isAliasAction) {
            this.action = action;
            this.tags = tags;
            this.alias = alias;
            this.isAliasAction = isAliasAction;
        }
    }
}
