package com.tygrm.sdk.bean;

import com.tygrm.sdk.constan.UserUploadType;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the channel SDK's role upload; each field is kept by name. */
public class TYRUploadInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setRoleid(String v) { fields.put("roleid", v); }
    public void setRolename(String v) { fields.put("rolename", v); }
    public void setRolelevel(String v) { fields.put("rolelevel", v); }
    public void setZoneid(String v) { fields.put("zoneid", v); }
    public void setZonename(String v) { fields.put("zonename", v); }
    public void setBalance(String v) { fields.put("balance", v); }
    public void setVip(String v) { fields.put("vip", v); }
    public void setPartyname(String v) { fields.put("partyname", v); }
    public void setAttach(String v) { fields.put("attach", v); }
    public void setType(UserUploadType v) { fields.put("type", v); }

    public Object get(String name) {
        return fields.get(name);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
