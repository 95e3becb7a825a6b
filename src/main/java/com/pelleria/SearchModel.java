package com.pelleria;

/**
 * One drawer row: its name and idv, which is "" for a category and non-empty for Home.
 */
public class SearchModel {
    private String idv;
    private String name;

    public String getIdv() {
        return idv;
    }

    public void setIdv(String idv) {
        this.idv = idv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
