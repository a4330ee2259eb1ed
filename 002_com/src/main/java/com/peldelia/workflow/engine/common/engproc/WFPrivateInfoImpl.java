/*
 * Holds the user data that connect builds for each session: user ID, name, remote IP, profile and
 * attribute map. All are set through a package-private constructor, and only the remote IP can be
 * changed afterwards.
 */
package com.peldelia.workflow.engine.common.engproc;

import com.peldelia.workflow.model.engine.WFPrivateInfo;

import java.util.HashMap;

class WFPrivateInfoImpl implements WFPrivateInfo{
      
  String userName;
  String userID;
  String userRemoteIP;
  String userProfile;
  HashMap userAttributes;
  
  /**
   * The attribute map is stored as given, so changes the caller later makes to that map show
   * through getUserAttributes.
   */
  WFPrivateInfoImpl(String userID,String userName,String userRemoteIP,String userProfile,HashMap hmattr){
      this.userName=userName;
      this.userID=userID;
      this.userRemoteIP=userRemoteIP;
      this.userProfile=userProfile;
      this.userAttributes =hmattr;
}
  


public String getUserID() {
    return userID;
}

public String getUserProfile() {
    return userProfile;
}

public String getUserName() {
    return userName;
}
public HashMap getUserAttributes() {
    return userAttributes;
}

public String getUserRemoteIP() {
    return userRemoteIP;
}

public void setUserRemoteIP(String userRemoteIP) {
    this.userRemoteIP = userRemoteIP;
}

}
