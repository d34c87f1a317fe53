/*
 * An immutable row of a room's feed, built on BaseQuickAdapter's multi-type support. getItemType
 * picks the row's layout: 1 for a time notice, 2 for an action. A notice row carries null name,
 * appName and headUrl, and actionType 0.
 */
package com.ralrotro.silent.lite.mvvm.rooms.roomThings;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a room's feed: a time notice (only time is set) or a member's action (time, name,
 * head picture, action type and, when an app was opened, its name).
 */
public final class RoomThingItem implements MultiItemEntity {
    /** The feed's two row types, as RoomAdapter registers them. */
    public static final ItemTypes Companion = new ItemTypes();

    private final int itemType;
    private final String time;
    private final String name;
    private final int actionType;
    private final String appName;
    private final String headUrl;

    public RoomThingItem(int itemType, String time, String name, int actionType, String appName, String headUrl) {
        this.itemType = itemType;
        this.time = time;
        this.name = name;
        this.actionType = actionType;
        this.appName = appName;
        this.headUrl = headUrl;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public int getActionType() {
        return actionType;
    }

    public String getAppName() {
        return appName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * It is reached as Companion, so Kotlin callers can write RoomThingItem.Companion.timeType
     * through the getters. The private constructor makes Companion the only instance.
     */
    public static final class ItemTypes {
        private ItemTypes() {
        }

        public int getTimeType() {
            return 1;
        }

        public int getContentType() {
            return 2;
        }
    }
}
