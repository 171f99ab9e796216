package com.garsazo.zda.client.api;

/** 
 * The Identity is used to convey information about device identities.
 */
public class Identity {
    /**
     * Protected with no setters, so only code in this package or subclasses can change them after
     * construction.
     */
    protected String type;
    protected String description;
    /**
     * After the no-argument constructor, state is 0 and the string fields are null.
     */
    protected int state;
    protected String value;

    /**
     * IPC constructor
     * 
     * @hide
     */
    public Identity() {
    }

    /**
     * IPC constructor
     * 
     * @hide
     */
    public Identity(String type, String description, int state, String value) {
        this.type = type;
        this.description = description;
        this.state = state;
        this.value = value;
    }

    /**
     * This is a field for human readable description of this identity.
     */
    public String getDescription() {
        return description;
    }

    /**
     * This is the current state for this identity.
     */
    public int getState() {
        return state;
    }

    /**
     * This is a machine readable string used as the identity identifier
     */
    public String getType() {
        return type;
    }

    /**
     * This is the value for the identity
     */
    public String getValue() {
        return value;
    }

}
