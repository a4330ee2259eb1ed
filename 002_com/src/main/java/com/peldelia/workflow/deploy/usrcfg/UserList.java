/*
 * Keeps users in insertion order in an untyped ArrayList and casts them back on read. findUser
 * scans from the start and returns the first user whose name equals the given id, or null when
 * none matches, so later entries that share a name are never found.
 */
package com.peldelia.workflow.deploy.usrcfg;

import com.peldelia.workflow.commons.utility.ToStringHelp;

import java.util.ArrayList;

public class UserList {
    ArrayList al = new ArrayList();
    public User get(int i) {
        return (User)al.get(i);
    }
    public boolean add(User usr) {
        return al.add(usr);
    }
    public void add(int pos, User usr) {
        al.add(pos, usr);
    }
    public int size() {
        return al.size();
    }
    public User findUser(String id) {
        for (int i = 0; i < size(); i++) {
            if (id.equals(this.get(i).getName())) {
                return this.get(i);
            }
        }
        return null;
    }
    public String toString()
    {
        String ret = ToStringHelp.getPreLineString() + "UserList:  ";
        ret += ToStringHelp.getListStringPro("al",al);
        return ret;
    }

}
