// Plain stand-in for the maker's tracking SDK enum com.ralsadex.tracking.util.PeriodUnit (report period unit).
package com.ralsadex.tracking.util;

public enum PeriodUnit {
    DAY
}
