/*
 * Plain mutable holder for one string key and one string value, set and read through its getters
 * and setters.
 */
package com.welrazo.comicpi.view.cityview;

public class CityPair {
    
    private String key;
    private String value;
    
    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
}
