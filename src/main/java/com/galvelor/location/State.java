/*
 * Maps full US state names, and the District of Columbia, to their two-letter postal codes. The 51
 * constants each carry a name and a code, and abbrValueOfState looks a name up by a linear,
 * case-insensitive scan over all of them.
 */
package com.galvelor.location;

/**
 * The US states and DC with their postal abbreviations.
 */
public enum State {
    ALABAMA("Alabama", "AL"), ALASKA("Alaska", "AK"), ARIZONA("Arizona", "AZ"), ARKANSAS("Arkansas", "AR"),
    CALIFORNIA("California", "CA"), COLORADO("Colorado", "CO"), CONNECTICUT("Connecticut", "CT"),
    DELAWARE("Delaware", "DE"), DISTRICT_OF_COLUMBIA("District of Columbia", "DC"), FLORIDA("Florida", "FL"),
    GEORGIA("Georgia", "GA"), HAWAII("Hawaii", "HI"), IDAHO("Idaho", "ID"), ILLINOIS("Illinois", "IL"),
    INDIANA("Indiana", "IN"), IOWA("Iowa", "IA"), KANSAS("Kansas", "KS"), KENTUCKY("Kentucky", "KY"),
    LOUISIANA("Louisiana", "LA"), MAINE("Maine", "ME"), MARYLAND("Maryland", "MD"),
    MASSACHUSETTS("Massachusetts", "MA"), MICHIGAN("Michigan", "MI"), MINNESOTA("Minnesota", "MN"),
    MISSISSIPPI("Mississippi", "MS"), MISSOURI("Missouri", "MO"), MONTANA("Montana", "MT"),
    NEBRASKA("Nebraska", "NE"), NEVADA("Nevada", "NV"), NEW_HAMPSHIRE("New Hampshire", "NH"),
    NEW_JERSEY("New Jersey", "NJ"), NEW_MEXICO("New Mexico", "NM"), NEW_YORK("New York", "NY"),
    NORTH_CAROLINA("North Carolina", "NC"), NORTH_DAKOTA("North Dakota", "ND"), OHIO("Ohio", "OH"),
    OKLAHOMA("Oklahoma", "OK"), OREGON("Oregon", "OR"), PENNSYLVANIA("Pennsylvania", "PA"),
    RHODE_ISLAND("Rhode Island", "RI"), SOUTH_CAROLINA("South Carolina", "SC"),
    SOUTH_DAKOTA("South Dakota", "SD"), TENNESSEE("Tennessee", "TN"), TEXAS("Texas", "TX"), UTAH("Utah", "UT"),
    VERMONT("Vermont", "VT"), VIRGINIA("Virginia", "VA"), WASHINGTON("Washington", "WA"),
    WEST_VIRGINIA("West Virginia", "WV"), WISCONSIN("Wisconsin", "WI"), WYOMING("Wyoming", "WY");

    /**
     * The full name as written, compared ignoring case.
     */
    private final String stateName;
    private final String abbreviation;

    State(String stateName, String abbreviation) {
        this.stateName = stateName;
        this.abbreviation = abbreviation;
    }

    /**
     * "Nevada" or "NEVADA" gives "NV". Text that names no state, an abbreviation among them, is
     * given back as it came.
     */
    public static String abbrValueOfState(String name) {
        // Walks all 51 constants in declaration order; the names are distinct, so at most one can
        // match.
        for (State state : values()) {
            if (state.stateName.equalsIgnoreCase(name)) {
                return state.abbreviation;
            }
        }
        // Null also comes back as null, since equalsIgnoreCase is false for a null argument, and
        // "Puerto Rico" comes back as "Puerto Rico".
        return name;
    }
}
