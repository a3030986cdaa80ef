package com.sdk.tysdk.db;

/** An agent record: the agent id and the install code it was saved with. */
public class AgentDbBean {
    /**
     * With no setters and no constructor, these fields can only be filled by reflection.
     */
    private String agent;
    private int installCode;

    public String getAgent() {
        return agent;
    }

    public int getInstallCode() {
        return installCode;
    }
}
