package com.pelleria;

/**
 * The search page: cat1's grid, filled with the pictures that match the text that arrives as the
 * "id" argument.
 */
public class Find extends cat1 {
    public Find() {
        action = "search";
    }
}
