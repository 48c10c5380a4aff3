package branovel.messages.systemMessages;

import branovel.messages.SystemMessage;
import branovel.userinfo.User;

public class NewFriendSystemMessage extends SystemMessage{

	/**Verändert die Info eines bestimmten Users
	 * 
	 * @param receiver
	 * Empfänger
	 * @param sender
	 * Absender
	 * @param username
	 * Username od kommt die manipulation
	 * @param groupID
	 * an welche gruppe der user kommt
	 * @param delete
	 * true geht zu delete der user, false goes to add
	 */
	public NewFriendSystemMessage(User receiver, User sender, String username, int groupID, boolean delete) {
		super(receiver, sender, (byte) 6);
		byte[] deleteArray = new byte[1];
		// Zero means delete and one means add; isDelete reads it back the same way.
		deleteArray[0] = (byte) (delete? 0 : 1);
		// Layout: [groupID 4 bytes][delete flag][username up to the end of the data].
		byte[] header = mergeArrays(intToByteArray(groupID), deleteArray);
		setData(mergeArrays(header, username.getBytes(SystemMessage.CHARSET)));
	}
	
	public NewFriendSystemMessage(byte[] data) {
		super(data);
	}
	
	public String getUsername(){
		byte[] data = getData();
		// The username runs from offset 5 to the end; data of 5 bytes or fewer gives an empty
		// string.
		int start = Math.min(5, data.length);
		return new String(data, start, data.length - start, SystemMessage.CHARSET);
	}
	
	public int getGroupID(){
		return byteArrayToInt(getData());
	}
	
	public boolean isDelete(){
		byte[] data = getData();
		// A missing flag byte reads as add, not delete.
		return data.length > 4 && data[4] == 0;
	}
}
