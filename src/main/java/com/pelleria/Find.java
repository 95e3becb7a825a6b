package com.pelleria;

/**
 * The search page: Category's grid, filled with the pictures that match the text that arrives as
 * the "id" argument.
 */
public class Find extends Category {
    public Find() {
        action = "search";
    }
}
