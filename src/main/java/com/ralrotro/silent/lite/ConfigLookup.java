/*
 * Static helpers that look up one item in a named group through the ConfigManager singleton and
 * return one of its fields. When either the group or the item is absent, each getter returns a
 * fixed fallback instead: an empty string for the text fields, 7 for the retry count, 10 for the
 * maximum retries, and true for the enabled flag. Every call repeats the lookup and caches
 * nothing, so later changes held by the manager are seen on the next call.
 */
package com.ralrotro.silent.lite;

public abstract class ConfigLookup {

    public static String getValue(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getValue();
        }
        return "";
    }

    public static String getDescription(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getDescription();
        }
        return "";
    }

    public static String getTitle(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getTitle();
        }
        return "";
    }

    public static String getSubtitle(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getSubtitle();
        }
        return "";
    }

    public static String getFooter(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getFooter();
        }
        return "";
    }

    public static String getLabel(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getLabel();
        }
        return "";
    }

    public static int getRetryCount(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getRetryCount();
        }
        // The fallback of 7 applies only when the lookup fails. A found item returns its own
        // value, even if that value is zero.
        return 7;
    }

    public static int getMaxRetries(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.getMaxRetries();
        }
        return 10;
    }

    public static boolean isEnabled(String groupName, String itemName) {
        ConfigItem configItem = findConfig(groupName, itemName);
        if (configItem != null) {
            return configItem.isEnabled();
        }
        return true;
    }

    /**
     * Returns null when either the group or the item is missing. Every public getter depends on
     * that null to choose its fallback, so a caller never gets a null from a missing lookup.
     */
    private static ConfigItem findConfig(String groupName, String itemName) {
        ConfigGroup configGroup = ConfigManager.getInstance().getGroup(groupName);
        if (configGroup != null) {
            ConfigItem configItem = configGroup.getItem(itemName);
            if (configItem != null) {
                return configItem;
            }
        }
        return null;
    }
}
