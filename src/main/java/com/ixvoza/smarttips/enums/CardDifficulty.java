/*
 * Enum of three card difficulty constants: BEGINNER, EXPERT and ANY.
 */
package com.ixvoza.smarttips.enums;

public enum CardDifficulty {
    BEGINNER, EXPERT, ANY
}
