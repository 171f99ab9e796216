package com.garsazo.zda.client.api;

/** 
 * The CustomDataItem describes a specific key/value pair a client can retrieve from the service
 */
public class CustomDataItem {
    /**
     * Protected so CustomDataItemIpc, in this package, can fill them when unparcelling.
     */
    protected String key;
    protected String value;

    /** Constructor
     * 
     */
    public CustomDataItem() {
        // Nothing to do
    }

    /**
     * get the key 
     * */
    public String getKey() {
        return key;
    }

    /**
     * get the value 
     * */
    public String getValue() {
        return value;
    }
}
