/*
 * Plain public-field record for one search result shown by AdapterFish.
 */
package com.selsanex.selsanex.Search;

public class DataFish {
    public String fishName;
    public String fishUrl;
    public String catName;
}
