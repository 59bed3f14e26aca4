/*
 * Fixed strings shared by the app: ad identifiers, two store URIs, three display labels, the cures
 * table name and SQL text for reading categories, names and descriptions from that table.
 */
package com.wordpress.fenlebex.dhokla;

public class AppConstants {
    public static final String APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static final String APP_URL_INPLAYSTORE = "market://details?id=com.wordpress.fenlebex.dhokla";
    public static final String MARKET_SEARCH = "market://search?q=pub:Example Publisher";
    public static final String SEARCH="தேட";
    public static final String RATE_US="மதிப்பீடு செய்ய";
    public static final String OTHER_APPS="பிற மென்பொருள்கள்";
    public static final String QUERY_SELECT_DIST_COUNT="SELECT distinct(category) FROM cures";
    /**
     * {0} and {1} are positional slots that must be replaced with a category, or a name and
     * category, before the query runs; the value lands inside double quotes.
     */
    public static final String QUERY_SELECT_NAME="SELECT name from cures where category = \"{0}\"";
    public static final String TABLE_NAME_CURE="cures";
    public static final String QUERY_SELECT_NAME_DESC="select name, desc from cures where name = \"{0}\" and category = \"{1}\"";
}
