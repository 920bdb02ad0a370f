/*
 * Stand-in for the RTC SDK's group callback (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

import java.util.List;

public interface JCGroupCallback {

    void onFetchGroups(int operationId, boolean result, int reason, List<JCGroupItem> groups, long updateTime,
                       boolean fullUpdate);

    void onFetchGroupInfo(int operationId, boolean result, int reason, JCGroupItem group, List<JCGroupMember> members,
                          long updateTime, boolean fullUpdate);

    void onGroupListChange();

    void onGroupInfoChange(String groupId);

    void onCreateGroup(int operationId, boolean result, int reason, JCGroupItem group);

    void onUpdateGroup(int operationId, boolean result, int reason, String groupId);

    void onDissolve(int operationId, boolean result, int reason, String groupId);

    void onDealMembers(int operationId, boolean result, int reason);
}
