/*
 * Holds a group's name, numeric id and description together with its member users. Name and id are
 * fixed at construction while the description can change, and the two-argument constructor starts
 * it as an empty string. getMembers hands out the Vector itself, so addUser and any caller's edits
 * act on one shared, synchronized list.
 */
package branovel.userinfo;

import java.util.List;
import java.util.Vector;

/**
 * A user's group of friends.
 */
public class Group {

    private String name;
    private int groupId;
    private String description;
    private List<User> members = new Vector<User>();

    public Group(String name, int groupId) {
        this(name, groupId, "");
    }

    public Group(String name, int groupId, String description) {
        this.name = name;
        this.groupId = groupId;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addUser(User user) {
        members.add(user);
    }

    public List<User> getMembers() {
        return members;
    }

    /** Shown in the group combo box and as the group's tree node. */
    @Override
    public String toString() {
        return name;
    }
}
