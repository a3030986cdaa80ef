package com.tygrm.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the channel SDK's pay request; each field is kept by name. */
public class TYRPayGameParams {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setRoleid(String v) { fields.put("roleid", v); }
    public void setCporder_sn(String v) { fields.put("cporder_sn", v); }
    public void setAmount(double v) { fields.put("amount", v); }
    public void setProduct_name(String v) { fields.put("product_name", v); }
    public void setBuyNum(int v) { fields.put("buyNum", v); }
    public void setCoinNum(String v) { fields.put("coinNum", v); }
    public void setProduct_id(String v) { fields.put("product_id", v); }
    public void setProduct_des(String v) { fields.put("product_des", v); }
    public void setRoleLevel(String v) { fields.put("roleLevel", v); }
    public void setRolename(String v) { fields.put("rolename", v); }
    public void setServerId(String v) { fields.put("serverId", v); }
    public void setServerName(String v) { fields.put("serverName", v); }
    public void setVip(String v) { fields.put("vip", v); }
    public void setAttach(String v) { fields.put("attach", v); }

    public Object get(String name) {
        return fields.get(name);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
