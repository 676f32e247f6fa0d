/*
 * A query runs as a chain of page requests. queryCommand asks the native service for the first
 * page with an empty start id. track records the returned serial number, or ends the query at once
 * when the request is refused. When a page arrives through setGroup or setGroupMembers, its serial
 * is removed and its items are appended. A full page with code 200 leads to the next request,
 * starting from the page's last item. Any shorter page or other code ends the query: finish posts
 * the accumulated list to the listener, then reports completion.
 */
package com.yuntongxun.ecsdk.core.storgegroup;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.GroupServiceLogic;
import com.yuntongxun.ecsdk.core.NativeGroupServiceImpl;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for one page after another until a page comes back short, then hands the whole list on,
 * on the helper's thread.
 */
public class GroupCacheServiceImpl implements GroupCacheService {

    /**
     * A page of exactly this size means more may follow, so another page is requested.
     */
    private static final int PAGE_SIZE = 50;

    private final NativeGroupServiceImpl mService;
    private final ECHandlerHelper mHandlerHelper;
    private final OnCompleteListener mCompleteListener;
    /**
     * Serial numbers of page requests whose results are still awaited. containRetValue matches
     * incoming results against it. It is only touched under its own lock.
     */
    private final Set<Integer> mSerials = new HashSet<Integer>();
    private final List<ECGroup> mGroups = new ArrayList<ECGroup>();
    private final List<ECGroupMember> mMembers = new ArrayList<ECGroupMember>();
    /**
     * Target and group id are kept from queryCommand because every later page request reuses them.
     */
    private ECGroupManager.Target mTarget;
    private String mGroupId;
    private OnQueryResultListener mGroupListener;
    private OnQueryMemberResultListener mMemberListener;

    public GroupCacheServiceImpl(NativeGroupServiceImpl service, ECHandlerHelper handlerHelper, OnCompleteListener listener) {
        mService = service;
        mHandlerHelper = handlerHelper;
        mCompleteListener = listener;
    }

    /**
     * The empty start id asks for the first page of the account's groups.
     */
    @Override
    public void queryCommand(int command, String groupId, ECGroupManager.Target target, OnQueryResultListener listener) {
        mTarget = target;
        mGroupListener = listener;
        requestGroups("");
    }

    /**
     * The member query also starts from an empty start member, which asks for the first page.
     */
    @Override
    public void queryCommand(int command, String groupId, OnQueryMemberResultListener listener) {
        mGroupId = groupId;
        mMemberListener = listener;
        requestMembers("");
    }

    private void requestGroups(String startId) {
        track(mService.queryOwnGroups(startId, PAGE_SIZE, mTarget), true);
    }

    private void requestMembers(String startMember) {
        track(mService.queryGroupMembers(mGroupId, startMember, PAGE_SIZE), false);
    }

    private void track(String ret, boolean groups) {
        // On success the serial is remembered until its page arrives. Otherwise finish runs with
        // the failure code and hands over whatever was already collected, which is an empty list
        // for the first request.
        RetValueSerialNumber number = RetValueSerialNumber.from(ret);
        if (number.isRetTrue()) {
            synchronized (mSerials) {
                mSerials.add(number.getSerialNum());
            }
        } else {
            finish(number.getRetvalue(), groups);
        }
    }

    @Override
    public boolean containRetValue(int serial) {
        synchronized (mSerials) {
            return mSerials.contains(serial);
        }
    }

    @Override
    public void setGroup(int ret, int serial, String value) {
        synchronized (mSerials) {
            // The serial is dropped before any next request, so the set holds only pages still
            // pending.
            mSerials.remove(serial);
        }
        List<ECGroup> page = GroupServiceLogic.getGroups(value);
        mGroups.addAll(page);
        // Example: 120 groups arrive as pages of 50, 50 and 20. The first two pages each request
        // more, starting after their last group id. The third ends the query with all 120 in
        // mGroups. If the count is exactly 100, a final empty page ends it.
        if (ret == 200 && page.size() == PAGE_SIZE) {
            requestGroups(page.get(page.size() - 1).getGroupId());
            return;
        }
        finish(ret, true);
    }

    @Override
    public void setGroupMembers(int ret, String groupId, int serial, String value) {
        synchronized (mSerials) {
            mSerials.remove(serial);
        }
        List<ECGroupMember> page = GroupServiceLogic.getGroupMembers(mGroupId, value);
        mMembers.addAll(page);
        if (ret == 200 && page.size() == PAGE_SIZE) {
            // Member pages continue from the voip account of the page's last member.
            requestMembers(page.get(page.size() - 1).getVoipAccount());
            return;
        }
        finish(ret, false);
    }

    private void finish(final int ret, final boolean groups) {
        // Listeners run on the helper's thread, not on the thread that delivered the page.
        mHandlerHelper.postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                // After release both listeners are null, so only completion is reported.
                if (groups && mGroupListener != null) {
                    mGroupListener.onGroupResult(ret, mGroups);
                } else if (!groups && mMemberListener != null) {
                    mMemberListener.onGroupMemberResult(ret, mMembers);
                }
                if (mCompleteListener != null) {
                    mCompleteListener.onComplete(GroupCacheServiceImpl.this);
                }
            }
        });
    }

    @Override
    public void release() {
        // Once cleared, containRetValue answers false for pages still in flight.
        synchronized (mSerials) {
            mSerials.clear();
        }
        mGroupListener = null;
        mMemberListener = null;
    }
}
