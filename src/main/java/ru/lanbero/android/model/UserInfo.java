/*
 * Simple XML mapping of the signed-in user's account details. Every attribute is optional: absent
 * text stays null, cnt reads 0 and money 0.0.
 */
package ru.lanbero.android.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * <user face_str=? first_name=? last_name=? parent_name=? job=? cnt=? money=?/>; cnt is the number
 * of free downloads left.
 */
@Root(name = "user")
public class UserInfo {
    /**
     * Each text field names its XML attribute explicitly, because the camel-case field names
     * differ from the underscored attribute names.
     */
    @Attribute(name = "face_str", required = false)
    private String faceStr;
    @Attribute(name = "first_name", required = false)
    private String firstName;
    @Attribute(name = "last_name", required = false)
    private String lastName;
    @Attribute(name = "parent_name", required = false)
    private String parentName;
    @Attribute(required = false)
    private String job;
    @Attribute(required = false)
    private int cnt;
    @Attribute(required = false)
    private double money;

    public String getFaceStr() {
        return faceStr;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getParentName() {
        return parentName;
    }

    public String getJob() {
        return job;
    }

    public int getCnt() {
        return cnt;
    }

    public double getMoney() {
        return money;
    }
}
