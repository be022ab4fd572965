/*
 * Holds the parameters of one lock operation as public string fields that lock drivers read after
 * Assignment copies them from a parameter map. Subclasses implement OpenLock and call Assignment
 * first, so the fields reflect only the most recent call on that instance.
 */
package com.rentaren.common;

import java.util.Map;

public abstract class LockBase implements LockInterface {

	/**
	 * Each field is filled from the map key of the same name without the leading underscore; for
	 * example _lockParam7 comes from lockParam7.
	 */
	public String _lockInterfaceCode;
	public String _roomCode;
	public String _lockUnlock;
	public String _lockBuild;
	public String _lockFloor;
	public String _lockNum;
	public String _lockCode;
	public String _lockInfo;
	public String _lockParam1;
	public String _lockParam2;
	public String _lockParam3;
	public String _lockParam4;
	public String _lockParam5;
	public String _lockParam6;
	public String _lockParam7;
	public String _lockParam8;
	public String _lockParam9;
	public String _lockParam10;
	public String _lockParam11;
	public String _lockParam12;
	public String _lockBeginTime;
	public String _lockEndTime;
	public String _phone;
	public String _hotelCode;
	public String _groupCode;
	public String _lockRoomSequentialNo;
	public String _lockRoomSeriaNo;
	public String _lockType;

	/**
	 * Overwrites every field on each call, so a key missing from paramInfo sets its field to null
	 * rather than keeping an earlier value; paramInfo itself must not be null or the first get
	 * throws.
	 */
	public void Assignment(Map<String, String> paramInfo) {
		_lockInterfaceCode = paramInfo.get("lockInterfaceCode");
		_roomCode = paramInfo.get("roomCode");
		_lockUnlock = paramInfo.get("lockUnlock");
		_lockBuild = paramInfo.get("lockBuild");
		_lockFloor = paramInfo.get("lockFloor");
		_lockNum = paramInfo.get("lockNum");
		_lockCode = paramInfo.get("lockCode");
		_lockInfo = paramInfo.get("lockInfo");
		_lockParam1 = paramInfo.get("lockParam1");
		_lockParam2 = paramInfo.get("lockParam2");
		_lockParam3 = paramInfo.get("lockParam3");
		_lockParam4 = paramInfo.get("lockParam4");
		_lockParam5 = paramInfo.get("lockParam5");
		_lockParam6 = paramInfo.get("lockParam6");
		_lockParam7 = paramInfo.get("lockParam7");
		_lockParam8 = paramInfo.get("lockParam8");
		_lockParam9 = paramInfo.get("lockParam9");
		_lockParam10 = paramInfo.get("lockParam10");
		_lockParam11 = paramInfo.get("lockParam11");
		_lockParam12 = paramInfo.get("lockParam12");
		_lockBeginTime = paramInfo.get("lockBeginTime");
		_lockEndTime = paramInfo.get("lockEndTime");
		_phone = paramInfo.get("phone");
		_hotelCode = paramInfo.get("hotelCode");
		_groupCode = paramInfo.get("groupCode");
		_lockRoomSequentialNo = paramInfo.get("lockRoomSequentialNo");
		_lockRoomSeriaNo = paramInfo.get("lockRoomSeriaNo");
		_lockType = paramInfo.get("lockType");
	}
}
