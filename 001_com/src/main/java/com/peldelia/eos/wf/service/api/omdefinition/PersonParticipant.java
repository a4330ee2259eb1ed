/*
 * Person participant that stores email, mobile, phone and position in the inherited attribute map
 * under the ATTR_ keys. Setters store the value as given. Getters cast the stored value to String
 * before passing it to StringUtil.cEmpty, so a non-String value under one of these keys fails with
 * ClassCastException. toString adds the position to the parent's text.
 */
package com.peldelia.eos.wf.service.api.omdefinition;

import com.peldelia.workflow.util.StringUtil;

public class PersonParticipant extends OMParticipant {
    /**
     * email
     */
    public static final String ATTR_EMAIL = "email";

    /**
     * mobile
     */
    public static final String ATTR_MOBILE = "mobile";

    /**
     * phone
     */
    public static final String ATTR_PHONE = "phone";

    /**
     * position
     */
    public static final String ATTR_POSITION = "position";

    /**
     * The person type code is set here, so every instance reports that type without callers having
     * to set it.
     */
    public PersonParticipant() {
        this.setType(OrganizationDecl.TYPE_PERSON);
        return;
    }

    public String getEmail() {
        return StringUtil.cEmpty((String) this.getAttribute(ATTR_EMAIL));
    }

    public String getMobile() {
        return StringUtil.cEmpty((String) this.getAttribute(ATTR_MOBILE));
    }

    public String getPhone() {
        return StringUtil.cEmpty((String) this.getAttribute(ATTR_PHONE));
    }

    public String getPosition() {
        return StringUtil.cEmpty((String) this.getAttribute(ATTR_POSITION));
    }

    public void setEmail(String aEmail) {
        this.setAttribute(ATTR_EMAIL, aEmail);
    }

    public void setMobile(String aMobile) {
        this.setAttribute(ATTR_MOBILE, aMobile);
    }

    public void setPhone(String aPhone) {
        this.setAttribute(ATTR_PHONE, aPhone);
    }

    public void setPosition(String aPosition) {
        this.setAttribute(ATTR_POSITION, aPosition);
    }

    @Override
    public String toString() {
        // Goes through getPosition, so the appended value has already passed through cEmpty.
        String ret = super.toString() + " position-" + this.getPosition();
        return ret;
    }
}
