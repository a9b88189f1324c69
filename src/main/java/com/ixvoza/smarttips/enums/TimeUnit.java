/*
 * Units for a card's delay; CardDelayJobService sets NOW when it releases a card.
 */
package com.ixvoza.smarttips.enums;

public enum TimeUnit {
    NOW, HOUR, DAY, POWERCYCLE, MINUTE
}
