/*
 * Serializable holder for the names a user shows: a display name required at construction, plus a
 * family name and first name that the one-argument constructor sets to empty strings. All three
 * can be changed afterwards through their setters, independently of one another.
 */
package branovel.userinfo;

import java.io.Serializable;

/**
 * The names a user shows to others.
 */
public class Profile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private String name;
    private String firstName;

    public Profile(String displayName) {
        this(displayName, "", "");
    }

    public Profile(String displayName, String name, String firstName) {
        this.displayName = displayName;
        this.name = name;
        this.firstName = firstName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
